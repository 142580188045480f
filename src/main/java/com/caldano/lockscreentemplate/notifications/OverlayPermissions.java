package com.caldano.lockscreentemplate.notifications;

import android.content.Context;
import android.provider.Settings;

/**
 * Runtime checks for the "draw over other apps" and "modify system settings" grants, which exist
 * only from API 23 on; older versions grant both at install time.
 */
public class OverlayPermissions {

    public static boolean hasOverlayPermission(Context context) {
        if (AndroidVersion.isAtLeastApi23()) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean hasWriteSettings(Context context) {
        if (AndroidVersion.isAtLeastApi23()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }
}
