/*
 * Runs the main settings screen of a lock screen app: each settings row and switch reads or
 * changes shared state in the SettingsManager singleton, or opens another screen. onCreate sets up
 * ads, runs first-launch setup, builds the permission helper, binds views and syncs the switches,
 * and onResume syncs them again. The wallpaper change runs in steps: the storage permission check,
 * then a chooser dialog, then a gallery pick (request 113), then a UCrop crop (request 1919), and
 * finally saving the cropped URI.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.PinStyle;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.DisplayUtils;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.beldezo.ios.utils.LockerUtils;
import com.beldezo.ios.helpers.ads.OtherLockersActivity;
import com.beldezo.ios.main.permission.PermissionHelper;
import com.beldezo.ios.main.permission.PermissionType;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.ui.settings.weather.WeatherActivity;
import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.main.ui.wallpaper.PreloadedWallpapersActivity;
import com.beldezo.ios.main.util.BlurredWallpaperSaver;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.NotificationRemoteControllerService;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import caldano.com.adslibrary.AdNetwork;
import caldano.com.adslibrary.InterstitialAdsManager;
import caldano.com.adslibrary.homeads.HomeAds;
import caldano.com.adslibrary.homeads.banner.containers.HomeAdSettingsBanner;
import caldano.com.adslibrary.networkservices.NetworkServices;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for row clicks, permission results, Play services connection failures and switch
 * changes, and routes each one by view id or permission type.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, PermissionHelper.PermissionCallback, RMSwitch.RMSwitchObserver {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Created when the class loads and shared by every instance, so posted work runs on the looper
     * of the thread that loaded the class.
     */
    private static Handler handler = new Handler();
    private LinearLayout rateAppLayout;
    private LinearLayout lockscreenActiveLayout;
    private RMSwitch lockscreenActiveSwitch;
    private LinearLayout notificationsLayout;
    private LinearLayout musicLayout;
    private LinearLayout weatherLayout;
    private LinearLayout otherLockersLayout;
    private LinearLayout enablePinLayout;
    private RMSwitch pinSwitch;
    private LinearLayout changePinLayout;
    private LinearLayout changePinStyleLayout;
    private LinearLayout changeEmailLayout;
    private LinearLayout disableSystemLockLayout;
    /**
     * Assigned each time showRateDialog builds a dialog; the dialog's button listeners dismiss
     * whichever dialog was assigned last.
     */
    private AlertDialog rateDialog;
    private LinearLayout timeFormatLayout;
    private LinearLayout changeWallpaperLayout;
    private LinearLayout changeNotificationStyleLayout;
    private LinearLayout changeUnlockTextLayout;
    private LinearLayout enableVibrationLayout;
    private RMSwitch vibrationSwitch;
    private LinearLayout upgradePremiumLayout;
    private TextViewWithFont notificationsIndicator;
    private TextViewWithFont musicIndicator;
    /**
     * Built in onCreate before any click can arrive; the wallpaper row and
     * onRequestPermissionsResult both go through it.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        initAds();
        // First-run defaults are written before refreshSwitches reads them, so a new install's
        // switches show the initial state.
        initLockscreen();
        initPermissionHelper();
        // Must run before refreshSwitches, which hands these view fields to SettingsManager and
        // would otherwise pass nulls.
        initViews();
        refreshSwitches();
        logKeyHashes(this);
        com.beldezo.ios.main.util.DisplayUtils.initFontSizes(this);
        HomeAds.subscribeToTopics(this);
        HomeAdSettingsBanner homeAdSettingsBanner = (HomeAdSettingsBanner) findViewById(R.id.home_ad_settings_banner);
        // The banner gets the same isLockActive flag that hides the upgrade row, turns off
        // interstitials and unlocks the later notification styles.
        homeAdSettingsBanner.setLockActive(SettingsManager.getInstance().isLockActive());
        placeholder();
    }

    private void placeholder() {
    }

    /**
     * Interstitials are set up on every create, but setDisabled turns them off whenever
     * isLockActive is true.
     */
    private void initAds() {
        InterstitialAdsManager.create(this, "ca-app-pub-0000000000000000~0000000000")
                .setAdNetwork(AdNetwork.ADMOB)
                .setDisabled(SettingsManager.getInstance().isLockActive())
                .setAdIds("ca-app-pub-0000000000000000/0000000000", "YOUR_FACEBOOK_PLACEMENT_ID")
                .show();
    }

    /**
     * Runs only while the first-time flag is set; it stores empty credentials with the iOS PIN
     * style, clears the flag so this never runs again, turns the lock screen on, starts its
     * service and records installed apps as allowed.
     */
    private void initLockscreen() {
        if (AppPreferences.isFirstTime(getApplicationContext())) {
            LockCredentials security = LockCredentials.createEmpty();
            security.setPinStyleType(PinStyle.IOS_STYLE);
            AppPreferences.setSecuritySettings(this, security);
            AppPreferences.setFirstTime(this, false);
            AppPreferences.setLockscreenEnabled(getApplicationContext(), true);
            ServiceLauncher.getInstance().startLockScreenService(this);
            // Runs on the main thread via the handler, not as a separate thread
            handler.post(new InstalledPackagesLoader(this));
            com.beldezo.ios.main.util.DisplayUtils.initFontSizes(this);
            NetworkServices.initialize(this);
        }
    }

    /**
     * Logs a Base64-encoded SHA digest of each signing certificate of the named package; if the
     * package is missing or the digest is unavailable, the exception is caught and nothing is
     * logged.
     */
    public void logKeyHashes(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("caldano.com.adsapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    private void initPermissionHelper() {
        PermissionHelper.Builder builder = new PermissionHelper.Builder(this);
        permissionHelper = builder
                .setCallback(this)
                .build();
    }

    /**
     * Every row uses this activity as its click listener, and onClick tells them apart by id; the
     * three switches report to onCheckStateChange instead.
     */
    private void initViews() {
        rateAppLayout = (LinearLayout) findViewById(R.id.settings_rate_app_layout);
        lockscreenActiveLayout = (LinearLayout) findViewById(R.id.settings_lockscreen_active_layout);
        notificationsLayout = (LinearLayout) findViewById(R.id.settings_notifications_layout);
        musicLayout = (LinearLayout) findViewById(R.id.settings_music_layout);
        weatherLayout = (LinearLayout) findViewById(R.id.settings_weather);
        otherLockersLayout = (LinearLayout) findViewById(R.id.settings_lockscreen_other_lockers_layout);
        enablePinLayout = (LinearLayout) findViewById(R.id.settings_enable_pin_layout);
        changePinLayout = (LinearLayout) findViewById(R.id.settings_change_pin_layout);
        changePinStyleLayout = (LinearLayout) findViewById(R.id.settings_change_pin_style);
        changeEmailLayout = (LinearLayout) findViewById(R.id.settings_change_email);
        disableSystemLockLayout = (LinearLayout) findViewById(R.id.settings_disable_system_lock_screen);
        timeFormatLayout = (LinearLayout) findViewById(R.id.settings_time_format_layout);
        changeWallpaperLayout = (LinearLayout) findViewById(R.id.settings_change_wallpaper_layout);
        changeNotificationStyleLayout = (LinearLayout) findViewById(R.id.settings_change_notification_style_layout);
        changeUnlockTextLayout = (LinearLayout) findViewById(R.id.settings_change_unlock_text);
        enableVibrationLayout = (LinearLayout) findViewById(R.id.settings_enable_vibration);
        upgradePremiumLayout = (LinearLayout) findViewById(R.id.activity_settings_upgrade_premium);

        notificationsIndicator = (TextViewWithFont) findViewById(R.id.settings_notifications_indicator);
        musicIndicator = (TextViewWithFont) findViewById(R.id.settings_music_indicator);

        vibrationSwitch = (RMSwitch) findViewById(R.id.settings_enable_vibration_switch);
        lockscreenActiveSwitch = (RMSwitch) findViewById(R.id.settings_lockscreen_active_switch);
        pinSwitch = (RMSwitch) findViewById(R.id.settings_enable_pin_switch);

        rateAppLayout.setOnClickListener(this);
        lockscreenActiveLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        weatherLayout.setOnClickListener(this);
        otherLockersLayout.setOnClickListener(this);
        enablePinLayout.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        changePinStyleLayout.setOnClickListener(this);
        changeEmailLayout.setOnClickListener(this);
        disableSystemLockLayout.setOnClickListener(this);
        timeFormatLayout.setOnClickListener(this);
        changeWallpaperLayout.setOnClickListener(this);
        changeNotificationStyleLayout.setOnClickListener(this);
        changeUnlockTextLayout.setOnClickListener(this);
        enableVibrationLayout.setOnClickListener(this);
        upgradePremiumLayout.setOnClickListener(this);

        lockscreenActiveSwitch.addSwitchObserver(this);
        vibrationSwitch.addSwitchObserver(this);
        pinSwitch.addSwitchObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the row; nothing here shows it again if the flag is later cleared.
        if (SettingsManager.getInstance().isLockActive()) {
            upgradePremiumLayout.setVisibility(View.GONE);
        }
        // Checked on every resume because PinActivity or the PIN switch may have added or removed
        // the PIN while this screen was in the background.
        SettingsManager.getInstance().setSecurityViewsVisible(changePinLayout, changePinStyleLayout, changeEmailLayout);
        refreshSwitches();
    }

    /**
     * Back opens RateActivity until the app is marked rated, and this screen finishes in both
     * cases; returning true consumes the key, while other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!com.beldezo.ios.main.util.AppPreferences.isAppRated(getApplicationContext())) {
                    startActivity(new Intent(SettingsActivity.this, RateActivity.class));
                    finish();
                } else {
                    finish();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The result comes back under request code 113, which onActivityResult passes to
     * cropWallpaper.
     */
    public void pickImageFromGallery() {
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(in, 113);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_settings_upgrade_premium:
                openInAppBilling();
                break;
            case R.id.settings_lockscreen_other_lockers_layout:
                startActivity(new Intent(SettingsActivity.this, OtherLockersActivity.class));
                break;
            case R.id.settings_rate_app_layout:
                startActivity(new Intent(SettingsActivity.this, RateActivity.class));
                break;
            case R.id.settings_lockscreen_active_layout:
                // The active-lockscreen row calls toggleLockscreen on SettingsManager, as the active
                // switch in onCheckStateChange() does. The weather client follows its own stored flag.
                SettingsManager.getInstance().toggleLockscreen();
                SettingsManager.getInstance().setWeatherEnabled(OpenWeatherMapClient.get().isWeatherEnabled());
                // Re-reads the stored values into the switches so they match the toggle that just
                // happened.
                refreshSwitches();
                break;
            case R.id.settings_notifications_layout:
                openNotificationSettings();
                break;
            case R.id.settings_weather:
                startActivity(new Intent(SettingsActivity.this, WeatherActivity.class));
                break;
            case R.id.settings_music_layout:
                openMusicSettings();
                break;
            case R.id.settings_time_format_layout:
                openTimeFormat();
                break;
            case R.id.settings_disable_system_lock_screen:
                // Opens the system screen for choosing a device lock, where the user can switch
                // the built-in lock screen off.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            case R.id.settings_enable_vibration:
                SettingsManager.getInstance().toggleVibration();
                refreshSwitches();
                break;
            case R.id.settings_change_wallpaper_layout:
                // If requestPermission returns true the chooser opens at once; otherwise the
                // WALLPAPER case in onPermissionGranted opens it after the user grants access.
                if (permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionType.WALLPAPER)) {
                    showWallpaperChooser();
                }
                break;
            case R.id.settings_change_notification_style_layout:
                showNotificationStyleDialog();
                break;
            case R.id.settings_change_unlock_text:
                Dialogs.showChangeUnlockTextDialog(SettingsActivity.this);
                break;
            case R.id.settings_enable_pin_layout:
                togglePin();
                break;
            case R.id.settings_change_pin_layout:
                final Intent pinActivityIntent = new Intent(SettingsActivity.this, PinActivity.class);
                // Request 112 has no case in onActivityResult, so changes made in PinActivity show
                // up through the onResume refresh.
                startActivityForResult(pinActivityIntent, 112);
                break;
            case R.id.settings_change_pin_style:
                startActivity(new Intent(SettingsActivity.this, KeypadStyleActivity.class));
                break;
            case R.id.settings_change_email:
                startActivity(new Intent(SettingsActivity.this, RecoveryEmail.class));
                break;

        }
    }

    /**
     * Picks the listener check by OS level: MusicService from Lollipop on,
     * NotificationRemoteControllerService on KitKat. Below KitKat access stays true and only the
     * toast appears; with the listener disabled, the user is sent to grant access.
     */
    private void openMusicSettings() {
        boolean access = true;

        if (AndroidVersion.isLollipopOrNewer()) {
            if (!MusicService.isListenerEnabled(getApplicationContext())) {
                access = false;
            }
        } else if (AndroidVersion.isKitKatOrNewer()) {
            if (!NotificationRemoteControllerService.isListenerEnabled(getApplicationContext())) {
                access = false;
            }
        }
        if (!access) {
            openNotificationAccess();
        } else {
            Toast.makeText(this, "Music Player is on", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Below JELLY_BEAN_MR2 the notification settings open without any listener check; from that
     * level on, the notification listener must be enabled first.
     */
    private void openNotificationSettings() {
        if (!AndroidVersion.isJellyBeanMr2OrNewer() || NotificationService.isListenerEnabled(getApplicationContext())) {
            startActivity(new Intent(SettingsActivity.this, NotificationSettingsActivity.class));
        } else {
            openNotificationAccess();
        }
    }

    /**
     * Notification listener settings exist from JELLY_BEAN_MR2; older versions open accessibility
     * settings instead.
     */
    private void openNotificationAccess() {
        if (AndroidVersion.isJellyBeanMr2OrNewer()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    private void openTimeFormat() {
        // Passes the current format so the dialog can mark the selected option.
        Dialogs.showTimeFormatDialog(SettingsActivity.this, SettingsManager.getInstance().is24HourFormat());
    }

    /**
     * With a PIN set, it is removed at once; without one, PinActivity is started without a request
     * code, so the refresh below runs before a new PIN exists and the later onResume refresh shows
     * it.
     */
    private void togglePin() {
        if (SettingsManager.getInstance().hasSecurityType()) {
            SettingsManager.getInstance().disablePin();
        } else {
            final Intent pinActivityIntent = new Intent(SettingsActivity.this, PinActivity.class);
            startActivity(pinActivityIntent);
        }
        refreshSwitches();
        SettingsManager.getInstance().setSecurityViewsVisible(changePinLayout, changePinStyleLayout, changeEmailLayout);
    }

    private void refreshSwitches() {
        // The views are passed in a fixed order and the last one is null; SettingsManager sets
        // their state from stored values.
        SettingsManager.getInstance().bindSettingsViews(lockscreenActiveSwitch, notificationsIndicator, pinSwitch, musicIndicator, vibrationSwitch, null);
    }

    private void showWallpaperChooser() {
        new MaterialDialog.Builder(this)
                .title(R.string.change_wallpaper)
                .autoDismiss(true)
                .items(R.array.change_wallpaper_array)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                openPremiumWallpapers();
                                break;
                            case 1:
                                openStandardWallpapers();
                                break;
                            case 2:
                                pickImageFromGallery();
                                break;
                        }
                        // Returning true accepts the choice, and autoDismiss closes the dialog.
                        return true;
                    }
                })
                .show();
    }

    private void openStandardWallpapers() {
        Intent intent = new Intent(SettingsActivity.this, PreloadedWallpapersActivity.class);
        // The same activity serves both sets; this extra picks the standard set, and the result
        // comes back under request 114.
        intent.putExtra("wallpaper.resource", AccountType.STANDARD);
        startActivityForResult(intent, 114);
    }

    private void openInAppBilling() {
        startActivity(new Intent(SettingsActivity.this, InAppBilling.class));
    }

    private void openPremiumWallpapers() {
        Intent intent = new Intent(SettingsActivity.this, PreloadedWallpapersActivity.class);
        // Same launch as openStandardWallpapers, but the extra selects the premium set.
        intent.putExtra("wallpaper.resource", AccountType.PREMIUM);
        startActivityForResult(intent, 114);
    }

    private void showNotificationStyleDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.change_notification)
                .autoDismiss(true)
                .items(R.array.change_notifiacation_style_array)
                .itemsCallbackSingleChoice(AppPreferences.getNotificationStyle(this, 0), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The list index indexes Theme.values() directly, so the string array must
                        // list styles in enum order and be no longer than the enum. For example,
                        // choosing index 3 while isLockActive is false opens billing and leaves
                        // the theme unchanged.
                        Theme theme = Theme.values()[which];

                        // The first two styles are free, the rest need premium
                        if (which <= 1) {
                            SettingsManager.getInstance().setTheme(theme);
                        } else if (SettingsManager.getInstance().isLockActive()) {
                            SettingsManager.getInstance().setTheme(theme);
                        } else {
                            openInAppBilling();
                        }
                        return true;
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, including a crop the user backed out of.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 113:
                    LockerUtils.init(getApplicationContext(), "WALLPAPER GALLERY");
                    // The image picked in the gallery comes back as the intent's data URI and is
                    // handed to UCrop as the source.
                    Uri selectedImage = data.getData();
                    cropWallpaper(selectedImage);
                    break;
                case 1919:
                    // A successful crop shows the rate prompt first, and the wallpaper is then
                    // saved behind it.
                    showRateDialog();
                    applyCroppedWallpaper(data);
                    break;
            }
        }
    }

    /**
     * Builds a borderless dialog from a custom layout. Rate tries to open the store page for this
     * package, and Later only dismisses the dialog.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.new_rate_dialog, null);
        TextViewWithFont rateButton = (TextViewWithFont) dialogView.findViewById(R.id.rate_dialog_button_rate);
        TextViewWithFont laterButton = (TextViewWithFont) dialogView.findViewById(R.id.rate_dialog_button_later);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    // no store app on the device
                }
                // Runs after the try block, so the app is marked rated even when no store app
                // could handle the link; from then on the back key skips RateActivity.
                com.beldezo.ios.main.util.AppPreferences.setAppRated(getApplicationContext(), true);
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        rateDialog = builder.create();
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rateDialog.show();
    }

    /**
     * Writes the crop to a file named wallpaper in an ioslock folder on external storage, so each
     * crop overwrites the last.
     */
    public void cropWallpaper(Uri source) {
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(Environment.getExternalStorageDirectory() + "/ioslock");
        if (!dir.exists()) {
            dir.mkdir();
        }
        Uri destination = Uri.fromFile(new File(path + "/ioslock", "wallpaper"));
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.ucrop_toolbar));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_toolbar));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.ucrop_toolbar));
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = DisplayUtils.getDisplayWidth(display);
        int screenHeight = DisplayUtils.getMaxHeight(display);
        // The aspect ratio and maximum size both come from the display. For example, 1080 by 1920
        // gives a 1080:1920 ratio and output of at most 1080 by 1920 pixels. The result returns
        // under 1919.
        UCrop.of(source, destination)
                .withAspectRatio((float) screenWidth, (float) screenHeight)
                .withMaxResultSize(screenWidth, screenHeight)
                .withOptions(options)
                .start(this, 1919);
    }

    /**
     * Because the output path is always the same, Picasso's cached image for that URI is cleared
     * so the new wallpaper loads instead of the old one.
     */
    private void applyCroppedWallpaper(Intent data) {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // A blurred copy is saved from the same URI before the plain wallpaper path is stored.
            BlurredWallpaperSaver.saveBlurredWallpaper(this, resultUri.toString());
            AppPreferences.setWallpaperImage(this, resultUri.toString());
            Picasso.with(this).invalidate(resultUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the helper is what triggers onPermissionGranted or
        // onPermissionDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(String[] permissions, PermissionType permissionType) {
        switch (permissionType) {
            // WALLPAPER is the only permission type this screen handles; it resumes the wallpaper
            // change the click started.
            case WALLPAPER:
                showWallpaperChooser();
                break;
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions, PermissionType permissionType) {
        Log.e("permissions", "denied");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("Settings", "onConnectionFailed: " + result.getErrorMessage());
    }

    /**
     * Handles the three switches by view id; the rows that contain them have separate click paths
     * in onClick.
     */
    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        switch (switchView.getId()) {
            case R.id.settings_lockscreen_active_switch:
                // toggleLockscreen flips the stored state, so it is called only when the switch
                // differs from that state; a switch that already matches causes no change.
                if (isChecked != SettingsManager.getInstance().isLockscreenEnabled())
                    SettingsManager.getInstance().toggleLockscreen();
                break;
            case R.id.settings_enable_vibration_switch:
                SettingsManager.getInstance().setVibrationEnabled(isChecked);
                break;
            case R.id.settings_enable_pin_switch:
                Log.e(TAG, "pin: " + isChecked);

                // Turning the switch off removes the PIN and hides the change-PIN, style and email
                // rows; turning it on opens PinActivity under request 112 to set a PIN.
                if (!isChecked) {
                    SettingsManager.getInstance().disablePin();
                    SettingsManager.getInstance().setSecurityViewsVisible(changePinLayout, changePinStyleLayout, changeEmailLayout);
                } else {
                    final Intent pinActivityIntent = new Intent(this, PinActivity.class);
                    startActivityForResult(pinActivityIntent, 112);
                }
                break;
        }
    }

    /**
     * Holds the context weakly so a pending run does not keep a finished activity alive; if the
     * context is gone, run does nothing.
     */
    public static class InstalledPackagesLoader extends Thread {
        private WeakReference<Context> contextRef;

        private InstalledPackagesLoader(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            final Context context = contextRef.get();
            if (context == null)
                return;
            // Flags of 0 request basic package info, which is enough to read package names.
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            final Set<String> installed = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).packageName;
                installed.add(name);
            }
            // The set removes duplicate names, and all of them are stored through the application
            // context.
            AppPreferences.addAllowedApps(context.getApplicationContext(), installed);
        }
    }
}
