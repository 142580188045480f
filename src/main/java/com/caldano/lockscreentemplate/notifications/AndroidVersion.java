package com.caldano.lockscreentemplate.notifications;

import android.os.Build;

/**
 * Platform version checks. Several names stand for the same threshold.
 */
public class AndroidVersion {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasGlobalSettings() {
        return isAtLeastApi17();
    }

    public static boolean isJellyBeanMr2OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean supportsNotificationListener() {
        return isJellyBeanMr2OrNewer();
    }

    public static boolean isNotificationListenerSupported() {
        return isJellyBeanMr2OrNewer();
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean kitKatAndroid() {
        return isKitKatOrLater();
    }

    public static boolean isKitKatOrAbove() {
        return isKitKatOrLater();
    }

    public static boolean isKitKatOrNewer() {
        return isKitKatOrLater();
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean lollipopAndroid() {
        return isLollipopOrLater();
    }

    public static boolean isAboveKitKat() {
        return isLollipopOrLater();
    }

    public static boolean isLollipopOrNewer() {
        return isLollipopOrLater();
    }

    public static boolean isAtLeastApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
