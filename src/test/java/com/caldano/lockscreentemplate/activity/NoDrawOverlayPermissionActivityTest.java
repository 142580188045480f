package com.caldano.lockscreentemplate.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.beldezo.ios.main.ui.service.ViewService;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 4: without the overlay permission the lock's view service opens this screen, whose button opens the system grant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoDrawOverlayPermissionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buttonOpensTheOverlayPermissionScreenForTheApp() {
        Robolectric.buildService(ViewService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(NoDrawOverlayPermissionActivity.class.getName(), prompt.getComponent().getClassName());

        NoDrawOverlayPermissionActivity activity = Robolectric.buildActivity(NoDrawOverlayPermissionActivity.class, prompt).setup().get();
        activity.findViewById(R.id.draw_permission_button).performClick();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), grant.getData());
    }
}
