package com.beldezo.ios.main.receivers;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.beldezo.ios.main.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 5: the tutorial notification's "rate" and "open" actions, through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class TutorialNotificationsReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String openKey = com.caldano.lockscreentemplate.notifications.AppPreferences.getPreferencesKey()
            + "tutorial_notification_open";

    private void send(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateOpensTheStoreAndStoresRatedOpenStoresOpened() {
        send("com.beldezo.ios.tutorial.notification.open");
        assertTrue(com.caldano.lockscreentemplate.notifications.AppPreferences.getBooleanOrFalse(app, openKey));
        assertFalse(AppPreferences.isAppRated(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        send("com.beldezo.ios.tutorial.notification.rate");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(AppPreferences.isAppRated(app));
    }
}
