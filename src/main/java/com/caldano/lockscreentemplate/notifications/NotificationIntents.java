package com.caldano.lockscreentemplate.notifications;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;

/**
 * Actions, extras and filters of the broadcasts between the lock screen and its services.
 */
public class NotificationIntents {
    private static final String PREFIX = NotificationIntents.class.getCanonicalName();

    public static final String NOTIFICATION_POSTED_ACTION = PREFIX + ".NOTIFICATION_POSTED_ACTION";
    public static final String NOTIFICATION_CANCELLED_ACTION = PREFIX + ".NOTIFICATION_CANCELLED_ACTION";
    public static final String EXTRA_POSTED_BUNDLE = PREFIX + ".EXTRA_POSTED_BUNDLE";
    public static final String EXTRA_CANCELLED_BUNDLE = PREFIX + ".EXTRA_CANCELLED_BUNDLE";

    public static final String LOCK_READY_ACTION = PREFIX + ".LOCK_READY_ACTION";

    public static final String REQUEST_NOTIFICATIONS_ACTION = PREFIX + ".REQUEST_NOTIFICATIONS_ACTION";
    public static final String EXTRA_REQUEST_BUNDLE = PREFIX + ".EXTRA_REQUEST_BUNDLE";

    public static final String CANCEL_NOTIFICATION_ACTION = PREFIX + ".CANCEL_NOTIFICATION_ACTION";
    public static final String EXTRA_PACKAGE_NAME = PREFIX + ".EXTRA_PACKAGE_NAME";
    public static final String EXTRA_TAG = PREFIX + ".EXTRA_TAG";
    public static final String EXTRA_ID = PREFIX + ".EXTRA_ID";
    public static final String EXTRA_KEY = PREFIX + ".EXTRA_KEY";

    public static IntentFilter notificationStatusFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_POSTED_ACTION);
        filter.addAction(NOTIFICATION_CANCELLED_ACTION);
        return filter;
    }

    public static IntentFilter wifiStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    public static IntentFilter timeChangeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    public static IntentFilter requestFilter() {
        return new IntentFilter(REQUEST_NOTIFICATIONS_ACTION);
    }

    public static IntentFilter cancelFilter() {
        return new IntentFilter(CANCEL_NOTIFICATION_ACTION);
    }

    public static Intent requestIntent(NotificationRequestBundle bundle) {
        Intent intent = new Intent(REQUEST_NOTIFICATIONS_ACTION);
        intent.putExtra(EXTRA_REQUEST_BUNDLE, bundle);
        return intent;
    }

    public static Intent cancelIntent(String packageName, String tag, int id, String key) {
        Intent intent = new Intent(CANCEL_NOTIFICATION_ACTION);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_KEY, key);
        return intent;
    }
}
