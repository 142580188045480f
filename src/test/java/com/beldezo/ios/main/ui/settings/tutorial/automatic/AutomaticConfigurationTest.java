package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.tutorial.ConfigurationMethodSelectActivity;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 3: the automatic-configuration screens and the progress overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutomaticConfigurationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int shownImage(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsAlternatingInstructionsAndContinueOpensAccessibilitySettings() {
        ActivityController<TutorialAutomaticActivity> controller = Robolectric.buildActivity(TutorialAutomaticActivity.class).setup();
        TutorialAutomaticActivity activity = controller.get();
        activity.findViewById(R.id.a_tutorial_auto_starts).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView instructions = dialog.findViewById(R.id.image_view_instructions);
        wait(2500);
        assertEquals(R.drawable.instruction_step_2, shownImage(instructions));
        wait(2500);
        assertEquals(R.drawable.instruction_step_1, shownImage(instructions));

        dialog.findViewById(R.id.continue_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, settings.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);

        // the images stop with the dialog
        dialog.dismiss();
        wait(2500);
        assertEquals(R.drawable.instruction_step_1, shownImage(instructions));

        // and with the screen, when it is left with the dialog open
        activity.findViewById(R.id.a_tutorial_auto_starts).performClick();
        instructions = ShadowDialog.getLatestDialog().findViewById(R.id.image_view_instructions);
        controller.pause().stop().destroy();
        wait(2500);
        assertEquals(R.drawable.instruction_step_1, shownImage(instructions));
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void broadcast(OverlayAction action) {
        app.sendBroadcast(new Intent(action.name()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayShowsProgressForEachStepAndDisableOpensSettings() {
        ServiceController<OverlayService> first = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        OverlayService service = first.get();
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
        TextView progress = overlay.findViewById(R.id.overlay_service_progress);
        OverlayAction[] steps = {OverlayAction.SYSTEM_SETTINGS, OverlayAction.NOTIFICATIONS, OverlayAction.MUSIC,
                OverlayAction.LOCATION, OverlayAction.CAMERA};
        String[] percent = {"20%", "44%", "71%", "84%", "92%"};
        for (int i = 0; i < steps.length; i++) {
            broadcast(steps[i]);
            assertEquals(percent[i], progress.getText().toString());
        }

        broadcast(OverlayAction.DISABLE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        first.destroy();

        OverlayService second = Robolectric.buildService(OverlayService.class).create().startCommand(0, 2).get();
        assertEquals(1, overlays().size());
        broadcast(OverlayAction.UNKNOWN);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(second).isStoppedBySelf());
    }

    @Test
    public void requestScreensAskTheirPermissions() {
        CameraRequestActivity camera = Robolectric.buildActivity(CameraRequestActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        // the weather client starts only with fine location
        LocationRequestActivity location = Robolectric.buildActivity(LocationRequestActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(location).getLastRequestedPermission().requestedPermissions[0]);
        ConfigurationMethodSelectActivity select = Robolectric.buildActivity(ConfigurationMethodSelectActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) select.findViewById(android.R.id.content)).getChildCount());
    }
}
