/*
 * Walks the user through granting permissions one ViewFlipper page at a time: draw over apps,
 * modify system settings, location, notification access and camera, then returns to
 * SettingsActivity. Each button checks its permission first and advances immediately if it is
 * already granted. Otherwise it opens the system screen or runtime prompt and advances from
 * onActivityResult or onRequestPermissionsResult once the grant is confirmed. Codes 7654 and 7653
 * return as activity results, and 7652 and 7651 as permission results.
 */
package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.moon.ios10.lockscreen.R;

public class ManualConfigurationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ManualConfigurationActivity.class.getSimpleName();
    /**
     * Holds one page per configuration step; showNext is the only way this class moves between
     * pages.
     */
    private ViewFlipper flipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_configuration);

        // The null check is needed because an intent that names only a component carries no
        // action. Any action other than AUTOMATIC_CONFIGURATION_FAILED is ignored.
        if (getIntent().getAction() != null){
            if (getIntent().getAction().equals("AUTOMATIC_CONFIGURATION_FAILED")) {

                new MaterialDialog.Builder(this)
                        .title("Automatic configuration error")
                        .contentColor(ContextCompat.getColor(this,R.color.black))
                        .titleColor(ContextCompat.getColor(this,R.color.black))
                        .content("Sorry, there was problem when using automatic configuration. Please use manual configuration method.")
                        .positiveText("Ok")
                        .positiveColor(ContextCompat.getColor(this,R.color.ios_green))
                        .autoDismiss(true)
                        .show();
            }
        }

        bindButtons();
    }

    /**
     * Must run after setContentView, because every view here is looked up in the inflated layout.
     * All six buttons share this activity as their listener and are told apart by view id in
     * onClick.
     */
    private void bindButtons() {
        flipper = (ViewFlipper) findViewById(R.id.manual_configuration_view_flipper);
        flipper.setOutAnimation(this,R.anim.slide_out_left);
        flipper.setInAnimation(this,R.anim.slide_in_right);
        TextViewWithFont drawDialog = (TextViewWithFont) findViewById(R.id.manual_configuration_button_draw_overlay);
        TextViewWithFont systemSettings = (TextViewWithFont) findViewById(R.id.manual_configuration_button_settings);
        TextViewWithFont location = (TextViewWithFont) findViewById(R.id.manual_configuration_button_location);
        TextViewWithFont notification = (TextViewWithFont) findViewById(R.id.manual_configuration_button_notifications);
        TextViewWithFont camera = (TextViewWithFont) findViewById(R.id.manual_configuration_button_camera);
        TextViewWithFont finish = (TextViewWithFont) findViewById(R.id.manual_configuration_button_finish);

        drawDialog.setOnClickListener(this);
        systemSettings.setOnClickListener(this);
        location.setOnClickListener(this);
        notification.setOnClickListener(this);
        camera.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manual_configuration_button_draw_overlay:
                requestOverlayPermission();
                break;

            case R.id.manual_configuration_button_settings:
                requestWriteSettings();
                break;

            case R.id.manual_configuration_button_location:
                requestLocationPermission();
                break;

            case R.id.manual_configuration_button_notifications:
                handleNotificationStep();
                break;

            case R.id.manual_configuration_button_camera:
                requestCameraPermission();
                break;

            case R.id.manual_configuration_button_finish:
                finishToSettings();
                break;
        }
    }

    /**
     * Opens SettingsActivity and finishes this activity, so pressing Back from settings does not
     * return to the tutorial.
     */
    private void finishToSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    /**
     * The step counts as granted when the device lacks notification-listener support or
     * NotificationService reports itself enabled. Only otherwise is the settings screen opened.
     */
    private void handleNotificationStep() {
        boolean hasPermission = !AndroidVersion.supportsNotificationListener() || NotificationService.isEnabled(getApplicationContext());
        if (!hasPermission) {
            openNotificationSettings();
        } else {
            flipper.showNext();
        }
    }

    /**
     * Opens the notification-listener settings screen where that is supported, and the
     * accessibility settings screen otherwise.
     */
    private void openNotificationSettings() {
        if (AndroidVersion.supportsNotificationListener()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    /**
     * Overlay access is granted on a system screen, so its outcome comes back through
     * onActivityResult with code 7654 rather than through a permission callback.
     */
    public void requestOverlayPermission() {
        if (!OverlayPermissions.hasOverlayPermission(getApplicationContext())) {
            // The package: URI points the settings screen at this app's own entry.
            Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(overlay, 7654);
        } else {
            flipper.showNext();
        }

    }

    /**
     * Follows the same pattern as the overlay step, for the write-settings permission, returning
     * under code 7653.
     */
    public void requestWriteSettings() {
        if (!OverlayPermissions.hasWriteSettings(getApplicationContext())) {
            Intent writeSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            writeSettings.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(writeSettings, 7653);
        } else {
            flipper.showNext();
        }
    }

    /**
     * Runtime location step; the user's answer arrives in onRequestPermissionsResult under code
     * 7652.
     */
    public void requestLocationPermission() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    7652);
        } else {
            flipper.showNext();
        }
    }

    /**
     * Runtime camera step; the user's answer arrives in onRequestPermissionsResult under code
     * 7651.
     */
    public void requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    7651);
        } else {
            flipper.showNext();
        }
    }

    /**
     * Returns true only when the permission is currently granted to this app.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7653:
                if (OverlayPermissions.hasWriteSettings(getApplicationContext())) {
                    flipper.showNext();
                }
                break;
            case 7654:
                if (OverlayPermissions.hasOverlayPermission(getApplicationContext())) {
                    flipper.showNext();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For the camera code, an empty result array from a cancelled request is passed to the
            // superclass, and a denial leaves the page unchanged.
            case 7651: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    flipper.showNext();
                    }

                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }

            case 7652:
                // Only grantResults[0] is read because each request asks for a single permission.
                // A cancelled request gives length 0 and does not advance.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    flipper.showNext();
                }
                break;
            // Any other request code is left to the superclass.
            default: {

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }

        }
    }

}
