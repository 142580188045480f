package com.beldezo.ios.main.ui.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.feedback.Feedback;
import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.util.AppPreferences;
import com.moon.ios10.lockscreen.R;
import com.moon.ios10.lockscreen.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.StandInServer;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 jobs 9 and 10: rate the app and send feedback to the stand-in form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RateAndFeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RateActivity openRate() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        Intent intent = SettingsActivityTest.click(settings, R.id.settings_rate_app_layout);
        return Robolectric.buildActivity(RateActivity.class, intent).setup().get();
    }

    private FeedbackActivity openFeedback() {
        Intent intent = SettingsActivityTest.click(openRate(), R.id.activity_rate_feedback_button);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void send(FeedbackActivity feedback, String email, String description) {
        ((RadioButton) ((RadioGroup) feedback.findViewById(R.id.feedback_fragment_radio_group)).getChildAt(1)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) feedback.findViewById(R.id.description_edittext)).setText(description);
        feedback.findViewById(R.id.fab).performClick();
    }

    @Test
    public void rateOpensTheStoreAndStoresRatedLaterOnlyCloses() {
        RateActivity rate = openRate();
        rate.findViewById(R.id.activity_rate_later).performClick();
        assertTrue(rate.isFinishing());
        assertFalse(AppPreferences.isAppRated(app));

        rate = openRate();
        Intent store = SettingsActivityTest.click(rate, R.id.activity_rate_rate_button);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(AppPreferences.isAppRated(app));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateDialogRateButtonOpensTheStoreAndStoresRated() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        settings.showRateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_button_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(AppPreferences.isAppRated(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackPostsTheFormClearsTheDraftAndReturnsToSettings() throws Exception {
        int before = StandInServer.posted("feedback").size();
        FeedbackActivity feedback = openFeedback();
        send(feedback, "not an address", "It crashes");
        assertNull(AppPreferences.getFeedback(app));

        send(feedback, "me@example.com", "It crashes");
        assertEquals("It crashes", AppPreferences.getFeedback(app).getDescription());
        await(() -> AppPreferences.getFeedback(app) == null);
        List<Map<String, String>> posted = StandInServer.posted("feedback");
        assertEquals(before + 1, posted.size());
        Map<String, String> form = posted.get(posted.size() - 1);
        assertEquals("index: 1", form.get("entry.1032188428"));
        assertEquals("It crashes", form.get("entry.1810005637"));
        assertEquals("me@example.com", form.get("entry.362780299"));
        assertNull(AppPreferences.getFeedback(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent settings = shadowOf(feedback).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void failedSendKeepsTheDraftAndSaysSo() throws Exception {
        System.setProperty("lockscreen.feedback.url", TestApplication.SERVER + "forms/unknown");
        try {
            FeedbackActivity feedback = openFeedback();
            send(feedback, "me@example.com", "Keep me");
            await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Sending error", dialog.getTitleView().getText().toString());
            Feedback draft = AppPreferences.getFeedback(app);
            assertEquals("Keep me", draft.getDescription());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(feedback).getNextStartedActivity());

            feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            assertEquals("me@example.com", ((EditText) feedback.findViewById(R.id.email_edittext)).getText().toString());
            assertEquals("Keep me", ((EditText) feedback.findViewById(R.id.description_edittext)).getText().toString());
            assertTrue(((RadioButton) ((RadioGroup) feedback.findViewById(R.id.feedback_fragment_radio_group)).getChildAt(1)).isChecked());
        } finally {
            System.setProperty("lockscreen.feedback.url", TestApplication.SERVER + "forms/d/YOUR_FORM_ID/formResponse");
        }
    }
}
