/*
 * Runs the first-launch tutorial, a six-page pager in which each permission page must be satisfied
 * before the user can move on. onPageSelected locks swiping while a page's permission is missing.
 * The grant paths unlock it: onActivityResult for the overlay and write-settings screens, and the
 * PermissionHelper callbacks for location and camera. The fragments call back through
 * TutorialListener, and the lockscreen is switched on once write settings or location is granted.
 * The tutorial ends by opening SettingsActivity, either from the last page or after the camera
 * permission is granted.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.Manifest;
import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.lockscreentemplate.notifications.OverlayPermissions;
import com.caldano.lockscreentemplate.notifications.ServiceLauncher;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.main.permission.PermissionHelper;
import com.beldezo.ios.main.permission.PermissionType;
import com.beldezo.ios.main.ui.settings.NotificationSettingsActivity;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.moon.ios10.lockscreen.R;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class TutorialActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, com.beldezo.ios.main.permission.PermissionHelper.PermissionCallback, TutorialListener {

    NonSwipeableViewPager pager;
    TutorialPagerAdapter pagerAdapter;
    PermissionHelper permissionHelper;

    /**
     * Index of the notifications page. As a final field with a constant value it can serve as a
     * case label in onPageSelected, and it must match TutorialPagerAdapter.
     */
    final int notificationsPage = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("tutorial", "onCreate");
        super.onCreate(savedInstanceState);
        // Below Jelly Bean the window fullscreen flag is used; later versions hide the status bar
        // through system UI visibility.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            applyLegacyFullscreen();
        } else {
            hideSystemUi();
        }
        // Its results reach this activity through onPermissionGranted and onPermissionDenied, but
        // only because onRequestPermissionsResult forwards them.
        permissionHelper = new PermissionHelper.Builder(this)
        .setCallback(this).build();
        setContentView(R.layout.activity_tutorial);
        // The pager must exist before the next button's click handler reads it.
        setupPager();
        setupNextButton();
    }

    private void setupPager() {
        InkPageIndicator indicator = (InkPageIndicator) findViewById(R.id.indicator);
        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Listeners are set on the adapter-held fragment instances. Fragments the system recreates
        // get theirs in onAttachFragment.
        pagerAdapter.getAlertFragment().setListener(this);
        pagerAdapter.getSettingsFragment().setListener(this);
        pagerAdapter.getNotificationsFragment().setListener(this);
        pagerAdapter.getCameraFragment().setListener(this);
        pagerAdapter.getLocationFragment().setListener(this);
        pager.addOnPageChangeListener(this);
        // Swiping starts enabled so the intro page can be left, since onPageSelected does not run
        // for the first page; after that it locks swiping page by page.
        pager.setSwipeEnabled(true);
        indicator.setViewPager(pager);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PermissionFragment) {
            ((PermissionFragment) fragment).setListener(this);
        }
    }

    /**
     * Stores the enabled flag, then starts the lock-screen service. It can run more than once, for
     * example on each visit to the location page once the permission is held.
     */
    private void enableLockscreen() {
        Log.e("tutorial", "setFirstTimeAndLaunch " + AppPreferences.isFirstTime(this));
        AppPreferences.setLockscreenEnabled(this.getApplicationContext(), true);
        ServiceLauncher.getInstance().startLockScreenService(this.getApplicationContext());
    }

    private void setupNextButton() {
        ImageView nextBtn = (ImageView) findViewById(R.id.a_tutorial_next);
        // A layout without the next button fails here at startup rather than on the first click.
        if(nextBtn == null){
            throw new AssertionError();
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("current item", "cur: " + pager.getCurrentItem());
                // Page 5 is the last, and the button there opens SettingsActivity and finishes.
                // Pages 1, 2 and 3 advance only when their permission is held, so a tap on page 1
                // without overlay permission does nothing. Pages 0 and 4 always advance by one.
                if(pager.getCurrentItem() != 5){
                    if(pager.getCurrentItem() == 1){
                        if(OverlayPermissions.hasOverlayPermission(getApplicationContext())){
                            pager.setCurrentItem(pager.getCurrentItem()+1, true);
                        }
                    }else if(pager.getCurrentItem() == 2){
                        if(OverlayPermissions.hasWriteSettings(getApplicationContext())){
                            pager.setCurrentItem(pager.getCurrentItem()+1, true);
                        }
                    }else if(pager.getCurrentItem() == 3){
                        if (ContextCompat.checkSelfPermission(TutorialActivity.this, permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                            pager.setCurrentItem(pager.getCurrentItem()+1, true);
                        }
                    }else {
                        pager.setCurrentItem(pager.getCurrentItem()+1, true);
                    }
                }else {
                    Intent intent = new Intent(TutorialActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    Log.e("tutorial", "finish:  " + AppPreferences.isFirstTime(TutorialActivity.this));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, for example after returning from a system settings screen,
        // because onCreate runs only once per instance.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            applyLegacyFullscreen();
        } else {
            hideSystemUi();
        }
    }

    // Full screen mode for devices before Jelly Bean.
    private void applyLegacyFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onOverlayRequested() {
        requestOverlayPermission();
    }

    @Override
    public void onSystemSettingsRequested() {
        Log.e("system settings", "system settings");
        requestWriteSettingsPermission();
    }

    @Override
    public void onNotificationsRequested() {
        handleNotificationPermission();
    }

    @Override
    public void onCameraRequested() {
        permissionHelper.requestPermission(Manifest.permission.CAMERA, PermissionType.CAMERA);
    }

    @Override
    public void onLocationRequested() {
        permissionHelper.requestPermission(permission.ACCESS_FINE_LOCATION, PermissionType.LOCATION);
    }

    public void requestOverlayPermission() {
        // Does nothing when the permission is already held; otherwise the system screen's result
        // returns under request code 621.
        if(!OverlayPermissions.hasOverlayPermission(getApplicationContext())){
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getPackageName())), 621);
        }
    }

    /**
     * Opens the write-settings screen, which exists from Android 6 on; before it the permission is
     * granted at install. The result comes back under request code 622.
     */
    public void requestWriteSettingsPermission() {
        if (!AndroidVersion.isAtLeastApi23()) return;
        Intent writeSettIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        writeSettIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(writeSettIntent, 622);
    }

    private void handleNotificationPermission() {
        // enabled is true when the listener is unsupported or access is granted. For example,
        // supported but with access off gives !(true && true) = false, so the system settings
        // open.
        boolean enabled = !(AndroidVersion.supportsNotificationListener() && !NotificationService.isNotificationAccessEnabled(getApplicationContext()));
        if (!enabled) {
            openNotificationSettings();
        }
        else {
            Intent intent = new Intent(this, NotificationSettingsActivity.class);
            startActivity(intent);
        }
    }

    private void openNotificationSettings() {
        // Without listener support, the accessibility settings screen opens instead.
        if(AndroidVersion.supportsNotificationListener()) startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        else startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is only logged, and each case checks the permission again. For 621 a denial
        // leaves swiping as it was. For 622 a grant also turns the lockscreen on, and a denial
        // locks swiping.
        switch (requestCode) {
            case 621:
                Log.e("ALERT_WINDOW", "request" + resultCode);
                if(OverlayPermissions.hasOverlayPermission(getApplicationContext())){
                    Log.e("resultCode", "result" + resultCode);
                    pager.setSwipeEnabled(true);
                }
                break;
            case 622:
                if(OverlayPermissions.hasWriteSettings(getApplicationContext())){
                    pager.setSwipeEnabled(true);
                    enableLockscreen();
                }else{
                    pager.setSwipeEnabled(false);
                }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on each page change, whether by swipe or by the button. Pages 1 to 3 lock swiping
        // while their permission is missing, and page 3 with location held also turns the
        // lockscreen on. Page 4 marks the first run as done, and pages 0 and 5 leave swiping
        // unchanged.
        switch (position){
            case 1:
                if(OverlayPermissions.hasOverlayPermission(getApplicationContext())){
                    pager.setSwipeEnabled(true);
                }else{
                    pager.setSwipeEnabled(false);
                }
                break;
            case 2:
                if(OverlayPermissions.hasWriteSettings(getApplicationContext())){
                    pager.setSwipeEnabled(true);
                }else{
                    pager.setSwipeEnabled(false);
                }
                break;
            case 3:
                if (ContextCompat.checkSelfPermission(TutorialActivity.this, permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    pager.setSwipeEnabled(true);
                    enableLockscreen();
                }else{
                    pager.setSwipeEnabled(false);
                }
                break;
            case notificationsPage:
                AppPreferences.setFirstTime(this, false);
                Log.e("TUTORIAL", "onPageSelected: end");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets PermissionHelper match the request and call onPermissionGranted or
        // onPermissionDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPermissionGranted(String[] permissions, PermissionType type) {
        // Checks every granted name. Camera ends the tutorial by opening SettingsActivity and
        // finishing, and location unlocks swiping and turns the lockscreen on.
        for(String s : permissions){
            if(s.equals(Manifest.permission.CAMERA)){
                startActivity(new Intent(TutorialActivity.this, SettingsActivity.class));
                finish();
            }
            if(s.equals(permission.ACCESS_FINE_LOCATION)){
                pager.setSwipeEnabled(true);
                enableLockscreen();
            }
        }
    }

    /**
     * A denial changes nothing, so on the location page swiping stays locked until a later grant.
     */
    @Override
    public void onPermissionDenied(String[] permissions, PermissionType type) {

    }
}
