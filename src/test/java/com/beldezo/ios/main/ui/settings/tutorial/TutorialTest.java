package com.beldezo.ios.main.ui.settings.tutorial;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Process;
import android.provider.Settings;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.moon.ios10.lockscreen.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 2: the six-page tutorial; the next button and a swipe move past a step only once it is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TutorialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TutorialActivity tutorial;
    private NonSwipeableViewPager pager;

    private void click(int id) {
        tutorial.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Next pressed before and after the grant: only the second press moves on. */
    private void nextOnlyAfter(Runnable grant) {
        int page = pager.getCurrentItem();
        click(R.id.a_tutorial_next);
        assertEquals(page, pager.getCurrentItem());
        grant.run();
        click(R.id.a_tutorial_next);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    private boolean lockServiceStarted() {
        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= LockScreenService.class.getName().equals(i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void grantingEachPageCompletesTheTutorialAndOpensSettings() {
        AppPreferences.setLockscreenEnabled(app, false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        pager = tutorial.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertNotNull((InkPageIndicator) tutorial.findViewById(R.id.indicator));

        click(R.id.a_tutorial_next);
        assertEquals(1, pager.getCurrentItem());
        click(R.id.f_button_alert_grant);
        ShadowActivity.IntentForResult overlay = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(621, overlay.requestCode);
        nextOnlyAfter(() -> ShadowSettings.setCanDrawOverlays(true));

        click(R.id.f_button_settings_grant);
        final ShadowActivity.IntentForResult write = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(622, write.requestCode);
        lockServiceStarted();
        nextOnlyAfter(() -> {
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(tutorial).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
            // the write-settings grant enables the lock and starts its service
            assertTrue(AppPreferences.isLockscreenEnabled(app));
            assertTrue(lockServiceStarted());
        });

        click(R.id.f_button_location_grant);
        final ShadowActivity.PermissionsRequest location = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0]);
        assertTrue(AppPreferences.isFirstTime(app));
        nextOnlyAfter(() -> {
            tutorial.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, new int[]{-1});
            click(R.id.a_tutorial_next);
            assertEquals(3, pager.getCurrentItem());
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            tutorial.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, new int[]{0});
        });
        // the notifications page ends the first run
        assertFalse(AppPreferences.isFirstTime(app));

        click(R.id.f_button_notifications_grant);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        click(R.id.a_tutorial_next);
        assertEquals(5, pager.getCurrentItem());

        click(R.id.f_button_camera_grant);
        ShadowActivity.PermissionsRequest camera = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tutorial.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{0});
        assertEquals(SettingsActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 680, 600, 0));
        for (int x = 640; x >= 40; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (680 - x) / 2, MotionEvent.ACTION_MOVE, x, 600, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 40, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingMovesOnOnlyPastAGrantedStep() {
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        pager = tutorial.findViewById(R.id.pager);
        swipeLeft();
        assertEquals(1, pager.getCurrentItem());
        swipeLeft();
        assertEquals(1, pager.getCurrentItem());

        ShadowSettings.setCanDrawOverlays(true);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        swipeLeft();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void pagesRestoredAfterRotationStillAskForTheirGrant() {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        tutorial = controller.recreate().get();
        pager = tutorial.findViewById(R.id.pager);
        click(R.id.a_tutorial_next);
        click(R.id.f_button_alert_grant);
        assertEquals(621, shadowOf(tutorial).getNextStartedActivityForResult().requestCode);
    }
}
