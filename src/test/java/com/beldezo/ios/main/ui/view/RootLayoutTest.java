package com.beldezo.ios.main.ui.view;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.caldano.lockscreentemplate.activity.FakeActivity;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.robolectric.shadows.ShadowWifiInfo;
import java.io.File;
import java.io.FileOutputStream;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldezo.ios.main.ui.service.ViewService;
import com.beldezo.ios.main.weather.ForecastView;
import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.ui.pager.LockScreenViewPager;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.moon.ios10.lockscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import server.StandInServer;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, jobs 2-6: the lock view shown over other apps on screen off, and unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RootLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ViewService> service;

    @Before
    public void overlayAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenService.setRunning(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Arms the lock as settings do, turns the screen off and runs the view service it starts. */
    private RootLayout lock() {
        AppPreferences.setLockscreenEnabled(app, true);
        ServiceLauncher.getInstance().startLockScreenService(app);
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        service = Robolectric.buildService(ViewService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (View v : windows()) if (v instanceof RootLayout) return (RootLayout) v;
        throw new AssertionError("no lock view in " + windows());
    }

    private boolean unlocked(RootLayout root) {
        return shadowOf(service.get()).isStoppedBySelf() && !windows().contains(root) && !LockScreenService.isRunning();
    }

    private static LockScreenViewPager pager(RootLayout root) {
        return (LockScreenViewPager) root.findViewById(R.id.l_root_view_pager);
    }

    /** A finger drawn from the left edge to past the right one. */
    private static void swipeToFirstPage(RootLayout root) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        for (int x = 40; x <= 940; x += 60) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 2, MotionEvent.ACTION_MOVE, x, 600, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 940, 600, 0));
        idle();
    }

    private static void type(RootLayout root, int... keys) {
        for (int key : keys) root.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void screenOffShowsTheLockViewWithItsPages() {
        OpenWeatherMapClient.get().setWeatherEnabled(true);
        RootLayout root = lock();
        LockScreenViewPager pager = pager(root);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildCount() == 3);
        assertNotNull(root.findViewById(R.id.v_left_security_container));
        assertNotNull(root.findViewById(R.id.v_center_time_date));
        boolean forecast = false;
        for (int i = 0; i < pager.getChildCount(); i++) forecast |= pager.getChildAt(i) instanceof BlurredForecastView;
        assertTrue(forecast);
        // initialize() calls hideView() once: the lock stays up
        assertFalse(unlocked(root));
        assertTrue(AppPreferences.isRootLayoutVisible(app));
    }

    @Test
    public void weatherOffLeavesTwoPages() {
        OpenWeatherMapClient.get().setWeatherEnabled(false);
        assertEquals(2, pager(lock()).getAdapter().getCount());
    }

    @Test
    public void withoutOverlayPermissionThePromptOpens() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceLauncher.getInstance().startConfiguredViewService(app);
        service = Robolectric.buildService(ViewService.class, shadowOf(app).getNextStartedService()).create();
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(windows().isEmpty());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(NoDrawOverlayPermissionActivity.class.getName(), prompt.getComponent().getClassName());

        NoDrawOverlayPermissionActivity activity = Robolectric.buildActivity(NoDrawOverlayPermissionActivity.class, prompt).setup().get();
        activity.findViewById(R.id.draw_permission_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void swipeToTheFirstPageUnlocksWithoutPin() {
        RootLayout root = lock();
        swipeToFirstPage(root);
        assertTrue(unlocked(root));
        assertFalse(AppPreferences.isRootLayoutVisible(app));
    }

    @Test
    public void storedPinUnlocksAndWrongPinShakesAndOffersRecovery() {
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.LOLLIPOP_STYLE));
        RootLayout root = lock();
        // a keypad preview built later must not take the lock's PIN
        PinView preview = new PinView(app, PinStyle.IOS_STYLE, true);
        swipeToFirstPage(root);
        assertFalse(unlocked(root));
        TextView forgot = (TextView) root.findViewById(R.id.forgoten_password_button);

        type(root, R.id.iv_nine, R.id.iv_nine, R.id.iv_nine, R.id.iv_nine);
        assertFalse(unlocked(root));
        assertEquals(View.VISIBLE, forgot.getVisibility());
        assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        type(root, R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four);
        assertTrue(unlocked(root));
    }

    @Test
    public void screenOffWithNoStoredCredentialsGoesBackToTheCenterPage() {
        AppPreferences.setSecuritySettings(app, null);
        RootLayout root = lock();
        pager(root).setCurrentItem(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(1, pager(root).getCurrentItem());
    }

    @Test
    public void recoveryDialogMasksTheStoredAddress() {
        for (String[] mail : new String[][]{{"owner@example.com", "ow***@example.com"}, {"owner@", "ow***@"}}) {
            AppPreferences.setForgottenEmail(app, mail[0]);
            View dialog = new RecoveryEmailDialog(app);
            assertEquals(mail[1], ((TextView) dialog.findViewById(R.id.recovery_email_dialog_email2send)).getText().toString());
        }
    }

    @Test
    public void forgottenPinIsMailedAtMostOnceInFiveMinutes() throws Exception {
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("2468", PinStyle.IOS_STYLE));
        AppPreferences.setForgottenEmail(app, "owner@example.com");
        StandInServer.clearPosted();
        for (int round = 0; round < 2; round++) {
            RootLayout root = lock();
            swipeToFirstPage(root);
            type(root, R.id.iv_one, R.id.iv_one, R.id.iv_one, R.id.iv_one);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.findViewById(R.id.forgoten_password_button).performClick();
            root.findViewById(R.id.recovery_email_dialog_start_button).performClick();
            View confirm = root.findViewById(R.id.recovery_email_dialog_confirm_button);
            assertFalse(confirm.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            TextView result = (TextView) root.findViewById(R.id.recovery_email_dialog_sent_result);
            await(() -> !result.getText().toString().startsWith("Please wait"));
            assertEquals(round == 0 ? "Pin code successfully send"
                    : "Pin code was successfully send less than 5 minutes ago, please check your email", result.getText().toString());
            assertEquals(1, StandInServer.posted("recovery").size());
            root.findViewById(R.id.recovery_email_dialog_sent_button).performClick();
            assertEquals(null, root.findViewById(R.id.recovery_email_dialog_sent_result));
            service.destroy();
        }
        assertEquals("owner@example.com", StandInServer.posted("recovery").get(0).get("email"));
        assertEquals("2468", StandInServer.posted("recovery").get(0).get("pin"));
    }

    @Test
    public void clockAndDateFollowTheFormatAndAreKeptCurrent() {
        DateTimeZone zone = DateTimeZone.getDefault();
        try {
            DateTimeZone.setDefault(DateTimeZone.UTC);
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 18, 9, 41, DateTimeZone.UTC).getMillis());
            com.beldezo.ios.main.util.AppPreferences.setTimeTextSize(app, 100f);
            TimeDateView twelve = new TimeDateView(app);
            twelve.updateTime();
            assertEquals("09:41", ((TextView) twelve.findViewById(R.id.v_time_date_hour_text)).getText().toString());
            assertEquals("AM", ((TextView) twelve.findViewById(R.id.v_time_date_pmam_text)).getText().toString());
            assertEquals(90f, ((TextView) twelve.findViewById(R.id.v_time_date_hour_text)).getTextSize(), 0.01f);

            AppPreferences.set24HourFormat(app, true);
            RootLayout root = lock();
            TextView hour = (TextView) root.findViewById(R.id.v_time_date_hour_text);
            TextView date = (TextView) root.findViewById(R.id.v_time_date_date_text);
            assertEquals("09:41", hour.getText().toString());
            assertEquals("Friday, December 18", date.getText().toString());
            assertEquals(View.GONE, root.findViewById(R.id.v_time_date_pmam_text).getVisibility());
            assertEquals(100f, hour.getTextSize(), 0.01f);

            DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 19, 0, 1, DateTimeZone.UTC).getMillis());
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertEquals("00:01", hour.getText().toString());
            app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            idle();
            assertEquals("Saturday, December 19", date.getText().toString());
            // the clock set a day on
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 20, 8, 5, DateTimeZone.UTC).getMillis());
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            idle();
            assertEquals("08:05", hour.getText().toString());
            assertEquals("Sunday, December 20", date.getText().toString());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void statusBarShowsBatteryWifiAndEachSignalChange() {
        RootLayout root = lock();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals("45%", ((TextView) root.findViewById(R.id.l_root_battery_text_view)).getText().toString());
        assertEquals(R.drawable.icon_lock_battery_charging, drawn(root, R.id.l_root_battery_image_view));

        WifiManager wifi = (WifiManager) service.get().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.l_root_wifi_signal_image_view).getVisibility());
        assertEquals(R.drawable.icon_wifi_100, drawn(root, R.id.l_root_wifi_signal_image_view));

        TelephonyManager phone = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        PhoneStateListener listener = shadowOf(phone).getListener();
        for (String operator : new String[]{"Alpha", "Beta"}) {
            shadowOf(phone).setNetworkOperatorName(operator);
            listener.onSignalStrengthsChanged(Shadow.newInstanceOf(SignalStrength.class));
            assertEquals(operator, ((TextView) root.findViewById(R.id.l_root_operator_text_view)).getText().toString());
        }
        // the stopped service listens no more
        service.destroy();
        shadowOf(phone).setNetworkOperatorName("Gamma");
        shadowOf(phone).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        assertEquals("Beta", ((TextView) root.findViewById(R.id.l_root_operator_text_view)).getText().toString());
    }

    private static int drawn(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wallpapersLoadAndBlurAndTintFollowTheSwipeToThePin() throws Exception {
        String[] uris = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), "wallpaper" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris[i] = Uri.fromFile(file).toString();
        }
        AppPreferences.setWallpaperImage(app, uris[0]);
        AppPreferences.setBlurredWallpaperImage(app, uris[1]);
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.IOS_STYLE));
        RootLayout root = lock();
        ImageView wallpaper = (ImageView) root.findViewById(R.id.l_root_wallpaper_image_view);
        ImageView blurred = (ImageView) root.findViewById(R.id.l_root_blurred_wallpaper_image_view);
        await(() -> wallpaper.getDrawable() != null && blurred.getDrawable() != null);
        assertNotNull(wallpaper.getDrawable());
        assertNotNull(blurred.getDrawable());
        assertEquals(0f, blurred.getAlpha(), 0.01f);
        swipeToFirstPage(root);
        assertEquals(1.5f, blurred.getAlpha(), 0.01f);
        assertEquals(0.675f, root.findViewById(R.id.l_root_tint_view).getAlpha(), 0.01f);
    }

    @Test
    public void ringerVolumeChangeShowsOneBarPerStep() {
        RootLayout root = lock();
        // The blurred panel taken off the window and put back must still draw (see the end).
        ViewGroup blur = (ViewGroup) root.findViewById(R.id.soundVolumeLayout), parent = (ViewGroup) blur.getParent();
        parent.removeView(blur);
        parent.addView(blur);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ViewGroup bars = (ViewGroup) root.findViewById(R.id.volumeIndicatorLayout);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), bars.getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.soundVolumeLayout).getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_ring"), null);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.soundVolumeLayout).getVisibility());
        for (int i = 0; i < bars.getChildCount(); i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, bars.getChildAt(i).getVisibility());
        }
        blur.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void shortTimeoutAndNoAutoRotateWhileLockedThenTheUsersBack() {
        ContentResolver settings = app.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        RootLayout root = lock();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(5500, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        swipeToFirstPage(root);
        assertTrue(unlocked(root));
        assertEquals(30000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void nextAlarmChangeDismissesTheLock() {
        RootLayout root = lock();
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED), null);
        idle();
        assertTrue(unlocked(root));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void fakeActivityCoversTheSystemKeyguardUntilTheUserIsPresent() {
        RootLayout root = lock();
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent fake = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeActivity.class.getName(), fake.getComponent().getClassName());

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        shadowOf(keyguard).setKeyguardLocked(true);
        FakeActivity activity = Robolectric.buildActivity(FakeActivity.class, fake).create().get();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(activity.isFinishing());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(keyguard).setKeyguardLocked(false);
        assertTrue(Robolectric.buildActivity(FakeActivity.class, fake).create().get().isFinishing());
    }
}
