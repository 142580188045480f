/*
 * Reads and writes the lockscreen's user settings and carries each change to the services it
 * affects. One instance at a time, created by init and fetched by getInstance, keeps a Context and
 * turns most calls into reads or writes on two preference classes. Lockscreen, weather and
 * security changes also start services, stop them or reset state. bindSettingsViews and
 * setSecurityViewsVisible copy the current state into settings-screen widgets, and setTheme stores
 * a style index that getNotificationLayout later maps back to a layout resource.
 */
package com.beldezo.ios.main.ui.settings.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.SecurityType;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;
import com.beldezo.ios.utils.LockerUtils;
import com.beldezo.ios.main.ui.settings.Theme;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.NotificationRemoteControllerService;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;

public class SettingsManager {
    private final Context context;

    /**
     * Set by init and replaced by each later init call; getInstance throws until the first one has
     * run.
     */
    private static SettingsManager instance;

    /**
     * Must run before any getInstance call. The Context passed here is kept for the instance's
     * whole life, and most methods use its application context.
     */
    public static void init(Context context){
        instance = new SettingsManager(context);
    }

    public static SettingsManager getInstance(){
        if(instance == null) throw new IllegalArgumentException("SettingsManager called without initialization!");
        return instance;
    }

    private SettingsManager(Context context){
        this.context = context;
    }

    /**
     * Flips the stored lockscreen flag and returns the new state. Disabling calls
     * startLockScreenServiceWithoutLock instead of stopping a service. In both branches the
     * service call comes before the preference write.
     */
    public boolean toggleLockscreen(){
        boolean isEnabled = isLockscreenEnabled();
        if(!isEnabled){
            ServiceLauncher.getInstance().startLockScreenService(context.getApplicationContext());
            AppPreferences.setLockscreenEnabled(context.getApplicationContext(), true);
            return true;
        }else {
            ServiceLauncher.getInstance().startLockScreenServiceWithoutLock(context.getApplicationContext());
            AppPreferences.setLockscreenEnabled(context.getApplicationContext(), false);
            return false;
        }
    }

    public boolean isLockscreenEnabled(){
        return AppPreferences.isLockscreenEnabled(context.getApplicationContext());
    }

    /**
     * Gives false without asking NotificationService on any device where AndroidVersion reports no
     * notification-listener support.
     */
    public boolean isNotificationAccessEnabled(){
        if (AndroidVersion.supportsNotificationListener()){
            return NotificationService.isNotificationAccessEnabled(context.getApplicationContext());
        }
        return false;
    }

