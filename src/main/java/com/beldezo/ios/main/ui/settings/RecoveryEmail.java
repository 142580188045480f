/*
 * Shows the saved recovery email and lets the user replace it, over a blurred copy of the
 * wallpaper. A ViewFlipper holds two inflated pages. Child 0 shows the current email and a change
 * button; child 1 is the entry form. Tapping change flips to the form and only then wires its
 * fields and save button. Submitting checks that both fields match and form a valid address, then
 * stores the email, shows a toast and finishes. Both buttons route through the one onClick by view
 * id.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

public class RecoveryEmail extends AppCompatActivity implements View.OnClickListener{

    private ViewFlipper flipper;
    private View currentEmailView, changeEmailView;
    private EditText emailInput, confirmEmailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_email);
        loadBlurredBackground();
        setupFlipper();
    }

    private void loadBlurredBackground() {
        ImageView blurredBg = (ImageView) findViewById(R.id.activity_pin_blurred_bg);

        // set background from wallpaper path
        Uri uri = Uri.parse(AppPreferences.getBlurredWallpaperImage(RecoveryEmail.this));

        Picasso.with(this)
                .load(uri)
                .placeholder(R.drawable.wallpaper_placeholder)
                .fit().centerCrop()
                .into(blurredBg);
    }

    private void setupFlipper() {
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and then added to the flipper, where the addView order fixes the
        // child indices that onClick relies on.
        currentEmailView = inflater.inflate(R.layout.content_config_forgoten_passwd_actual, null);
        changeEmailView = inflater.inflate(R.layout.content_config_forgoten_psswd, null);

        // Animations are set up front so the flip to the form slides in from the right.
        flipper.setInAnimation(RecoveryEmail.this, R.anim.slide_in_right);
        flipper.setOutAnimation(RecoveryEmail.this, R.anim.slide_out_left);

        flipper.addView(currentEmailView);
        flipper.addView(changeEmailView);

        setupCurrentEmail();

        // Hides the form page's darkening overlay for this screen.
        changeEmailView.findViewById(R.id.darken_view).setVisibility(View.GONE);
    }

    private void setupCurrentEmail() {
        TextViewWithFont currentEmail = (TextViewWithFont)currentEmailView.findViewById(R.id.content_config_fp_user_email);
        TextViewWithFont changeEmail = (TextViewWithFont)currentEmailView.findViewById(R.id.content_config_fp_change_b);

        // Shows the stored email exactly as saved.
        currentEmail.setText(AppPreferences.getForgottenEmail(this));
        changeEmail.setOnClickListener(this);
    }

    /**
     * The field references stay null until this runs; the save button gets its listener here too,
     * so submitEmail cannot be reached before the fields are assigned.
     */
    private void setupEmailForm() {
        TextViewWithFont saveButton = (TextViewWithFont)changeEmailView.findViewById(R.id.content_config_fp_submit_b);
        emailInput = (EditText)changeEmailView.findViewById(R.id.forgoten_password_edit_text);
        confirmEmailInput = (EditText)changeEmailView.findViewById(R.id.forgoten_password_edit_text_confirm);

        saveButton.setOnClickListener(this);

    }

    private void submitEmail() {
        final CharSequence email = emailInput.getText();
        final CharSequence confirmEmail = confirmEmailInput.getText();
        // A mismatch is reported on the first field, as is an invalid address; the screen stays
        // open in both cases.
        if (email.toString().equals(confirmEmail.toString())) {
            if (saveEmail(email)) {
                Toast.makeText(this, getResources().getString(R.string.email_saved_toast), Toast.LENGTH_LONG).show();
                finish();
            } else {
                emailInput.setError(getString(R.string.wrong_email_error));
            }
        } else {
            emailInput.setError(getString(R.string.email_dont_match));
        }
    }

    /**
     * Empty input or a failed address pattern stores nothing and returns false.
     */
    private boolean saveEmail(CharSequence email) {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_config_fp_change_b:
                // Index 1 is the form page, since it was added second.
                flipper.setDisplayedChild(1);
                setupEmailForm();
                break;
            case R.id.content_config_fp_submit_b:
                submitEmail();
                break;
        }
    }
}
