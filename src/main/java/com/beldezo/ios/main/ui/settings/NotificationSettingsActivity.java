/*
 * Shows the lock-screen notification settings, which are a wake-screen toggle backed by the
 * wakelock preference and a button that opens the app picker. On creation it loads the stored
 * wakelock flag into the switch and registers the listeners. Then, if the platform supports
 * notification listeners and access is missing, it sends the user straight to the system listener
 * settings. The preference is written from two places: the switch's own state callback and the
 * separate wake-screen button.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;

/**
 * Implements RMSwitch.RMSwitchObserver so the wake-screen switch reports its toggles back through
 * onCheckStateChange(), which stores the wakelock preference.
 */
public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener, RMSwitch.RMSwitchObserver {

    private RMSwitch wakeScreenSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        initViews();
    }

    private void initViews() {
        wakeScreenSwitch = (RMSwitch) findViewById(R.id.notifications_settings_wake_screen_switch);
        Button wakeScreenButton = (Button) findViewById(R.id.notifications_settings_wake_screen_button);
        Button chooseAppsButton = (Button) findViewById(R.id.notifications_settings_choose_apps_button);

        // The stored value is applied before the observer is registered, so loading it can never
        // write back to the preference.
        wakeScreenSwitch.setChecked(AppPreferences.isWakelockEnabled(this));
        wakeScreenSwitch.addSwitchObserver(this);

        wakeScreenButton.setOnClickListener(this);
        chooseAppsButton.setOnClickListener(this);

        // Runs on every onCreate, so a recreated screen prompts again for as long as access is
        // still missing.
        checkNotificationAccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifications_settings_wake_screen_button:
                // setChecked does not notify the switch observers, so the preference is saved here.
                wakeScreenSwitch.setChecked(!wakeScreenSwitch.isChecked());
                AppPreferences.setWakelockEnabled(this, wakeScreenSwitch.isChecked());
                break;
            case R.id.notifications_settings_choose_apps_button:
                Intent intent = new Intent(this, ApplicationPickerActivity.class);
                startActivity(intent);
                break;
        }
    }

    // Opens the system listener settings when notification access has not been granted yet
    private void checkNotificationAccess() {
        // On versions without listener support the access check is skipped and no settings screen
        // is opened.
        if (AndroidVersion.isNotificationListenerSupported()) {
            final boolean notificationAccessEnabled = NotificationService.isNotificationAccessEnabled(getApplicationContext());
            if (!notificationAccessEnabled) {
                openNotificationSettings();
            }
        }
    }

    private void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        // Covers toggles made on the switch itself; the button path in onClick stores the value on
        // its own.
        AppPreferences.setWakelockEnabled(this, isChecked);
    }
}
