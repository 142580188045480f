package com.beldezo.ios.main.ui.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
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

    private static void swipeToFirstPage(RootLayout root) {
        pager(root).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        System.out.println("DBG " + shadowOf(service.get()).isStoppedBySelf() + " " + windows() + " " + LockScreenService.isRunning() + " item=" + pager(root).getCurrentItem() + " x=" + pager(root).getScrollX());
        assertTrue(unlocked(root));
        assertFalse(AppPreferences.isRootLayoutVisible(app));
    }

    @Test
    public void storedPinUnlocksAndWrongPinShakesAndOffersRecovery() {
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.LOLLIPOP_STYLE));
        RootLayout root = lock();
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
            for (int i = 0; i < 100 && result.getText().toString().startsWith("Please wait"); i++) {
                Thread.sleep(50);
                idle();
            }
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
}
