/*
 * Runs the lock screen as a foreground service that shows a full-screen overlay view, which a
 * subclass supplies through createLockView. onCreate posts an overlay-permission check to the main
 * handler. Without the permission, the service opens a permission screen and stops. With it,
 * initLockScreen adds the view, turns auto-rotation off, and registers time, battery, Wi-Fi,
 * signal and next-alarm listeners that push their updates into the view. The view calls back
 * through ServiceController to store an intent or pending intent. dismissLock fires these before
 * unlock takes the view down and stops the service, and onDestroy then unregisters the listeners.
 */
package com.caldano.lockscreentemplate.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.moon.ios10.lockscreen.R;
import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.debug.TimeLogger;
import com.caldano.lockscreentemplate.receiver.SignalStrengthListener;
import com.caldano.lockscreentemplate.callbacks.ServiceController;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.NotificationIntents;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.caldano.lockscreentemplate.notifications.SimStates;
import com.caldano.lockscreentemplate.notifications.WindowParams;
import com.caldano.lockscreentemplate.ui.view.LockScreenLayout;

public abstract class LockScreenBaseService extends Service implements ServiceController, SignalStrengthListener.CellInfoListener {

    private static final String TAG = LockScreenBaseService.class.getSimpleName();
    /**
     * Boolean extra. When a start intent carries true, onStartCommand unlocks and stops the
     * service.
     */
    public static final String EXTRA_STOP_REQUESTED = LockScreenBaseService.class.getCanonicalName() + ".EXTRA_SHOULD_VIEW_SERVICE_STOP";
    TimeLogger logger;
    protected Intent activityIntent;
    protected PendingIntent pendingIntent;
    /**
     * Set true only at the end of initLockScreen and cleared by unlock. vibrateOnRemove checks it.
     */
    private boolean initialized;
    private boolean vibrateEnabled;
    private LockScreenLayout lockView;
    private Vibrator vibrator;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private BroadcastReceiver eventReceiver;
    private AlarmObserver alarmObserver;
    private PowerManager.WakeLock wakeLock;
    private boolean wakeLockEnabled;
    private CellInfo cellInfo;
    private WifiManager wifiManager;
    /**
     * Created while the service object is built on the main thread, so posted work and
     * alarm-observer callbacks run on the main looper. unlock clears its queue.
     */
    private Handler handler = new Handler();
    private PhoneStateListener signalStrengthListener;
    /**
     * Kept as one final instance so the exact object registered in initLockScreen can be
     * unregistered in onDestroy.
     */
    private final WifiSignalReceiver wifiReceiver = new WifiSignalReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service, so binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: " + Long.toString(System.nanoTime()));
        logger = new TimeLogger(TAG);
        // Posting defers the permission check until after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!OverlayPermissions.hasOverlayPermission(getApplicationContext())) {
                    Intent intent = new Intent(LockScreenBaseService.this, NoDrawOverlayPermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The overlay is never created on this path. unlock still runs its teardown
                    // and stops the service.
                    unlock();
                } else {
                    initLockScreen();
                }
            }
        });
        logger.logLap("end onCreate");
    }

    private void initLockScreen() {
        logger.logLap("start init");
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_transparent)
                .setContentText("Lock Screen is enabled").build();
        // Makes this a foreground service, shown with this notification under id 111.
        startForeground(111, notification);
        disableAutoRotate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        layoutParams = WindowParams.getOverlayParams();
        lockView = createLockView(getApplicationContext(), this);
        windowManager.addView(lockView, layoutParams);
        applySystemUiVisibility();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        vibrateEnabled = AppPreferences.isVibrationEnabled(getApplicationContext());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        wakeLockEnabled = AppPreferences.isWakelockEnabled(getApplicationContext());
        // Listeners are registered only after lockView exists, because each callback writes
        // straight to it.
        registerEventReceiver();
        registerAlarmObserver(handler);
        listenPhoneState();
        registerWifiReceiver();
        initialized = true;
        logger.logLap("end init");
    }

    private void registerWifiReceiver() {
        IntentFilter filter = NotificationIntents.wifiStateFilter();
        registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        try {
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "start: " + System.currentTimeMillis());
        if (intent != null) {
            // Another component can end the lock by starting the service with this extra set to
            // true.
            if (intent.getBooleanExtra(EXTRA_STOP_REQUESTED, false)) {
                unlock();
            }
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: " + System.currentTimeMillis());
        unregisterWifiReceiver();
        unregisterEventReceiver();
        unregisterAlarmObserver();
        // Null when init never ran. LISTEN_NONE stops the signal-strength callbacks.
        if (signalStrengthListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
        releaseWakeLock();
        vibrateOnRemove();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applySystemUiVisibility() {
        if (AndroidVersion.kitKatAndroid()) {
            lockView.setSystemUiVisibility(WindowParams.getFullscreenFlags());
        }
    }

    /**
     * Shared teardown for a missing permission, dismissLock, the stop extra and alarm changes. The
     * view and broadcast come first, then the flags, rotation and queued handler work. stopSelf
     * comes last and leads to onDestroy, which unregisters the listeners.
     */
    private void unlock() {
        removeLockView();
        // A lock dismissed before the screen came on takes the cover down too.
        sendBroadcast(new Intent(NotificationIntents.LOCK_READY_ACTION));
        initialized = false;
        LockScreenService.setRunning(false);
        restoreAutoRotate();
        // Drops any runnable still queued, such as the deferred permission check.
        handler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    public final void vibrateOnRemove() {
        Log.d(TAG, "removeLock: ");
        // Vibrates for 200 ms only if initialized is still true and the vibration preference was
        // on.
        if (initialized) if (vibrateEnabled) vibrator.vibrate(200);
    }

    @Override
    public void requestWakeLock() {
        acquireWakeLock();
    }

    // Remembers the user's rotation setting and turns auto-rotation off while locked
    private void disableAutoRotate() {
        // Without write-settings access, the rotation setting is left untouched.
        if (OverlayPermissions.hasWriteSettings(getApplicationContext())) {
            // The mode is 1 when auto-rotation is on and 0 when off, defaulting to 0 if unset. It
            // is saved so restoreAutoRotate can write it back.
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            AppPreferences.setAutoRotate(getApplicationContext(), mode);
            if (mode == 1) Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
    }

    private void restoreAutoRotate() {
        Log.d(TAG, "setUserAutoRotateMode: ");
        if (OverlayPermissions.hasWriteSettings(getApplicationContext())) {
            // Writes back whatever disableAutoRotate saved. For example, a saved 1 turns
            // auto-rotation on again.
            int autoRotate = AppPreferences.getAutoRotate(getApplicationContext());
            Log.d(TAG, "chamge! " + autoRotate);
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
        }
    }

    private void removeLockView() {
        if (lockView == null) return;
        // Only an attached, shown view is removed, so a repeated call does nothing.
        if (lockView.isShown()) windowManager.removeView(lockView);
    }

    private void registerEventReceiver() {
        eventReceiver = new TimeEventReceiver();
        IntentFilter filter = NotificationIntents.timeChangeFilter();
        registerReceiver(eventReceiver, filter);
    }

    private void unregisterEventReceiver() {
        // The null check lets this run even when initLockScreen never registered the receiver.
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
    }

    protected void registerAlarmObserver(Handler handler) {
        alarmObserver = new AlarmObserver(handler);
        Uri uri = Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED);
        // Passing true also reports changes to descendant URIs. Callbacks are posted to the given
        // handler.
        getContentResolver().registerContentObserver(uri, true, alarmObserver);
    }

    void unregisterAlarmObserver() {
        if (alarmObserver != null) {
            getContentResolver().unregisterContentObserver(alarmObserver);
            alarmObserver = null;
        }
    }

    @SuppressLint("NewApi")
    protected void acquireWakeLock() {
        Log.e(TAG, "wakeLock: ");
        try {
            // The preference is read once in initLockScreen. When it is off, no wake lock is ever
            // taken.
            if (!wakeLockEnabled) return;
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Acts only while the screen is off, checked with isInteractive on Lollipop and later
            // and isScreenOn before that.
            if (AndroidVersion.lollipopAndroid() ? !pm.isInteractive() : !pm.isScreenOn()) {
                if (wakeLock == null)
                    wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
                if (!wakeLock.isHeld())
                    wakeLock.acquire(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            // A timed lock may already have run out, so isHeld guards the release.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listenPhoneState() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Signal changes come back to this service through onCellInfoChanged.
        signalStrengthListener = new SignalStrengthListener(this, this, manager);
        manager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void updateBattery(Intent intent) {
        try {
            // Power connected and disconnected intents are handled here too. For those, the sticky
            // battery broadcast is read by registering a null receiver, which returns it without
            // registering anything.
            if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = SimStates.isCharging(status);
            // Fraction of a full charge. For example, level 45 with scale 100 gives 0.45.
            float batteryLevel = (float) level / (float) scale;
            lockView.updateBatteryIcon(batteryLevel, isCharging);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCellInfoChanged(CellInfo info) {
        if (info == null) {
            // A null report is replaced with a fixed default, so the view always receives a value.
            info = new CellInfo(2, "");
        }
        // Only a changed value reaches the view, and equal reports are dropped.
        if (cellInfo == null || !cellInfo.equals(info)) {
            cellInfo = info;
            lockView.setCellInfo(cellInfo);
        }
    }

    @Override
    public void dismissLock() {
        // Both can be set. The activity starts first, then the pending intent is sent, then the
        // lock is torn down.
        if (activityIntent != null) startPendingActivity();
        if (pendingIntent != null) sendPendingIntent();
        unlock();
    }

    public void startPendingActivity() {
        try {
            // NEW_TASK is needed to start an activity from a service. setFlags replaces any flags
            // the caller had set.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPendingIntent() {
        try {
            // A send that fails, for example on a cancelled intent, is caught and logged.
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchIntent(Intent intent) {
        // Only stored here. dismissLock launches it later.
        activityIntent = intent;
    }

    @Override
    public void scheduleIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Called once from initLockScreen with the application context and this service, which the
     * view uses to dismiss the lock or request a wake-up.
     */
    protected abstract LockScreenLayout createLockView(Context context, ServiceController controller);

    private class WifiSignalReceiver extends BroadcastReceiver {

        /**
         * calculateSignalLevel here yields 0 to 4, so 5 marks Wi-Fi as not enabled. Starting at 5
         * means a first broadcast with Wi-Fi off changes nothing.
         */
        private int signalLevel = 5;

        @Override
        public void onReceive(Context context, Intent intent) {
            int newLevel = 5;
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                int rssi = wifiManager.getConnectionInfo().getRssi();
                // Maps the RSSI onto five levels, 0 to 4.
                newLevel = WifiManager.calculateSignalLevel(rssi, 5);
            }
            // The icon is redrawn only when the level changes.
            if (this.signalLevel != newLevel) {
                this.signalLevel = newLevel;
                lockView.updateWifiIcon(this.signalLevel);
            }
        }
    }

    private final class TimeEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                    // A clock or zone change can move the day without a date-changed broadcast.
                    lockView.updateDate();
                // The two cases above fall through to here, so they refresh the time as well as
                // the date. ACTION_TIME_TICK itself arrives each minute.
                case Intent.ACTION_TIME_TICK:
                    lockView.updateTime();
                    break;
                case Intent.ACTION_DATE_CHANGED:
                    lockView.updateDate();
                    break;
                // All three battery-related actions go to updateBattery, which fetches the sticky
                // battery state for the two power actions.
                case Intent.ACTION_BATTERY_CHANGED:
                    updateBattery(intent);
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    updateBattery(intent);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    updateBattery(intent);
                    break;
            }
        }
    }

    // Stops the lock screen when the next alarm setting changes
    private class AlarmObserver extends ContentObserver {

        public AlarmObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this observer are not reported back to it.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change to the watched setting dismisses the lock.
            unlock();
            super.onChange(selfChange);
        }
    }
}
