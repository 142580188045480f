/*
 * Wraps one private SharedPreferences file for the ads library, with typed getters and setters for
 * the refresh period, the native flag, the ad network, the banner cache time and list, the
 * impression count and the advertising ID. Banner lists are stored as a Gson JSON string and
 * parsed back through a TypeToken. Every write uses apply(), so the in-memory value changes at
 * once and the disk write is queued in the background.
 */
package caldano.com.adslibrary.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import caldano.com.adslibrary.homeads.banner.items.BannerItem;

import java.lang.reflect.Type;
import java.util.List;

public class AdsPreferences {

    /**
     * Serves both as the file name and as the prefix of most keys.
     */
    public static final String prefsName = AdsPreferences.class.getName() + "prefs";
    /**
     * Unlike the other keys, this one is prefixed with the class name, not prefsName.
     */
    private static final String nativeKey = AdsPreferences.class.getName() + "native";
    private static String periodKey = prefsName + "period.key";
    private static String adNetworkKey = prefsName + "ad.network.key";
    private static String bannerUpdateTimeKey = prefsName + "home.ads.banner.update.time.new";
    private static String bannerListKey = prefsName + "home.ads.banner.current.list.new";
    private static final String bannerImpressionKey = prefsName + "home.ads.banner.impression.number";
    private static final String adNetworkIdKey = prefsName + "ad.network.aid";


    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static void saveInt(Context context, String prefName, int prefValue) {
        getEditor(context).putInt(prefName, prefValue).apply();
    }

    private static void saveLong(Context context, String prefName, long prefValue) {
        getEditor(context).putLong(prefName, prefValue).apply();
    }

    public static void saveString(Context context, String prefName, String prefValue) {
        getEditor(context).putString(prefName, prefValue).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void saveBoolean(Context c, String k, Boolean v) {
        getEditor(c).putBoolean(k, v).apply();
    }

    public static Boolean getBoolean(Context c, String k, Boolean d) {
        return getPrefs(c).getBoolean(k, d);
    }

    public static int getInt(Context c, String k, int v) {
        return getPrefs(c).getInt(k, v);
    }

    /**
     * The int default is widened to long.
     */
    private static long getLong(Context context, String key, int defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    /**
     * The period, native and network accessors pass the application context, and the banner
     * accessors pass the given one; both open the same file.
     */
    public static void setPeriod(Context context, int period) {
        saveInt(context.getApplicationContext(), periodKey, period);
    }

    public static int getPeriod(Context context) {
        return getInt(context.getApplicationContext(), periodKey, 0);
    }

    public static void setNativeEnabled(Context context, boolean enabled) {
        saveBoolean(context.getApplicationContext(), nativeKey, enabled);
    }

    public static Boolean getNativeEnabled(Context context) {
        return getBoolean(context.getApplicationContext(), nativeKey, false);
    }

    public static void setAdNetwork(Context context, String adNetwork) {
        saveString(context.getApplicationContext(), adNetworkKey, adNetwork);
    }

    public static String getAdNetwork(Context context) {
        return getString(context.getApplicationContext(), adNetworkKey, "");
    }

    public static void setBannerUpdateTime(Context context, long time) {
        saveLong(context, bannerUpdateTimeKey, time);
    }

    public static long getBannerUpdateTime(Context context) {
        // The default 0 makes the elapsed time huge, so BannerLoader's six-hour check treats a
        // never-saved cache as expired and fetches online.
        return getLong(context, bannerUpdateTimeKey, 0);
    }

    public static void setBannerList(Context context, List<BannerItem> bannerList) {
        Gson gson = new Gson();
        String json = gson.toJson(bannerList);
        saveString(context, bannerListKey, json);
    }

    /**
     * With no saved list, the empty default string makes Gson return null, which BannerLoader
     * treats as an empty cache.
     */
    public static List<BannerItem> getBannerList(Context context) {
        Type type = new TypeToken<List<BannerItem>>(){}.getType();
        String json = getString(context, bannerListKey, "");
        return new Gson().fromJson(json, type);
    }

    public static int getBannerImpressionCount(Context context) {
        // Number of times the current banner has been shown, read and reset by BannerLoader.
        return getInt(context, bannerImpressionKey, 0);
    }

    public static void setBannerImpressionCount(Context context, int impressionCount) {
        saveInt(context, bannerImpressionKey, impressionCount);
    }

    public static void setAdNetworkId(Context context, String adNetworkId) {
        // A null ID from AdIdFetcher removes the key, because putString with null acts as remove.
        saveString(context, adNetworkIdKey, adNetworkId);
    }

    public static String getAdNetworkId(Context context) {
        // The empty default is what HomeAds checks to decide whether to fetch the ID.
        return getString(context, adNetworkIdKey, "");
    }

}
