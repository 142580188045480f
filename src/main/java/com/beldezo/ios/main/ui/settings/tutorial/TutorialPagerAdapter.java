/*
 * Supplies the tutorial's six pages in a fixed order: intro, overlay, write settings, location,
 * notifications, camera. The five permission fragments are created along with the adapter and kept
 * in fields, so the activity can set their listeners before any page is shown. getItem hands out
 * those same objects.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One of each per adapter instance; getItem returns these exact objects every time it is
     * called.
     */
    private AlertWindowPermissionFragment alertFragment = new AlertWindowPermissionFragment();
    private SettingsPermissionFragment settingsFragment = new SettingsPermissionFragment();
    private NotificationPermissionFragment notificationsFragment = new NotificationPermissionFragment();
    private CameraPermissionFragment cameraFragment = new CameraPermissionFragment();
    private LocationPermissionFragment locationFragment = new LocationPermissionFragment();

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i){
            case 0:
                // The intro page is a new object on each call and needs no listener.
                return new StartSlideFragment();
            case 1:
                return alertFragment;
            case 2:
                return settingsFragment;
            case 3:
                return locationFragment;
            case 4:
                return notificationsFragment;
            case 5:
                return cameraFragment;
            // Unreached for positions inside getCount; it returns an intro page.
            default:
                return new StartSlideFragment();
        }
    }

    public AlertWindowPermissionFragment getAlertFragment() {
        return alertFragment;
    }

    public SettingsPermissionFragment getSettingsFragment() {
        return settingsFragment;
    }

    public NotificationPermissionFragment getNotificationsFragment() {
        return notificationsFragment;
    }

    public CameraPermissionFragment getCameraFragment() {
        return cameraFragment;
    }

    public LocationPermissionFragment getLocationFragment() {
        return locationFragment;
    }

    /**
     * Must match the indices used in TutorialActivity, which treats 5 as the last page.
     */
    @Override
    public int getCount() {
        return 6;
    }
}
