package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.util.PreferenceUtils;
import com.beldezo.ios.remotecontroller.MusicService;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.domain.security.SecurityType;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the Settings home rows and switches (jobs 1, 2, 5, 6, 7, 8, 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static Intent click(Activity activity, int id) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static MaterialDialog choose(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private boolean lockServiceStartedWithDisable(boolean disable) {
        boolean found = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            found |= LockScreenService.class.getName().equals(started.getComponent().getClassName())
                    && started.getBooleanExtra("disable_lock", false) == disable;
        }
        return found;
    }

    @Test
    public void lockRowAndSwitchDisarmAndArmTheLockAndTheSwitchShowsIt() {
        SettingsActivity settings = openSettings();
        RMSwitch lockSwitch = (RMSwitch) settings.findViewById(R.id.settings_lockscreen_active_switch);
        assertTrue(lockSwitch.isChecked());
        shadowOf(app).clearStartedServices();

        lockSwitch.performClick();
        assertFalse(AppPreferences.isLockscreenEnabled(app));
        assertTrue(lockServiceStartedWithDisable(true));

        OpenWeatherMapClient.get().setWeatherEnabled(false);
        click(settings, R.id.settings_lockscreen_active_layout);
        assertTrue(AppPreferences.isLockscreenEnabled(app));
        // the weather the user turned off stays off
        assertFalse(OpenWeatherMapClient.get().isWeatherEnabled());
        assertTrue(lockSwitch.isChecked());
        assertTrue(lockServiceStartedWithDisable(false));

        // a switch restored to the stored state reports it; that must not flip the setting
        settings.onCheckStateChange(lockSwitch, true);
        assertTrue(AppPreferences.isLockscreenEnabled(app));
    }

    @Test
    public void pinSwitchOpensPinScreenAndPinRowDisablesAStoredPin() {
        SettingsActivity settings = openSettings();
        int[] pinRows = {R.id.settings_change_pin_layout, R.id.settings_change_pin_style, R.id.settings_change_email};
        for (int id : pinRows) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        settings.findViewById(R.id.settings_enable_pin_switch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PinActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(112, started.requestCode);

        AppPreferences.setSecuritySettings(app, LockCredentials.createForPin("1234", PinStyle.IOS_STYLE));
        settings = openSettings();
        assertTrue(settings.<RMSwitch>findViewById(R.id.settings_enable_pin_switch).isChecked());
        for (int id : pinRows) {
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
        }
        assertNull(click(settings, R.id.settings_enable_pin_layout));
        assertEquals(SecurityType.UNDEFINED, AppPreferences.getSecuritySettings(app).getSecurityType());
        assertFalse(settings.<RMSwitch>findViewById(R.id.settings_enable_pin_switch).isChecked());
        for (int id : pinRows) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        // with no PIN the row opens the PIN screen
        assertEquals(PinActivity.class.getName(), click(settings, R.id.settings_enable_pin_layout).getComponent().getClassName());
    }

    @Test
    public void disablePinWithNoStoredCredentialsStoresNoSecurity() {
        AppPreferences.setFirstTime(app, false);
        SettingsActivity settings = openSettings();
        settings.onCheckStateChange(settings.<RMSwitch>findViewById(R.id.settings_enable_pin_switch), false);
        assertEquals(SecurityType.UNDEFINED, AppPreferences.getSecuritySettings(app).getSecurityType());
    }

    @Test
    public void timeFormatUnlockTextVibrationAndSystemLockRows() {
        SettingsActivity settings = openSettings();
        assertTrue(PreferenceUtils.getTimeTextSize(app) > 0 && PreferenceUtils.getDateTextSize(app) > 0);

        click(settings, R.id.settings_time_format_layout);
        assertEquals(1, choose(1).getSelectedIndex());
        assertFalse(AppPreferences.is24HourFormat(app));
        click(settings, R.id.settings_time_format_layout);
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        choose(0);
        assertTrue(AppPreferences.is24HourFormat(app));

        String swipe = settings.getString(R.string.swipe_to_unlock);
        click(settings, R.id.settings_change_unlock_text);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("Hello there");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Hello there", PreferenceUtils.getCustomText(app, swipe));
        click(settings, R.id.settings_change_unlock_text);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Hello there", PreferenceUtils.getCustomText(app, swipe));
        click(settings, R.id.settings_change_unlock_text);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(swipe, PreferenceUtils.getCustomText(app, "other"));

        RMSwitch vibration = (RMSwitch) settings.findViewById(R.id.settings_enable_vibration_switch);
        boolean before = AppPreferences.isVibrationEnabled(app);
        assertEquals(before, vibration.isChecked());
        click(settings, R.id.settings_enable_vibration);
        assertEquals(!before, AppPreferences.isVibrationEnabled(app));
        assertEquals(!before, vibration.isChecked());
        vibration.performClick();
        assertEquals(before, AppPreferences.isVibrationEnabled(app));

        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD,
                click(settings, R.id.settings_disable_system_lock_screen).getAction());
    }

    @Test
    public void notificationStyleFreeStylesStoredPremiumStylesOpenThePurchaseScreen() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.settings_change_notification_style_layout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        assertEquals(0, dialog.getSelectedIndex());
        choose(1);
        assertEquals(1, AppPreferences.getNotificationStyle(app, -1));
        click(settings, R.id.settings_change_notification_style_layout);
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        choose(2);
        assertEquals(InAppBilling.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppPreferences.getNotificationStyle(app, -1));
    }

    @Test
    public void notificationAndMusicRowsFollowListenerAccess() {
        SettingsActivity settings = openSettings();
        TextView notifications = (TextView) settings.findViewById(R.id.settings_notifications_indicator);
        TextView music = (TextView) settings.findViewById(R.id.settings_music_indicator);
        assertEquals(settings.getString(R.string.disabled), notifications.getText().toString());
        assertEquals(settings.getString(R.string.disabled), music.getText().toString());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(settings, R.id.settings_notifications_layout).getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(settings, R.id.settings_music_layout).getAction());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString() + ":"
                        + new ComponentName(app, MusicService.class).flattenToString());
        settings = openSettings();
        notifications = (TextView) settings.findViewById(R.id.settings_notifications_indicator);
        music = (TextView) settings.findViewById(R.id.settings_music_indicator);
        assertEquals(settings.getString(R.string.enabled), notifications.getText().toString());
        assertEquals(settings.getString(R.string.enabled), music.getText().toString());
        assertEquals(NotificationSettingsActivity.class.getName(),
                click(settings, R.id.settings_notifications_layout).getComponent().getClassName());
        assertNull(click(settings, R.id.settings_music_layout));
        assertEquals("Music Player is on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateRowAndBackKeyOpenRateScreenUntilRated() {
        SettingsActivity settings = openSettings();
        assertEquals(RateActivity.class.getName(), click(settings, R.id.settings_rate_app_layout).getComponent().getClassName());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(RateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        com.beldezo.ios.main.util.AppPreferences.setAppRated(app, true);
        settings = openSettings();
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }
}
