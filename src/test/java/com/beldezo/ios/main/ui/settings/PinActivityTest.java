package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.domain.security.SecurityType;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: PIN on, set and change PIN, keypad style and recovery e-mail (jobs 2-4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinActivityTest {

    private static final int[] DIGITS = {R.id.iv_zero, R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four,
            R.id.iv_five, R.id.iv_six, R.id.iv_seven, R.id.iv_eight, R.id.iv_nine};

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PinActivity openPinFromSwitch() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        settings.findViewById(R.id.settings_enable_pin_switch).performClick();
        return start(PinActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
    }

    private SettingsActivity settingsWithPin() {
        SettingsActivityTest.openSettings();
        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("4321", PinStyle.IOS_STYLE));
        return SettingsActivityTest.openSettings();
    }

    private static String type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.findViewById(DIGITS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) pin.findViewById(R.id.pin_view_instructions)).getText().toString();
    }

    private static void fill(Activity activity, String email, String confirm) {
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.forgoten_password_edit_text_confirm)).setText(confirm);
        activity.findViewById(R.id.content_config_fp_submit_b).performClick();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void recoveryFormComesFirstAndTakesOnlyTwoEqualValidAddresses() {
        PinActivity pin = openPinFromSwitch();
        View form = pin.findViewById(R.id.a_settings_security_forgotten_psswd_container);
        View keypad = pin.findViewById(R.id.a_settings_security_security_container);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, keypad.getVisibility());

        fill(pin, "me@example.com", "me@example.org");
        assertEquals(pin.getString(R.string.email_dont_match), error(pin, R.id.forgoten_password_edit_text_confirm).toString());
        fill(pin, "not-an-address", "not-an-address");
        assertEquals(pin.getString(R.string.wrong_email_error), error(pin, R.id.forgoten_password_edit_text).toString());
        assertEquals("", AppPreferences.getForgottenEmail(app));
        assertEquals(View.GONE, keypad.getVisibility());

        fill(pin, "me@example.com", "me@example.com");
        assertEquals("me@example.com", AppPreferences.getForgottenEmail(app));
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(View.VISIBLE, keypad.getVisibility());

        // with an address stored the keypad shows at once
        pin = openPinFromSwitch();
        assertEquals(View.GONE, pin.findViewById(R.id.a_settings_security_forgotten_psswd_container).getVisibility());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.a_settings_security_security_container).getVisibility());
    }

    @Test
    public void setPinMismatchStartsAgainMatchStoresThenChangeAsksCurrentPin() {
        PinActivity pin = openPinFromSwitch();
        pin.findViewById(R.id.content_config_fp_skip).performClick();
        assertEquals("", AppPreferences.getForgottenEmail(app));
        assertEquals(View.VISIBLE, pin.findViewById(R.id.a_settings_security_security_container).getVisibility());

        assertEquals(pin.getString(R.string.confirm_pin_message), type(pin, "1234"));
        assertEquals(pin.getString(R.string.new_pin_message), type(pin, "5678"));
        assertEquals(SecurityType.UNDEFINED, AppPreferences.getSecuritySettings(app).getSecurityType());
        assertEquals(pin.getString(R.string.confirm_pin_message), type(pin, "2468"));
        type(pin, "2468");
        LockCredentials stored = AppPreferences.getSecuritySettings(app);
        assertEquals(SecurityType.PIN, stored.getSecurityType());
        assertEquals("2468", stored.getPin());
        assertEquals(pin.getString(R.string.pin_changed_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());

        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("2468", PinStyle.LOLLIPOP_STYLE));
        SettingsActivity settings = SettingsActivityTest.openSettings();
        settings.findViewById(R.id.settings_change_pin_layout).performClick();
        pin = start(PinActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        assertEquals(pin.getString(R.string.current_pin_message),
                ((TextView) pin.findViewById(R.id.pin_view_instructions)).getText().toString());
        assertEquals(pin.getString(R.string.current_pin_message), type(pin, "1111"));
        assertEquals(pin.getString(R.string.new_pin_message), type(pin, "2468"));
        type(pin, "1357");
        type(pin, "1357");
        stored = AppPreferences.getSecuritySettings(app);
        assertEquals("1357", stored.getPin());
        assertEquals(PinStyle.LOLLIPOP_STYLE, stored.getPinStyleType());
    }

    @Test
    public void keypadStyleStoresTheChosenPreviewWithThePin() {
        SettingsActivity settings = settingsWithPin();
        KeypadStyleActivity keypad = start(KeypadStyleActivity.class,
                SettingsActivityTest.click(settings, R.id.settings_change_pin_style));
        ViewPager pager = (ViewPager) keypad.findViewById(R.id.wallpapers_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        keypad.findViewById(R.id.activity_keypad_set_style_button).performClick();
        LockCredentials stored = AppPreferences.getSecuritySettings(app);
        assertEquals(PinStyle.LOLLIPOP_STYLE, stored.getPinStyleType());
        assertEquals("4321", stored.getPin());
        assertEquals(SecurityType.PIN, stored.getSecurityType());
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void recoveryEmailShowsTheAddressAndTheFormValidatesAndStores() {
        AppPreferences.setForgottenEmail(app, "old@example.com");
        SettingsActivity settings = settingsWithPin();
        RecoveryEmail recovery = start(RecoveryEmail.class, SettingsActivityTest.click(settings, R.id.settings_change_email));
        assertEquals("old@example.com",
                ((TextView) recovery.findViewById(R.id.content_config_fp_user_email)).getText().toString());
        recovery.findViewById(R.id.content_config_fp_change_b).performClick();
        assertEquals(1, ((ViewFlipper) recovery.findViewById(R.id.viewFlipper)).getDisplayedChild());

        fill(recovery, "new@example.com", "new@example.co");
        assertEquals(recovery.getString(R.string.email_dont_match), error(recovery, R.id.forgoten_password_edit_text).toString());
        fill(recovery, "new@", "new@");
        assertEquals(recovery.getString(R.string.wrong_email_error), error(recovery, R.id.forgoten_password_edit_text).toString());
        assertEquals("old@example.com", AppPreferences.getForgottenEmail(app));
        fill(recovery, "new@example.com", "new@example.com");
        assertEquals("new@example.com", AppPreferences.getForgottenEmail(app));
        assertEquals(recovery.getString(R.string.email_saved_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(recovery.isFinishing());
    }
}
