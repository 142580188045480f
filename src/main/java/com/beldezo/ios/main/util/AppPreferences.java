/*
 * Reads and writes the app's settings through the static put/get helpers of the lockscreen
 * template's AppPreferences class, under keys built here from that class's key prefix. Each setter
 * has a matching getter on the same key, and each getter supplies its own default for a missing
 * value. Feedback is the only compound value: it is turned into a Gson JSON string on save and
 * parsed back on read. Most calls pass the application context, but the dialog-ad and text-size
 * methods pass the caller's context as given.
 */
package com.beldezo.ios.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beldezo.ios.feedback.Feedback;

@SuppressLint("CommitPrefEdits")
public class AppPreferences {
    /**
     * Every key below is built from this prefix when the class loads, so a different prefix moves
     * all settings to new keys and values stored under the old keys are no longer read.
     */
    private static final String keyPrefix = com.caldano.lockscreentemplate.notifications.AppPreferences.getPreferencesKey();

    private static final String currentDialogAdKey = keyPrefix+".current_dialog_ad";
    private static final String premiumKey = keyPrefix+".premium";
    private static final String removeAdsKey = keyPrefix+".remove_ads";
    private static final String appRatedKey = keyPrefix+".app_rated";
    private static final String phoneOffKey = keyPrefix + ".phone_off";
    private static final String customTextKey = keyPrefix + ".custom_text";
    private static final String plusOneKey = keyPrefix + ".plus_one";
    private static final String dateTextSizeKey = keyPrefix + ".date_text_size";
    private static final String timeTextSizeKey = keyPrefix + ".time_text_size";
    private static final String tutorialNotificationKey = keyPrefix+"tutorial_notification_open";
    private static final String feedbackKey = keyPrefix + ".feedback";

    /**
     * Stores the path under its own key and passes the caller's context unchanged rather than its
     * application context.
     */
    public static void saveCurrentDialogAd(Context context, String path) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putString2(context, currentDialogAdKey, path);
    }

    public static void setAppRated(Context context, boolean rated) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putBoolean2(context.getApplicationContext(), appRatedKey, rated);
    }

    public static void setPhoneOffTimeout(Context context, int timeout) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putInt2(context.getApplicationContext(), phoneOffKey, timeout);
    }

    public static int getPhoneOffTimeout(Context context) {
        // Returns 15000 until setPhoneOffTimeout has stored a value; the unit is not fixed here.
        return com.caldano.lockscreentemplate.notifications.AppPreferences.getInt2(context.getApplicationContext(), phoneOffKey, 15000);
    }

    public static boolean isAppRated(Context context) {
        return com.caldano.lockscreentemplate.notifications.AppPreferences.getBoolean2(context.getApplicationContext(), appRatedKey, false);
    }

    public static void setCustomText(Context context, String customText) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putString2(context.getApplicationContext(), customTextKey, customText);
    }

    /**
     * The caller's defaultText is returned as is when no custom text has been stored.
     */
    public static String getCustomText(Context context, String defaultText) {
        return com.caldano.lockscreentemplate.notifications.AppPreferences.getString2(context.getApplicationContext(), customTextKey, defaultText);
    }

    public static void setDateTextSize(Context context, float textSize) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putFloat2(context, dateTextSizeKey, textSize);
    }
    /**
     * DisplayUtils.initFontSizes is the shown writer of this value, so until it runs this returns
     * the default 0.
     */
    public static float getDateTextSize(Context context) {
       return com.caldano.lockscreentemplate.notifications.AppPreferences.getFloat2(context, dateTextSizeKey, 0);
    }

    public static void setTimeTextSize(Context context, float textSize) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putFloat2(context, timeTextSizeKey, textSize);
    }
    public static float getTimeTextSize(Context context) {
        // As with the date size, 0 means initFontSizes has not stored a time size yet.
        return com.caldano.lockscreentemplate.notifications.AppPreferences.getFloat2(context, timeTextSizeKey, 0);
    }

    public static void setTutorialNotificationOpen(Context context, boolean open) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putBoolean2(context.getApplicationContext(), tutorialNotificationKey, open);
    }

    public static void saveFeedback(Context context, Feedback feedback) {
        // The whole Feedback object is serialised to a single JSON string so that it fits in one
        // string preference; getFeedback reverses this with the same class.
        String feedbackJson = new Gson().toJson(feedback, Feedback.class);
        com.caldano.lockscreentemplate.notifications.AppPreferences.putString2(context.getApplicationContext(), feedbackKey, feedbackJson);
    }

    public static Feedback getFeedback(Context context){
        String feedbackJson = com.caldano.lockscreentemplate.notifications.AppPreferences.getString2(context.getApplicationContext(), feedbackKey, null);
        // A null or empty string means no feedback was saved or it was cleared, so null is
        // returned rather than parsing an empty document.
        if (!TextUtils.isEmpty(feedbackJson)){
            return new Gson().fromJson(feedbackJson, Feedback.class);
        }
        return null;
    }
    public static void clearFeedback(Context context){
        // Drops the feedback entry, so getFeedback's null default applies again.
        com.caldano.lockscreentemplate.notifications.AppPreferences.removeKey(context.getApplicationContext(), feedbackKey);
    }

    public static void setPremium(Context context, boolean premium) {
        com.caldano.lockscreentemplate.notifications.AppPreferences.putBoolean2(context.getApplicationContext(), premiumKey, premium);
    }

    public static boolean isPremium(Context context) {
        // Reads through a different helper from the other boolean getters, while setPremium writes
        // through putBoolean2 under the same key.
        return com.caldano.lockscreentemplate.notifications.AppPreferences.getBooleanOrFalse(context.getApplicationContext(), premiumKey);
    }
}
