package com.caldano.lockscreentemplate.service;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.main.ui.view.RootLayout;

import com.beldezo.ios.main.ui.service.ViewService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, job 1: the lock armed and disarmed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notRunning() {
        LockScreenService.setRunning(false);
    }

    private List<Intent> startedServices() {
        ShadowApplication shadow = shadowOf(app);
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) started.add(i);
        return started;
    }

    private Intent started(List<Intent> intents, Class<?> service) {
        for (Intent i : intents) if (i.getComponent().getClassName().equals(service.getName())) return i;
        return null;
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private int covers() {
        int covers = 0;
        for (View v : windows()) if (v.getClass() == View.class) covers++;
        return covers;
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsRowArmsTheLockAndDisarmsItTakingAShownLockDown() {
        AppPreferences.setFirstTime(app, false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        startedServices();

        settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
        assertTrue(AppPreferences.isLockscreenEnabled(app));
        Intent arm = started(startedServices(), LockScreenService.class);
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class, arm).create().startCommand(0, 1);

        ShadowSettings.setCanDrawOverlays(true);
        screenOff();
        assertTrue(LockScreenService.isRunning());
        Intent show = started(startedServices(), ViewService.class);
        assertFalse(show.getBooleanExtra(LockScreenBaseService.EXTRA_STOP_REQUESTED, false));
        // the cover stays until the lock view, up, sees the screen come on
        ServiceController<ViewService> view = Robolectric.buildService(ViewService.class, show).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, covers());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, covers());
        assertTrue(windows().get(windows().size() - 1) instanceof RootLayout);

        settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
        assertFalse(AppPreferences.isLockscreenEnabled(app));
        Intent disarm = started(startedServices(), LockScreenService.class);
        assertTrue(disarm.getBooleanExtra("disable_lock", false));
        lock.withIntent(disarm).startCommand(0, 2);
        Intent takeDown = started(startedServices(), ViewService.class);
        assertTrue(takeDown.getBooleanExtra(LockScreenBaseService.EXTRA_STOP_REQUESTED, false));
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());

        lock.destroy();
        screenOff();
        assertEquals(null, started(startedServices(), ViewService.class));
    }

    @Test
    public void screenOffWhileDisabledShowsNothing() {
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        screenOff();
        assertFalse(LockScreenService.isRunning());
        assertEquals(null, started(startedServices(), ViewService.class));
    }

    @Test
    public void bootUpdateAndUserPresentStartTheLockOnlyWhenEnabled() {
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_USER_PRESENT};
        for (String action : actions) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedServices().isEmpty());

        AppPreferences.setLockscreenEnabled(app, true);
        for (String action : actions) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> intents = startedServices();
            assertTrue(action, started(intents, LockScreenService.class) != null);
            assertEquals(action, action.equals(Intent.ACTION_BOOT_COMPLETED), started(intents, ViewService.class) != null);
        }

        // the lock view up: the user-present receiver leaves the service alone
        AppPreferences.setRootLayoutVisible(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedServices().isEmpty());
    }
}
