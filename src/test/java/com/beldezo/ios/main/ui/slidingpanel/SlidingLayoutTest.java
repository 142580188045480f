package com.beldezo.ios.main.ui.slidingpanel;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import caldano.com.adslibrary.views.FacebookNativeAdView;
import com.beldezo.ios.main.util.MaterialSlider;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beldezo.ios.main.ui.service.ViewService;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4, jobs 5-6: the control centre's toggles, brightness and shortcuts; the native ad on screen on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlidingLayoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ViewService> lock;
    private View root;

    @Before
    public void showLock() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void start() {
        lock = Robolectric.buildService(ViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        root = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shortcut's intent among the started activities (the lock also starts FakeActivity). */
    private Intent started(String category) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.hasCategory(category)) return i;
        }
        return null;
    }

    @Test
    public void togglesSwitchWifiAndCycleTheRinger() {
        start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        click(R.id.sliding_l_wifi);
        assertEquals(!wasOn, wifi.isWifiEnabled());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(R.id.sliding_l_ringer);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        click(R.id.sliding_l_ringer);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        click(R.id.sliding_l_ringer);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void shortcutOpensItsAppAtUnlock() {
        start();
        // A press that a parent takes over ends in a cancel: the button is released, nothing opens.
        SlidingToolbarAppsButton calculator = (SlidingToolbarAppsButton) root.findViewById(R.id.l_sliding_apps_calculator);
        long t = SystemClock.uptimeMillis();
        calculator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ButtonState.ENABLED, calculator.state);
        calculator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(ButtonState.DISABLED, calculator.state);
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());

        click(R.id.l_sliding_apps_calculator);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(started(Intent.CATEGORY_APP_CALCULATOR) != null);
        // The panel taken off the screen no longer listens for wifi and bluetooth changes.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))) {
            assertFalse(r.getClass().getName().startsWith(SlidingLayout.class.getName()));
        }
    }

    @Test
    public void shortcutWithAPinWaitsForThePin() {
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.IOS_STYLE));
        start();
        click(R.id.l_sliding_apps_calculator);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) root.findViewById(R.id.l_root_view_pager)).getCurrentItem());
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertNull(started(Intent.CATEGORY_APP_CALCULATOR));
        for (int key : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four}) {
            click(key);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(started(Intent.CATEGORY_APP_CALCULATOR) != null);
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void brightnessSliderAndButtonSetTheScreenBrightness() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        start();
        screenOn();
        MaterialSlider slider = (MaterialSlider) root.findViewById(R.id.sliding_l__brightness_seekBar);
        assertEquals(40, slider.getValue());
        slider.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 520, 40);
        slider.draw(new Canvas(Bitmap.createBitmap(520, 40, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 510, 20, 0));
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        click(R.id.action_l_brightness);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(127, slider.getValue());
    }

    @Test
    public void nativeAdOnScreenOnHidesTheNotificationsButNotForPremium() {
        start();
        for (int i = 0; i < 4; i++) screenOn();
        ViewGroup ads = (ViewGroup) root.findViewById(R.id.fbNativeAdContainer);
        assertTrue(ads.getChildAt(0) instanceof FacebookNativeAdView);
        assertEquals(View.GONE, root.findViewById(R.id.v_center_notification_recycler).getVisibility());

        com.beldezo.ios.main.util.AppPreferences.setPremium(app, true);
        ads.removeAllViews();
        for (int i = 0; i < 4; i++) screenOn();
        assertEquals(0, ads.getChildCount());
    }
}
