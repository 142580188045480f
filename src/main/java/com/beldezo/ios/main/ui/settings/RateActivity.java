/*
 * Asks the user to rate the app, send feedback or dismiss the prompt, shown fullscreen. The
 * fullscreen method is picked by SDK level before the layout is set. Rate opens the store listing
 * for this package, records the app as rated and closes. Feedback opens FeedbackActivity and keeps
 * this screen open. Later closes without recording anything.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.util.AppPreferences;
import com.beldezo.ios.utils.LockerUtils;
import com.moon.ios10.lockscreen.R;

public class RateActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Jelly Bean the window FULLSCREEN flag is used; from Jelly Bean on, the decor
        // view's system UI visibility flag is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setFullscreenLegacy();
        } else {
            setFullscreenImmersive();
        }

        setContentView(R.layout.activity_rate);

        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(R.id.activity_rate_rate_button).setOnClickListener(this);
        findViewById(R.id.activity_rate_feedback_button).setOnClickListener(this);
        findViewById(R.id.activity_rate_later).setOnClickListener(this);
    }

    private void setFullscreenLegacy() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullscreenImmersive() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_rate_rate_button:
                LockerUtils.init(getApplicationContext(), "RATE ACTIVITY RATE");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // no store app on the device
                }
                // Marked as rated as soon as the button is tapped, whether or not a store opens and
                // a rating is actually left.
                AppPreferences.setAppRated(getApplicationContext(), true);
                finish();
                break;
            case R.id.activity_rate_feedback_button:
                LockerUtils.init(getApplicationContext(), "RATE ACTIVITY FEEDBACK");
                // This screen is not finished, so returning from feedback shows the prompt again.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.activity_rate_later:
                // Closes without setting the rated flag.
                finish();
                break;
        }
    }
}
