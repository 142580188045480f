package com.caldano.lockscreentemplate.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock screen's settings, kept in one SharedPreferences file. Every key starts with the
 * prefix returned by getPreferencesKey.
 */
public class AppPreferences {
    private static final String PREFERENCES_KEY = "com.caldano.lockscreentemplate";

    private static final String lockscreenEnabledKey = PREFERENCES_KEY + ".lockscreen_enabled";
    private static final String rootLayoutVisibleKey = PREFERENCES_KEY + ".root_layout_visible";
    private static final String firstTimeKey = PREFERENCES_KEY + ".first_time";
    private static final String autoRotateKey = PREFERENCES_KEY + ".auto_rotate";
    private static final String vibrationKey = PREFERENCES_KEY + ".vibration";
    private static final String wakelockKey = PREFERENCES_KEY + ".wakelock";
    private static final String hourFormatKey = PREFERENCES_KEY + ".hour_format_24";
    private static final String securityKey = PREFERENCES_KEY + ".security";
    private static final String forgottenEmailKey = PREFERENCES_KEY + ".forgotten_email";
    private static final String forgottenEmailTimeKey = PREFERENCES_KEY + ".forgotten_email_time";
    private static final String wallpaperKey = PREFERENCES_KEY + ".wallpaper";
    private static final String blurredWallpaperKey = PREFERENCES_KEY + ".blurred_wallpaper";
    private static final String notificationStyleKey = PREFERENCES_KEY + ".notification_style";
    private static final String celsiusKey = PREFERENCES_KEY + ".celsius";
    static final String allowedAppsKey = PREFERENCES_KEY + ".allowed_apps";

    public static String getPreferencesKey() {
        return PREFERENCES_KEY;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static void putString2(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanOrFalse(Context context, String key) {
        return getBoolean2(context, key, false);
    }

    public static void putInt2(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putFloat2(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat2(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void putLong2(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static boolean isLockscreenEnabled(Context context) {
        return getBooleanOrFalse(context, lockscreenEnabledKey);
    }

    public static void setLockscreenEnabled(Context context, boolean enabled) {
        putBoolean2(context, lockscreenEnabledKey, enabled);
    }

    public static boolean isRootLayoutVisible(Context context) {
        return getBooleanOrFalse(context, rootLayoutVisibleKey);
    }

    public static void setRootLayoutVisible(Context context, boolean visible) {
        putBoolean2(context, rootLayoutVisibleKey, visible);
    }

    public static boolean isFirstTime(Context context) {
        return getBoolean2(context, firstTimeKey, true);
    }

    public static void setFirstTime(Context context, boolean firstTime) {
        putBoolean2(context, firstTimeKey, firstTime);
    }

    public static int getAutoRotate(Context context) {
        return getInt2(context, autoRotateKey, 0);
    }

    public static void setAutoRotate(Context context, int autoRotate) {
        putInt2(context, autoRotateKey, autoRotate);
    }

    public static boolean isVibrationEnabled(Context context) {
        return getBoolean2(context, vibrationKey, true);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        putBoolean2(context, vibrationKey, enabled);
    }

    public static boolean isWakelockEnabled(Context context) {
        return getBooleanOrFalse(context, wakelockKey);
    }

    public static void setWakelockEnabled(Context context, boolean enabled) {
        putBoolean2(context, wakelockKey, enabled);
    }

    public static boolean is24HourFormat(Context context) {
        return getBooleanOrFalse(context, hourFormatKey);
    }

    public static void set24HourFormat(Context context, boolean format24) {
        putBoolean2(context, hourFormatKey, format24);
    }

    /**
     * Never null: without stored credentials the lock has no security.
     */
    public static LockCredentials getSecuritySettings(Context context) {
        String json = getString2(context, securityKey, null);
        if (TextUtils.isEmpty(json)) {
            return LockCredentials.createEmpty();
        }
        return new Gson().fromJson(json, LockCredentials.class);
    }

    public static void setSecuritySettings(Context context, LockCredentials credentials) {
        putString2(context, securityKey, new Gson().toJson(credentials, LockCredentials.class));
    }

    public static String getForgottenEmail(Context context) {
        return getString2(context, forgottenEmailKey, "");
    }

    public static void setForgottenEmail(Context context, String email) {
        putString2(context, forgottenEmailKey, email);
    }

    public static long getForgottenEmailTime(Context context) {
        return getLong2(context, forgottenEmailTimeKey, 0);
    }

    public static void setForgottenEmailTime(Context context, long time) {
        putLong2(context, forgottenEmailTimeKey, time);
    }

    public static String getWallpaperImage(Context context) {
        return getString2(context, wallpaperKey, "");
    }

    public static void setWallpaperImage(Context context, String uri) {
        putString2(context, wallpaperKey, uri);
    }

    public static String getBlurredWallpaperImage(Context context) {
        return getString2(context, blurredWallpaperKey, "");
    }

    public static void setBlurredWallpaperImage(Context context, String uri) {
        putString2(context, blurredWallpaperKey, uri);
    }

    public static int getNotificationStyle(Context context, int defaultStyle) {
        return getInt2(context, notificationStyleKey, defaultStyle);
    }

    public static void setNotificationStyle(Context context, int style) {
        putInt2(context, notificationStyleKey, style);
    }

    public static boolean isShowTemperatureInCelsius(Context context) {
        return getBoolean2(context, celsiusKey, true);
    }

    public static void setShowTemperatureInCelsius(Context context, boolean celsius) {
        putBoolean2(context, celsiusKey, celsius);
    }

    public static Set<String> getAllowedApps(Context context) {
        return new HashSet<>(getPreferences(context).getStringSet(allowedAppsKey, new HashSet<String>()));
    }

    public static void addAllowedApps(Context context, Set<String> packageNames) {
        Set<String> allowedApps = getAllowedApps(context);
        allowedApps.addAll(packageNames);
        getPreferences(context).edit().putStringSet(allowedAppsKey, allowedApps).apply();
    }

    public static void removeAllowedApps(Context context, Set<String> packageNames) {
        Set<String> allowedApps = getAllowedApps(context);
        allowedApps.removeAll(packageNames);
        getPreferences(context).edit().putStringSet(allowedAppsKey, allowedApps).apply();
    }
}
