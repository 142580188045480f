package com.caldano.lockscreentemplate.notifications;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * The apps whose notifications are shown on the lock screen. Stored in AppPreferences' allowed
 * apps, so both classes read and write one set.
 */
public class NotificationPreferences {

    public static Set<String> getAllowedApps(Context context) {
        return AppPreferences.getAllowedApps(context);
    }

    public static void addAllowedApp(Context context, String packageName) {
        AppPreferences.addAllowedApps(context, Collections.singleton(packageName));
    }

    public static void removeAllowedApp(Context context, String packageName) {
        AppPreferences.removeAllowedApps(context, Collections.singleton(packageName));
    }

    public static void addAllowedApps(Context context, Set<String> packageNames) {
        AppPreferences.addAllowedApps(context, packageNames);
    }

    public static void removeAllowedApps(Context context, Set<String> packageNames) {
        AppPreferences.removeAllowedApps(context, packageNames);
    }
}
