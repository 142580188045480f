package com.moon.ios10.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beldezo.ios.main.ui.service.ViewService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.SplashActivity;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.owm.service.OpenWeatherMapClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the app starts as the manifest joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationSetsUpClientsAndServices() {
        assertTrue(app instanceof com.beldezo.ios.app.Application);
        assertNotNull(OpenWeatherMapClient.get());
        assertNotNull(SettingsManager.getInstance());
        ServiceLauncher.getInstance().startConfiguredViewService(app);
        assertEquals(ViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsFirstTimeScreenAndStartOpensManualConfiguration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View firstTime = splash.findViewById(R.id.splash_first_time_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, firstTime.getAlpha(), 0.01f);
        splash.findViewById(R.id.splash_first_time_start_button).performClick();
        assertEquals(ManualConfigurationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartOpensSettingsWhichArmsTheLockOnItsFirstRun() {
        AppPreferences.setFirstTime(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AppPreferences.setFirstTime(app, true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity settings = controller.get();
        int[] rows = {R.id.settings_rate_app_layout, R.id.settings_lockscreen_active_layout,
                R.id.settings_notifications_layout, R.id.settings_music_layout, R.id.settings_weather,
                R.id.settings_lockscreen_other_lockers_layout, R.id.settings_enable_pin_layout,
                R.id.settings_change_pin_layout, R.id.settings_change_pin_style, R.id.settings_change_email,
                R.id.settings_disable_system_lock_screen, R.id.settings_time_format_layout,
                R.id.settings_change_wallpaper_layout, R.id.settings_change_notification_style_layout,
                R.id.settings_change_unlock_text, R.id.settings_enable_vibration,
                R.id.activity_settings_upgrade_premium};
        assertEquals(17, rows.length);
        for (int id : rows) {
            assertTrue(settings.findViewById(id).hasOnClickListeners());
        }
        for (int id : new int[]{R.id.settings_lockscreen_active_switch, R.id.settings_enable_pin_switch,
                R.id.settings_enable_vibration_switch, R.id.settings_notifications_indicator,
                R.id.settings_music_indicator, R.id.home_ad_settings_banner}) {
            assertNotNull(settings.findViewById(id));
        }

        LockCredentials credentials = AppPreferences.getSecuritySettings(app);
        assertEquals(PinStyle.IOS_STYLE, credentials.getPinStyleType());
        assertFalse(AppPreferences.isFirstTime(app));
        assertTrue(AppPreferences.isLockscreenEnabled(app));
        assertTrue(AppPreferences.getAllowedApps(app).contains(app.getPackageName()));
        boolean lockServiceStarted = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            lockServiceStarted |= LockScreenService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(lockServiceStarted);
    }
}
