package com.caldano.lockscreentemplate.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.NotificationIntents;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.receiver.LockReadyReceiver;
import com.caldano.lockscreentemplate.receiver.ScreenOffReceiver;
import com.caldano.lockscreentemplate.ui.view.WindowOverlay;

/**
 * Keeps the lock armed: when the screen turns off it covers the screen and starts the configured
 * view service. Started with the "disable_lock" extra it disarms, takes a shown lock down and stops.
 */
public class LockScreenService extends Service implements ScreenOffReceiver.ScreenOffListener {
    private static final String TAG = LockScreenService.class.getSimpleName();

    private static boolean running = false;

    private WindowOverlay overlay;
    private ScreenOffReceiver screenOffReceiver;
    private LockReadyReceiver lockReadyReceiver;

    public static void setRunning(boolean running) {
        LockScreenService.running = running;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlay = new WindowOverlay(getApplicationContext());
        screenOffReceiver = new ScreenOffReceiver(this, overlay);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        lockReadyReceiver = new LockReadyReceiver(overlay);
        registerReceiver(lockReadyReceiver, new IntentFilter(NotificationIntents.LOCK_READY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("disable_lock", false)) {
            Log.d(TAG, "lock disabled");
            if (running) {
                ServiceLauncher.getInstance().startConfiguredViewServiceWithoutLock(this);
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(lockReadyReceiver);
        overlay.hide();
        super.onDestroy();
    }

    @Override
    public void onScreenOff() {
        if (AppPreferences.isLockscreenEnabled(getApplicationContext())) {
            setRunning(true);
            // The cover hides the screen until the lock view says it is ready (LOCK_READY_ACTION).
            if (OverlayPermissions.hasOverlayPermission(this)) {
                overlay.show();
            }
            ServiceLauncher.getInstance().startConfiguredViewService(this);
        }
    }
}
