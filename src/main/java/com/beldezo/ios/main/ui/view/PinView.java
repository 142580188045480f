/*
 * Runs a four-digit PIN keypad: digit taps append to the pin string and fill one dot each, and the
 * fourth digit locks input and schedules a check. The check reuses one PasswordCheckTask that
 * hands the pin to the ResultCallback and then clears the dots. A wrong result is reported back
 * through onWrongPin, which shakes the dots, shows the forgot button and unlocks input when the
 * animation ends. The keypad layout follows the pin style, read from preferences unless the view
 * is created in style mode.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.caldano.lockscreentemplate.callbacks.Payload;
import com.caldano.lockscreentemplate.callbacks.SimpleCallback;
import com.caldano.lockscreentemplate.callbacks.ResultCallback;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;

import java.lang.ref.WeakReference;

public class PinView extends RelativeLayout implements View.OnClickListener, Payload {

    private PasswordCheckTask passwordTask;
    private Handler handler = new Handler();

    InterstitialAd ad;
    private LinearLayout dotsLayout;
    private Animation dotsAnimation;
    /**
     * Four dot images, one per entered digit; index i is filled while pin has more than i
     * characters.
     */
    private ImageView[] dotViews;
    private View deleteView;
    /**
     * Indexed by digit value, so digitViews[3] is the button that adds '3'.
     */
    private ImageView[] digitViews;
    /**
     * Holds only the digits entered so far, between zero and four characters.
     */
    private String pin;
    /**
     * Set when the fourth digit arrives and cleared only by unlockInput or the end of the
     * wrong-pin animation, so taps in between add nothing.
     */
    private boolean inputLocked = false;
    private boolean wrongPinShown = false;
    private ResultCallback passwordListener;
    private SimpleCallback forgottenPasswordListener;
    private TextView forgotButton;
    private boolean forgotButtonVisible = true;
    private PinStyle pinStyle;
    /**
     * In style mode taps only vibrate and the pin style comes from the constructor instead of
     * preferences.
     */
    private boolean styleActivity;
    private boolean vibrateEnabled;
    private Vibrator vibrator;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public PinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    /**
     * The fields are assigned before setup runs, so setup sees styleActivity and keeps the passed
     * style instead of reading preferences.
     */
    public PinView(Context context, PinStyle pinStyle, boolean styleActivity) {
        super(context);
        this.pinStyle = pinStyle;
        this.styleActivity = styleActivity;
        this.pinStyle = pinStyle;
        setup(context);
    }

    public void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The XML constructors never set styleActivity, so they always take the style from
        // preferences and fall back to IOS_STYLE when none is stored.
        if (!styleActivity) {
            pinStyle = AppPreferences.getSecuritySettings(getContext()).getPinStyleType();
            Log.e("pinStyle", "pinStyleType: " + pinStyle);
            if (pinStyle==null){
                pinStyle=PinStyle.IOS_STYLE;
            }
        }
        // Only these two styles inflate a layout; all the findViewById lookups below depend on one
        // of them having been inflated.
        switch (pinStyle) {
            case LOLLIPOP_STYLE:
                inflater.inflate(R.layout.layout_pinnew, this);
                break;
            case IOS_STYLE:
                inflater.inflate(R.layout.layout_pinos, this);
                break;
            default:
                break;
        }
        dotsAnimation = AnimationUtils.loadAnimation(context, R.anim.dots_animation);
        vibrateEnabled = AppPreferences.isVibrationEnabled(getContext());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        pin = "";

        if (digitViews == null) {
            digitViews = new ImageView[10];
        }

        if (dotViews == null) {
            dotViews = new ImageView[4];
        }

        digitViews[0] = (ImageView) findViewById(R.id.iv_zero);
        digitViews[1] = (ImageView) findViewById(R.id.iv_one);
        digitViews[2] = (ImageView) findViewById(R.id.iv_two);
        digitViews[3] = (ImageView) findViewById(R.id.iv_three);
        digitViews[4] = (ImageView) findViewById(R.id.iv_four);
        digitViews[5] = (ImageView) findViewById(R.id.iv_five);
        digitViews[6] = (ImageView) findViewById(R.id.iv_six);
        digitViews[7] = (ImageView) findViewById(R.id.iv_seven);
        digitViews[8] = (ImageView) findViewById(R.id.iv_eight);
        digitViews[9] = (ImageView) findViewById(R.id.iv_nine);
        deleteView = findViewById(R.id.delete_pin_view);

        deleteView.setOnClickListener(this);
        // Starts hidden; onClick shows it after the first tap.
        deleteView.setVisibility(View.INVISIBLE);

        dotsLayout = (LinearLayout) findViewById(R.id.dotsLayout_prefs);
        dotViews[0] = (ImageView) findViewById(R.id.iv_dot1);
        dotViews[1] = (ImageView) findViewById(R.id.iv_dot2);
        dotViews[2] = (ImageView) findViewById(R.id.iv_dot3);
        dotViews[3] = (ImageView) findViewById(R.id.iv_dot4);

        for (ImageView digitView : digitViews) {
            digitView.setOnClickListener(this);
        }

        forgotButton = (TextView) findViewById(R.id.forgoten_password_button);
        forgotButton.setOnClickListener(this);

        // task that hands the entered pin to the password listener
        handler = new Handler();
        // One task object is reused for every check; addChar updates its password before each
        // post. The weak reference lets the view be collected while a check is still pending.
        passwordTask = new PasswordCheckTask(pin, new WeakReference<>(this));
    }

    public void hideForgotButton() {
        forgotButtonVisible = false;
        forgotButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Every tap vibrates, including taps in style mode where nothing else happens.
        vibrate(50);

        if (!styleActivity) {
            switch (v.getId()) {
                case R.id.iv_zero:
                    addChar('0');
                    break;
                case R.id.iv_one:
                    addChar('1');
                    break;
                case R.id.iv_two:
                    addChar('2');
                    break;
                case R.id.iv_three:
                    addChar('3');
                    break;
                case R.id.iv_four:
                    addChar('4');
                    break;
                case R.id.iv_five:
                    addChar('5');
                    break;
                case R.id.iv_six:
                    addChar('6');
                    break;
                case R.id.iv_seven:
                    addChar('7');
                    break;
                case R.id.iv_eight:
                    addChar('8');
                    break;
                case R.id.iv_nine:
                    addChar('9');
                    break;
                case R.id.delete_pin_view:
                    deleteChar();
                    break;
                case R.id.forgoten_password_button:
                    forgottenPasswordListener.onFinished();
                    break;
                default:
                    break;
            }
            // Any handled tap, even the delete itself, makes the delete button visible from then
            // on.
            if (deleteView != null && deleteView.getVisibility() != View.VISIBLE) {
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Not blocked by inputLocked; the dot that is emptied is the one at the new length, e.g. "12"
     * becomes "1" and dot index 1 is cleared.
     */
    private void deleteChar() {
        if (pin.length() > 0) {
            pin = pin.substring(0, pin.length() - 1);
            dotViews[pin.length()].setImageResource(R.drawable.empty);
        }
    }

    private void addChar(char c) {
        Log.e("PIN", "addChar: " + Integer.toString(pin.length()));
        // Digits are accepted while fewer than four are present, e.g. "123" plus '4' gives "1234",
        // fills dot index 3 and locks input.
        if (pin.length() <= 3 && !inputLocked) {
            pin += c;
            showDot();
            if (pin.length() == 4) {
                inputLocked = true;
                // check pin with passwordListener
                passwordTask.setPassword(pin);
                // The 300 ms delay lets the fourth dot show before the check runs on the handler's
                // thread.
                handler.postDelayed(passwordTask, 300);
            }
        }
    }

    /**
     * Uses the vibration preference read once in setup, so a later change takes effect only when
     * setup runs again.
     */
    private void vibrate(long time) {
        if (vibrateEnabled) {
            vibrator.vibrate(time);
        }
    }

    /**
     * Expected after the ResultCallback rejects the pin; it reveals the forgot button unless
     * hideForgotButton was called, and gives a longer 500 ms vibration than a tap.
     */
    public void onWrongPin() {
        if (forgotButtonVisible) {
            Log.e("PinView", "wrongPin");
            forgotButton.setVisibility(View.VISIBLE);
        }
        wrongPinShown = true;
        if (ad != null && !ad.isLoaded()) {
        }
        vibrate(500);
        // The listener is replaced on each wrong pin; filling all four dots at start and emptying
        // them at the end makes the dots shake full, then reset, before input is unlocked.
        dotsAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                for (int i = 0; i < 4; i++ ) {
                    dotViews[i].setImageResource(R.drawable.dot);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (ImageView dotView : dotViews) {
                    dotView.setImageResource(R.drawable.empty);
                }
                inputLocked = false;
            }
        });
        // findViewById also matches the view itself, so this animates dotsLayout.
        dotsLayout.findViewById(R.id.dotsLayout_prefs).startAnimation(dotsAnimation);
    }

    /**
     * Fills the dot for the digit just added, e.g. length 1 fills dot index 0.
     */
    private void showDot() {
        if (pin.length() <= 4) {
            dotViews[pin.length() - 1].setImageResource(R.drawable.dot);
        }
    }

    public void clearPinIfAny() {
        if (!TextUtils.isEmpty(pin)) {
            clearDots();
        }
    }

    /**
     * Resets both the dots and the pin but leaves inputLocked unchanged.
     */
    public void clearDots() {
        Log.e("PinView", "clearDots: ");
        for (ImageView dotView : dotViews) {
            dotView.setImageResource(R.drawable.empty);
        }
        pin = "";
    }

    public void unlockInput() {
        inputLocked = false;
    }

    public void setStyleActivity(boolean styleActivity) {
        this.styleActivity = styleActivity;
    }

    public void onWrongPassword() {
        onWrongPin();
    }

    public void onCorrectPassword() {
        Log.e("onCorrectPassword", "onCorrectPassword: ");
    }

    public void setPasswordListener(ResultCallback passwordListener) {
        this.passwordListener = passwordListener;
    }

    public void setForgottenPasswordListener(SimpleCallback forgottenPasswordListener) {

        this.forgottenPasswordListener = forgottenPasswordListener;
    }

    /**
     * Although it extends Thread, it is only posted to a Handler, so run executes on that
     * handler's thread and no separate thread is started.
     */
    private static class PasswordCheckTask extends Thread {

        private String password;
        private WeakReference<PinView> viewRef;

        public PasswordCheckTask(String password, WeakReference<PinView> viewRef) {
            this.password = password;
            this.viewRef = viewRef;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public void run() {
            // The view may already have been collected if the check fires after it is gone; then
            // the result is only logged.
            PinView pinView = viewRef.get();
            if (pinView != null) {
                Log.e("PinView", "onPasswordInserted");
                // The listener must be set before the fourth digit arrives. The pin is cleared
                // right after this call, so the listener must use the password argument, not the
                // view's pin.
                pinView.passwordListener.onResult(pinView, this.password);
                pinView.clearDots();
            } else {
                Log.e("PinView", "pinView is null!");
            }
        }
    }
}
