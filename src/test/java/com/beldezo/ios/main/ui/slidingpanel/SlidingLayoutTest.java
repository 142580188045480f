package com.beldezo.ios.main.ui.slidingpanel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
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

/** Issue 4, job 5: the control centre's toggles and shortcuts. */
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
        click(R.id.l_sliding_apps_calculator);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(started(Intent.CATEGORY_APP_CALCULATOR) != null);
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
}
