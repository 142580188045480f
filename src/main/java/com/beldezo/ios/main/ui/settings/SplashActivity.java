/*
 * On first launch on Android M or newer, shows an intro screen: once layout gives a panel its
 * position, the panel slides to the top and the start controls fade in, and the start button opens
 * manual configuration. All other launches go straight to SettingsActivity and finish.
 */
package com.beldezo.ios.main.ui.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;

public class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private CheckBox manualCheckbox;
    private AlertDialog dialog;
    private LinearLayout translateLayout;
    private LinearLayout firstTimeLayout;
    private TextViewWithFont startButton;
    private TextViewWithFont descriptionText;
    private static Handler handler = new Handler();
    int instructionImage = R.drawable.instruction_step_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only first launches on M or newer show the intro; every other case forwards at once, so
        // no layout is set.
        if (AppPreferences.isFirstTime(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setContentView(R.layout.splash);
                initViews();
            } else {
                openSettings();
            }

        } else {
            openSettings();
        }
    }

    private void initViews() {
        translateLayout = (LinearLayout) findViewById(R.id.translate_layout_2);
        // Waits for layout before reading the panel's position, because getY is not yet known
        // during onCreate.
        ViewTreeObserver vto = translateLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
        firstTimeLayout = (LinearLayout) findViewById(R.id.splash_first_time_layout);
        startButton = (TextViewWithFont) findViewById(R.id.splash_first_time_start_button);
        startButton.setClickable(true);
        startButton.setFocusable(true);
        startButton.setOnClickListener(this);
        descriptionText = (TextViewWithFont) findViewById(R.id.splash_description);
        manualCheckbox = (CheckBox) findViewById(R.id.splash_first_time_manual_checkbox);
    }

    private void animateTranslation(float value) {
        ValueAnimator translateAnimator = createTranslateAnimator(value);
        translateAnimator.start();
    }

    /**
     * Moves the panel's y from its laid-out position to 0 after a 1000 ms delay, over 500 ms; for
     * example, y 300 slides to 0. The activity is the listener, so onAnimationEnd starts the
     * fade-in.
     */
    private ValueAnimator createTranslateAnimator(float from) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, 0f);
        valueAnimator.setStartDelay(1000);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float yValue = (float) animation.getAnimatedValue();
                translateLayout.setY(yValue);
                translateLayout.invalidate();
            }
        });
        return valueAnimator;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any dialog still showing when the screen pauses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openSettings() {
        startActivity(new Intent(SplashActivity.this, SettingsActivity.class));
        finish();
    }

    public void setContentAlpha(float alpha) {
        firstTimeLayout.setAlpha(alpha);
    }

    /**
     * The start button is the only view registered, so any click here opens manual configuration
     * and closes the splash.
     */
    @Override
    public void onClick(View view) {
        startActivity(new Intent(SplashActivity.this, ManualConfigurationActivity.class));
        finish();
    }

    /**
     * Waits until the panel has a position above 0, then removes itself so later layout passes,
     * including those caused by setY, do not start the slide again.
     */
    @Override
    public void onGlobalLayout() {
        float y = translateLayout.getY();
        if (y > 0) {
            animateTranslation(translateLayout.getY());
            // Older platform versions use the earlier name of the same remove method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                translateLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                translateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * After the slide, the start controls become visible and fade from alpha 0 to 1 over 500 ms.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        firstTimeLayout.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setContentAlpha(alpha);
            }
        });
        alphaAnimator.setDuration(500);
        alphaAnimator.start();

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
