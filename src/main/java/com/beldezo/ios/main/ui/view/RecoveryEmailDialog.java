/*
 * Shows a three-page password-recovery flow over the blurred wallpaper: a start page with the
 * masked recovery email, a confirm page whose button unlocks after a 20-second countdown, and a
 * result page. Confirming sends the stored password to the saved email through PasswordRecovery,
 * unless a successful send happened within the last five minutes. The send result comes back in
 * onPostExecute, which updates the result text and records the send time. The close and finish
 * buttons call the RecoveryEmailListener, and setSecurityInfo must be called before confirming.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PasswordRecovery;
import com.caldano.lockscreentemplate.domain.security.PasswordRecovery.ForgotPasswordTask.ForgotPasswordListener;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

public class RecoveryEmailDialog extends RelativeLayout implements View.OnClickListener, ForgotPasswordListener {

    private ViewFlipper viewFlipper;
    private TextViewWithFont closeButton;
    private TextViewWithFont startButton;
    private TextViewWithFont confirmButton;
    private TextViewWithFont resultText;
    private TextViewWithFont counterText;
    public RecoveryEmailListener listener;
    private LockCredentials securityInfo;

    public RecoveryEmailDialog(Context context) {
        super(context);
        setupViews();
    }

    public RecoveryEmailDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public RecoveryEmailDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.recovery_email_dialog, this);
        // A click listener on the root keeps taps on the backdrop from reaching views underneath;
        // onClick ignores its id.
        viewGroup.setOnClickListener(this);
        setWallpaper(viewGroup);

        viewFlipper = (ViewFlipper) viewGroup.findViewById(R.id.recovery_email_dialog_viewfliper);
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_left);
        closeButton = (TextViewWithFont) viewGroup.findViewById(R.id.recovery_email_dialog_close);

        View start = layoutInflater.inflate(R.layout.recovery_email_dialog_start, null);
        View confirm = layoutInflater.inflate(R.layout.recovery_email_dialog_confirm, null);
        View sent = layoutInflater.inflate(R.layout.recovery_email_dialog_sent, null);

        // The order sets the child indexes used in onClick and sendPin: 0 start, 1 confirm, 2
        // result.
        viewFlipper.addView(start);
        viewFlipper.addView(confirm);
        viewFlipper.addView(sent);

        startButton = (TextViewWithFont) start.findViewById(R.id.recovery_email_dialog_start_button);
        TextViewWithFont email2Send = (TextViewWithFont) start.findViewById(R.id.recovery_email_dialog_email2send);
        confirmButton = (TextViewWithFont) confirm.findViewById(R.id.recovery_email_dialog_confirm_button);
        counterText = (TextViewWithFont) confirm.findViewById(R.id.recovery_email_dialog_counter_textview);

        // Looked up from this view because the result page is already attached to the flipper
        // inside it.
        TextViewWithFont finishButton = (TextViewWithFont) findViewById(R.id.recovery_email_dialog_sent_button);
        resultText = (TextViewWithFont) findViewById(R.id.recovery_email_dialog_sent_result);
        resultText.setText("Please wait, sending pin code");
        finishButton.setOnClickListener(this);
        finishButton.setEnabled(true);

        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Stays disabled until the countdown finishes.
        confirmButton.setEnabled(false);

        String email = AppPreferences.getForgottenEmail(getContext());
        email2Send.setText(maskEmail(email));
    }

    public void setWallpaper(ViewGroup viewGroup) {
        String wallpaperPath = AppPreferences.getBlurredWallpaperImage(getContext());

        // An empty path is replaced with a fixed value so Picasso is never handed an empty string.
        if (wallpaperPath.isEmpty()) {
            wallpaperPath = "test";
        }

        ImageView wallpaperImageView = (ImageView) viewGroup.findViewById(R.id.recovery_email_dialog_wallpaper_image_view);
        Picasso.with(getContext()).load(wallpaperPath).into(wallpaperImageView);
    }

    // keeps the first two characters of the local part and masks the rest
    private String maskEmail(String email) {

        // Returned when the address has no "@".
        String result = "invalid email";

        if (email.contains("@")) {
            String[] emailParts = email.split("@", -1);
            if (emailParts.length > 0) {
                result = email;
                // Local parts of two characters or fewer are returned unmasked; a longer one such
                // as "abcd@x" becomes "ab**@x". Only the text between the first and second "@" is
                // kept as the domain.
                if (emailParts[0].length() > 2) {
                    String prefix = emailParts[0].substring(0, 2);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(prefix);
                    for (int i = 0; i < (emailParts[0].length() - 2); i++) {
                        stringBuilder.append("*");
                    }
                    stringBuilder.append("@" + emailParts[1]);
                    result = stringBuilder.toString();
                }
            }
        }
        return result;
    }

    private void startCountdown() {
        // Counts down 20 seconds, ticking once per second.
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 14500 ms left shows "14".
                counterText.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                counterText.setText("READY");
                confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                confirmButton.setEnabled(true);
            }
        }.start();
    }

    private void sendPin() {

        // Does nothing when no password is stored, leaving the result page on its waiting text.
        if (securityInfo.getPassword() != null) {
            // The window is 300000 ms, measured from the time onPostExecute stored after the last
            // successful send.
            if ((System.currentTimeMillis() - AppPreferences.getForgottenEmailTime(getContext())) > 1000 * 60 * 5) {
                PasswordRecovery.sendForgotenPassword(getContext(), AppPreferences.getForgottenEmail(getContext()), securityInfo.getPassword(), this);
            } else {
                viewFlipper.setDisplayedChild(2);
                resultText.setText("Pin code was successfully send less than 5 minutes ago, please check your email");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.recovery_email_dialog_close:
                listener.dismiss();
                break;
            case R.id.recovery_email_dialog_start_button:
                viewFlipper.setDisplayedChild(1);
                startCountdown();
                break;
            case R.id.recovery_email_dialog_confirm_button:
                sendPin();
                // The result page is shown whatever sendPin decided; its text changes later when
                // onPostExecute runs.
                viewFlipper.setDisplayedChild(2);
                break;
            case R.id.recovery_email_dialog_sent_button:
                listener.dismiss();
                break;
        }
    }

    public void setOnRecoveryEmailDialog(RecoveryEmailListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to remove the dialog when it is closed or finished.
     */
    public interface RecoveryEmailListener {

        public abstract void dismiss();
    }

    public void setSecurityInfo(LockCredentials securityInfo) {
        this.securityInfo = securityInfo;
    }

    /**
     * Called by the forgot-password task when sending ends; only a success updates the stored time
     * used by the five-minute check in sendPin.
     */
    @Override
    public void onPostExecute(boolean result) {
        if (result) {
            resultText.setText("Pin code successfully send");
            AppPreferences.setForgottenEmailTime(getContext(), System.currentTimeMillis());
        } else {
            resultText.setText("Can't send pin code. Make sure you have internet connection");
        }
    }
}
