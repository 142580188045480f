package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.SplashActivity;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 1: the first-run manual configuration, one page per grant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManualConfigurationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ManualConfigurationActivity manual;
    private ViewFlipper flipper;

    private void click(int id) {
        manual.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system screen the step opened, answered after the user did (or did not) grant. */
    private void systemScreen(String action, int requestCode, Runnable grant) {
        ShadowActivity.IntentForResult screen = shadowOf(manual).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), screen.intent.getData());
        assertEquals(requestCode, screen.requestCode);
        int page = flipper.getDisplayedChild();
        shadowOf(manual).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(page, flipper.getDisplayedChild());
        grant.run();
        shadowOf(manual).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(page + 1, flipper.getDisplayedChild());
    }

    /** The runtime prompt the step raised: denied keeps the page, granted moves on. */
    private void runtimePrompt(String permission, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(manual).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(requestCode, request.requestCode);
        int page = flipper.getDisplayedChild();
        manual.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(page, flipper.getDisplayedChild());
        shadowOf(app).grantPermissions(permission);
        manual.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(page + 1, flipper.getDisplayedChild());
    }

    private void writeSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void eachStepOpensItsScreenAndMovesOnOnlyWhenGrantedThenSettingsOpen() {
        writeSettings(AppOpsManager.MODE_ERRORED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_first_time_start_button).performClick();
        manual = Robolectric.buildActivity(ManualConfigurationActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        flipper = manual.findViewById(R.id.manual_configuration_view_flipper);
        assertEquals(0, flipper.getDisplayedChild());

        click(R.id.manual_configuration_button_draw_overlay);
        systemScreen(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 7654, () -> ShadowSettings.setCanDrawOverlays(true));

        click(R.id.manual_configuration_button_settings);
        systemScreen(Settings.ACTION_MANAGE_WRITE_SETTINGS, 7653, () -> writeSettings(AppOpsManager.MODE_ALLOWED));

        // fine location: the weather client starts only with it
        click(R.id.manual_configuration_button_location);
        runtimePrompt(Manifest.permission.ACCESS_FINE_LOCATION, 7652);

        click(R.id.manual_configuration_button_notifications);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(manual).getNextStartedActivity().getAction());
        assertEquals(3, flipper.getDisplayedChild());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        click(R.id.manual_configuration_button_notifications);
        // one page on: the camera page, not past it
        assertEquals(4, flipper.getDisplayedChild());
        assertNotNull(flipper.getCurrentView().findViewById(R.id.manual_configuration_button_camera));

        click(R.id.manual_configuration_button_camera);
        runtimePrompt(Manifest.permission.CAMERA, 7651);

        click(R.id.manual_configuration_button_finish);
        assertEquals(SettingsActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manual.isFinishing());
    }

    @Test
    public void automaticConfigurationFailedShowsTheErrorDialog() {
        Intent failed = new Intent(app, ManualConfigurationActivity.class).setAction("AUTOMATIC_CONFIGURATION_FAILED");
        Robolectric.buildActivity(ManualConfigurationActivity.class, failed).setup();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Automatic configuration error", dialog.getTitleView().getText().toString());
    }
}