    /**
     * Picks the listener to ask by API level: MusicService from Lollipop on,
     * NotificationRemoteControllerService on KitKat.
     */
    public boolean isMusicControlEnabled(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return MusicService.isListenerEnabled(context.getApplicationContext());
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return NotificationRemoteControllerService.isListenerEnabled(context.getApplicationContext());
        }
        // Below KitKat music control is always treated as enabled.
        return true;
    }

    /**
     * True unless credentials are stored with type UNDEFINED, so a missing credentials object also
     * yields true.
     */
    public boolean hasSecurityType(){
        LockCredentials credentials = AppPreferences.getSecuritySettings(context.getApplicationContext());
        return credentials == null || credentials.getSecurityType() != SecurityType.UNDEFINED;
    }

    /**
     * With no stored credentials (which hasSecurityType counts as secured), empty ones are stored
     * with the UNDEFINED type.
     */
    public void disablePin(){
        LockCredentials credentials = AppPreferences.getSecuritySettings(context.getApplicationContext());
        if(credentials == null) credentials = LockCredentials.createEmpty();
        credentials.setSecurityType(SecurityType.UNDEFINED);
        AppPreferences.setSecuritySettings(context.getApplicationContext(), credentials);
        LockerUtils.init(context, "SETTINGS DISABLE PIN");
    }

    /**
     * Sets switches for lockscreen, PIN and vibration from the current state, and shows enabled or
     * disabled text for notification access and music control.
     */
    public void bindSettingsViews(RMSwitch activeSwitch, TextViewWithFont notificationsIndicator, RMSwitch pinSwitch, TextViewWithFont musicIndicator, RMSwitch vibrationSwitch, ImageView imageView){
        activeSwitch.setChecked(isLockscreenEnabled());
        if(isNotificationAccessEnabled()){
            notificationsIndicator.setText(context.getResources().getString(R.string.enabled));
        }else{
            notificationsIndicator.setText(context.getResources().getString(R.string.disabled));
        }
        pinSwitch.setChecked(hasSecurityType());
        if(isMusicControlEnabled()){
            musicIndicator.setText(context.getResources().getString(R.string.enabled));
        }else{
            musicIndicator.setText(context.getResources().getString(R.string.disabled));
        }

        vibrationSwitch.setChecked(isVibrationEnabled());
    }

    public void set24HourFormat(boolean status){
        AppPreferences.set24HourFormat(context.getApplicationContext(), status);
    }
    public boolean is24HourFormat(){
        return AppPreferences.is24HourFormat(context);
    }

    public void setVibrationEnabled(boolean status){
        Log.e("SETTINGS M",  "vibrations: " + status);
        AppPreferences.setVibrationEnabled(context.getApplicationContext(), status);
    }
    public boolean isVibrationEnabled(){
        return AppPreferences.isVibrationEnabled(context);
    }

    /**
     * The flag is written to the weather client first. On enabling, the client starts only when
     * resolveConditions returns true; otherwise the flag stays on but nothing starts here.
     * Disabling always calls stop.
     */
    public void setWeatherEnabled(boolean status){
        OpenWeatherMapClient.get().setWeatherEnabled(status);
        if(status) {
            WorkingConditionResolver workingConditionResolver = new WorkingConditionResolver(context);
            if (workingConditionResolver.resolveConditions()) {
                OpenWeatherMapClient.get().start();
            }
        } else {
            OpenWeatherMapClient.get().stop();
        }
    }

    /**
     * Stores the text as the custom lockscreen text. A null argument throws on toString.
     */
    public void setCustomText(CharSequence text){
        com.beldezo.ios.main.util.AppPreferences.setCustomText(context, text.toString());
        Log.e("DIALOG F", text.toString());
    }

    /**
     * Restores the default by storing the swipe_to_unlock string, resolved in the locale current
     * at the time of the call, rather than clearing the value.
     */
    public void resetCustomText(){
        com.beldezo.ios.main.util.AppPreferences.setCustomText(context, context.getResources().getString(R.string.swipe_to_unlock));
    }

    /**
     * Returns the premium flag from util.AppPreferences.
     */
    public boolean isLockActive(){
        return com.beldezo.ios.main.util.AppPreferences.isPremium(context);
    }

    /**
     * Shows the three security rows when hasSecurityType is true and hides them with GONE
     * otherwise, so they take no space in the layout.
     */
    public void setSecurityViewsVisible(LinearLayout changePinLayout, LinearLayout changePinStyleLayout, LinearLayout changeEmailLayout){
        if(hasSecurityType()){
            changePinLayout.setVisibility(View.VISIBLE);
            changePinStyleLayout.setVisibility(View.VISIBLE);
            changeEmailLayout.setVisibility(View.VISIBLE);
        }else{
            changePinLayout.setVisibility(View.GONE);
            changePinStyleLayout.setVisibility(View.GONE);
            changeEmailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through setVibrationEnabled, so each toggle is also logged.
     */
    public void toggleVibration() {
        if(isVibrationEnabled()){
            setVibrationEnabled(false);
        }else{
            setVibrationEnabled(true);
        }
    }

    /**
     * Stores the theme as an index from 0 to 5 in this order. getNotificationLayout reads the same
     * numbers back, so both switches must change together. A theme with no case stores nothing and
     * keeps the previous style.
     */
    public void setTheme(Theme theme){
        switch (theme){
            case IOS_10:
                AppPreferences.setNotificationStyle(context, 0);
                break;
            case IOS_10_DARK:
                AppPreferences.setNotificationStyle(context, 1);
                break;
            case MARSHMALLOW:
                AppPreferences.setNotificationStyle(context, 2);
                break;
            case MARSHMALLOW_DARK:
                AppPreferences.setNotificationStyle(context, 3);
                break;
            case CONDENSED:
                AppPreferences.setNotificationStyle(context, 4);
                break;
            case CONDENSED_DARK:
                AppPreferences.setNotificationStyle(context, 5);
                break;
        }
    }

    /**
     * Reads the stored index, defaulting to 0, and maps it back to a layout. For example,
     * MARSHMALLOW_DARK stored as 3 returns notification_marshmallow_dark.
     */
    public int getNotificationLayout(){
        int themeId = AppPreferences.getNotificationStyle(context, 0);
        switch (themeId){
            case 0:
                return R.layout.notification_ios10;
            case 1:
                return R.layout.notification_ios10dark;
            case 2:
                return R.layout.notification_marshmallow;
            case 3:
                return R.layout.notification_marshmallow_dark;
            case 4:
                return R.layout.notification_condensed;
            case 5:
                return R.layout.notification_condensed_dark;
        }
        // Any index outside 0 to 5 falls back to the iOS 10 layout, the same one used when nothing
        // is stored.
        return R.layout.notification_ios10;
    }
}
