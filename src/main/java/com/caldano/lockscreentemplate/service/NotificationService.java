package com.caldano.lockscreentemplate.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.NotificationIntents;

import java.util.Collection;

/**
 * Notification listener that forwards the notifications of the allowed apps to the lock screen as
 * broadcasts, answers its request for the active ones and cancels the ones dismissed there.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    private static final String TAG = NotificationService.class.getSimpleName();

    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationRequestBundle bundle = intent.getParcelableExtra(NotificationIntents.EXTRA_REQUEST_BUNDLE);
            if (bundle != null) {
                sendActiveNotifications(bundle.notifications);
            }
        }
    };

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancel(intent.getStringExtra(NotificationIntents.EXTRA_PACKAGE_NAME),
                    intent.getStringExtra(NotificationIntents.EXTRA_TAG),
                    intent.getIntExtra(NotificationIntents.EXTRA_ID, 0),
                    intent.getStringExtra(NotificationIntents.EXTRA_KEY));
        }
    };

    public static boolean isListenerEnabled(Context context) {
        ComponentName component = new ComponentName(context, NotificationService.class);
        String rawListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return rawListeners != null && rawListeners.contains(component.flattenToString());
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return isListenerEnabled(context);
    }

    public static boolean isEnabled(Context context) {
        return isListenerEnabled(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(requestReceiver, NotificationIntents.requestFilter());
        registerReceiver(cancelReceiver, NotificationIntents.cancelFilter());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(requestReceiver);
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (isAllowed(sbn.getPackageName())) {
            Intent intent = new Intent(NotificationIntents.NOTIFICATION_POSTED_ACTION);
            intent.putExtra(NotificationIntents.EXTRA_POSTED_BUNDLE, toNotification(sbn));
            sendBroadcast(intent);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (isAllowed(sbn.getPackageName())) {
            Intent intent = new Intent(NotificationIntents.NOTIFICATION_CANCELLED_ACTION);
            intent.putExtra(NotificationIntents.EXTRA_CANCELLED_BUNDLE, toNotification(sbn));
            sendBroadcast(intent);
        }
    }

    private boolean isAllowed(String packageName) {
        return AppPreferences.getAllowedApps(getApplicationContext()).contains(packageName);
    }

    private void sendActiveNotifications(Collection<String> packageNames) {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) {
            Log.e(TAG, "listener not connected", e);
            return;
        }
        if (active == null) {
            return;
        }
        for (StatusBarNotification sbn : active) {
            if (packageNames.contains(sbn.getPackageName())) {
                Intent intent = new Intent(NotificationIntents.NOTIFICATION_POSTED_ACTION);
                intent.putExtra(NotificationIntents.EXTRA_POSTED_BUNDLE, toNotification(sbn));
                sendBroadcast(intent);
            }
        }
    }

    private void cancel(String packageName, String tag, int id, String key) {
        if (AndroidVersion.isLollipopOrLater()) {
            cancelNotification(key);
        } else {
            cancelNotification(packageName, tag, id);
        }
    }

    private static Notification toNotification(StatusBarNotification sbn) {
        android.app.Notification notification = sbn.getNotification();
        Bundle extras = NotificationCompat.getExtras(notification);
        String title = null;
        String text = null;
        if (extras != null) {
            CharSequence titleExtra = extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
            CharSequence textExtra = extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
            title = titleExtra != null ? titleExtra.toString() : null;
            text = textExtra != null ? textExtra.toString() : null;
        }
        if (text == null && notification.tickerText != null) {
            text = notification.tickerText.toString();
        }
        String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? sbn.getKey() : null;
        return new Notification(sbn.getPackageName(), sbn.getTag(), sbn.getId(), key,
                notification.contentIntent, title, text, sbn.getPostTime());
    }
}
