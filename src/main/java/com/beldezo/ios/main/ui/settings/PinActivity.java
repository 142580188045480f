/*
 * Changes the lock PIN behind an optional recovery-email step, over a blurred copy of the
 * wallpaper. If no recovery email is stored, an email form is shown first, and it can be saved or
 * skipped. Either way the PIN area is revealed. PinView reports each finished entry to onResult,
 * which steps through a small state machine kept in two flags. The steps are: verify the current
 * PIN (only when one exists), take the new PIN, and confirm it. A matching confirmation stores new
 * credentials, returns RESULT_OK and finishes.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.lockscreentemplate.callbacks.Payload;
import com.caldano.lockscreentemplate.callbacks.ResultCallback;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.beldezo.ios.main.ui.view.PinView;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

public class PinActivity extends AppCompatActivity implements ResultCallback {

    /**
     * Static, so one value is shared by every instance and outlives the activity; loadCurrentPin
     * overwrites it on each onCreate.
     */
    private static String currentPin;

    private String newPin;
    private LockCredentials lockConfig;
    private PinView pinView;
    private TextView instructionsView;
    private ViewGroup securityContainer;
    /**
     * With confirmingNewPin this encodes the step: verifying current, entering first copy, or
     * (both false) entering the confirmation copy.
     */
    private boolean verifyingCurrentPin = false;
    private boolean confirmingNewPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_security);
        securityContainer = (ViewGroup) findViewById(R.id.a_settings_security_security_container);


        updateSecurityView();

        setupRecoveryButtons();
        loadCurrentPin();
        loadBlurredBackground();
        setupPinView();
    }

    private void updateSecurityView() {
        // A non-empty stored email hides the email form and shows the PIN area directly; otherwise
        // the form stays visible and its buttons are wired.
        if (!AppPreferences.getForgottenEmail(PinActivity.this).equals("")) {
            findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
            securityContainer.setVisibility(View.VISIBLE);
        } else {
            setupRecoveryButtons();
        }

    }

    private void setupRecoveryButtons() {
        TextViewWithFont savePasswordButton = (TextViewWithFont) findViewById(R.id.content_config_fp_submit_b);
        TextViewWithFont skipButton = (TextViewWithFont) findViewById(R.id.content_config_fp_skip);
        final EditText emailInput = (EditText) findViewById(R.id.forgoten_password_edit_text);
        final EditText emailInputConfirm = (EditText) findViewById(R.id.forgoten_password_edit_text_confirm);
        // Null checks let the wiring be skipped when the layout lacks these buttons.
        if (savePasswordButton != null) {
            savePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CharSequence email = emailInput.getText();
                    final CharSequence confirmEmail = emailInputConfirm.getText();
                    Log.e("email", "email: " + email);
                    // The two fields are compared first, so a mismatch is reported on the confirm
                    // field before the format is checked; a bad format is reported on the first
                    // field.
                    if (email.toString().equals(confirmEmail.toString())) {
                        if (saveRecoveryEmail(email)) {
                            findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
                            securityContainer.setVisibility(View.VISIBLE);
                        } else {
                            emailInput.setError(getString(R.string.wrong_email_error));
                        }
                    } else {
                        emailInputConfirm.setError(getString(R.string.email_dont_match));
                    }

                }
            });
        }


        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping reveals the PIN area without storing anything, so the form appears
                    // again on the next visit.
                    findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
                    securityContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private boolean saveRecoveryEmail(CharSequence email) {
        boolean isSaved = false;
        if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
            AppPreferences.setForgottenEmail(this, email.toString());
            isSaved = true;
        }
        return isSaved;
    }

    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void loadCurrentPin() {
        lockConfig = AppPreferences.getSecuritySettings(this);
        currentPin = lockConfig.getPin();
    }

    private void setupPinView() {
        pinView = new PinView(this, PinStyle.IOS_STYLE, false);
        pinView.setPasswordListener(this);

        pinView.hideForgotButton();

        // Clears whatever the container held before the PinView is placed in it.
        securityContainer.removeAllViews();
        securityContainer.addView(pinView);

        instructionsView = (TextView) pinView.findViewById(R.id.pin_view_instructions);

        // show appropriate messages based on saved current pin
        if (!TextUtils.isEmpty(currentPin)) {
            instructionsView.setText(getResources().getString(R.string.current_pin_message));
            verifyingCurrentPin = true;
        } else {
            instructionsView.setText(getResources().getString(R.string.new_pin_message));
            confirmingNewPin = true;
        }
    }

    private void loadBlurredBackground() {
        ImageView blurredBg = (ImageView) findViewById(R.id.activity_pin_blurred_bg);

        // set background from wallpaper path
        Uri uri = Uri.parse(AppPreferences.getBlurredWallpaperImage(PinActivity.this));

        Picasso.with(this)
                .load(uri)
                .placeholder(R.drawable.wallpaper_placeholder)
                .fit().centerCrop()
                .into(blurredBg);
    }

    @Override
    public synchronized void onResult(Payload payload, String message) {
        // Example with stored PIN 1234: entering 1234 moves to new-PIN entry, 5678 is kept as
        // newPin, and a second 5678 saves and finishes. A wrong current PIN leaves the state
        // unchanged.
        if (verifyingCurrentPin) {
            // entered current pin, check if it's correct and allow setting new one
            if (message.equals(currentPin)) {  // correct current pin
                verifyingCurrentPin = false;
                instructionsView.setText(getResources().getString(R.string.new_pin_message));
                confirmingNewPin = true;
                pinView.unlockInput();
            } else {  // wrong
                pinView.onWrongPin();
            }
        } else if (confirmingNewPin) { // entered first copy of the new pin
            newPin = message;
            confirmingNewPin = false;
            instructionsView.setText(getResources().getString(R.string.confirm_pin_message));
            // Input is unlocked again after each accepted step so the next entry can be typed.
            pinView.unlockInput();
        } else {  // entered second copy of the new pin, compare them
            if (message.equals(newPin)) {  // match, save new pin
                currentPin = message;
                // Keeps the PIN style type from the previous credentials and only replaces the
                // PIN.
                lockConfig = LockCredentials.createForPin(currentPin, lockConfig.getPinStyleType());
                AppPreferences.setSecuritySettings(this, lockConfig);
                confirmingNewPin = false;
                verifyingCurrentPin = false;
                Toast.makeText(getApplicationContext(), R.string.pin_changed_message, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            } else {  // not match, start over
                // A mismatched confirmation returns to first-copy entry without asking for the
                // current PIN again; the next entry overwrites newPin.
                confirmingNewPin = true;
                instructionsView.setText(getResources().getString(R.string.new_pin_message));
                pinView.onWrongPin();
            }
        }
    }
}
