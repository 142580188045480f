/*
 * Maps wifi, signal and battery readings to drawable resource ids for the lock screen's status
 * bar, and finds an installed app's icon by package name. The three mapping methods are pure
 * lookups with a fallback icon for values outside their cases. getAppIcon scans the installed
 * applications and uses a bundled launcher drawable when the package is not found.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AndroidVersion;
import com.moon.ios10.lockscreen.R;

import java.util.List;

public class StatusIconHelper {

    /**
     * Levels 1, 2 and 4 have their own icons; level 3 and every other value, including 0, get the
     * 75 icon.
     */
    public static int getWifiIconRes(int level) {
        int wifiIconId;
        switch (level) {
            case 1:
                wifiIconId = R.drawable.icon_wifi_25;
                break;
            case 2:
                wifiIconId = R.drawable.icon_wifi_50;
                break;
            case 4:
                wifiIconId = R.drawable.icon_wifi_100;
                break;
            default:
            case 3:
                wifiIconId = R.drawable.icon_wifi_75;
                break;
        }
        return wifiIconId;
    }

    /**
     * Levels 0 to 4 map to signal0 and signal2 to signal5, with no signal1 used. Any other level
     * gets signal3, the same icon as level 2. Every call is logged at error level.
     */
    public static int getSignalIconRes(int level) {
        int signalIconId;

        Log.e("SIGNAL", "level: " + level);
        switch (level) {
            case 0:
                signalIconId = R.drawable.signal0;
                break;
            case 1:
                signalIconId = R.drawable.signal2;
                break;
            case 2:
                signalIconId = R.drawable.signal3;
                break;
            case 3:
                signalIconId = R.drawable.signal4;
                break;
            case 4:
                signalIconId = R.drawable.signal5;
                break;
            default:
                signalIconId = R.drawable.signal3;
                break;
        }
        return signalIconId;
    }

    /**
     * batteryPcnt is compared as a fraction, and every threshold is a strict greater-than. For
     * example, 0.85 gives the 80 icon, exactly 0.9 also gives 80, and 0.15 gives the alert icon. A
     * negative value falls through to the 50 icon. While charging, only a value above 0.99 shows
     * the full icon.
     */
    public static int getBatteryIconRes(float batteryPcnt, boolean isCharging) {
        int batteryIconId;

        if (isCharging) {

            if (batteryPcnt > 0.99F) {
                batteryIconId = R.drawable.icon_lock_battery_100;
            } else {
                batteryIconId = R.drawable.icon_lock_battery_charging;
            }
        } else {
            if (batteryPcnt > 0.9) {
                batteryIconId = R.drawable.icon_lock_battery_90;
            } else if (batteryPcnt > 0.8F) {
                batteryIconId = R.drawable.icon_lock_battery_80;
            } else if (batteryPcnt > 0.6F) {
                batteryIconId = R.drawable.icon_lock_battery_60;
            } else if (batteryPcnt > 0.5F) {
                batteryIconId = R.drawable.icon_lock_battery_50;
            } else if (batteryPcnt > 0.3F) {
                batteryIconId = R.drawable.icon_lock_battery_30;
            } else if (batteryPcnt > 0.15F) {
                batteryIconId = R.drawable.icon_lock_battery_20;
            } else if (batteryPcnt >= 0) {
                batteryIconId = R.drawable.icon_lock_battery_alert;
            } else {
                batteryIconId = R.drawable.icon_lock_battery_50;
            }
        }

        return batteryIconId;
    }

    public static Drawable getAppIcon(String pkg, Context context) {

        Drawable icon = null;
        PackageManager mPackageManager = context.getPackageManager();
        // The full list of installed applications is fetched and scanned on every call, stopping
        // at the first match.
        List<ApplicationInfo> list = mPackageManager.getInstalledApplications(0);
        for (ApplicationInfo info : list) {
            if (info.packageName.equals(pkg)) {
                icon = info.loadIcon(mPackageManager);
                break;
            }
        }


        // When no package matches, the launcher drawable from the shimmer library's resources is
        // used. The call uses the themed getDrawable with a null theme on Lollipop and later, and
        // the older single-argument form before that.
        if (icon == null) {
            if (AndroidVersion.isLollipopOrLater()) {
                icon = context.getResources().getDrawable(com.romainpiel.shimmer.R.drawable.ic_launcher, null);
            } else {
                icon = context.getResources().getDrawable(com.romainpiel.shimmer.R.drawable.ic_launcher);
            }
        }
        return icon;
    }
}
