package com.belnerix.bomtoon.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older version's preferences: one SharedPreferences file, chosen by init (AppController names it after the
 * package, and after the user's index once a user is logged in).
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final SharedPreferences prefs;

    private AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void init(Context context, String name) {
        instance = new AppPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return instance.prefs;
    }

    /**
     * An unset key gives "".
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * An unset key gives false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }

    /** The value under the user's own key (userKey + "_" + key), so that each user keeps their own. */
    public void putString(String userKey, String key, String value) {
        putString(userKey + "_" + key, value);
    }

    public void putUserValue(String userKey, String key, String value) {
        putString(userKey, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** A flag set with put or putBoolean; unset gives false. */
    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public void put(String key, Boolean value) {
        putBoolean(key, value != null && value);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** An unset key gives 0. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getSavedInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public int getIndex(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void putSavedInt(String key, int value) {
        putInt(key, value);
    }

    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    public void putIndex(String key, int value) {
        putInt(key, value);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * The billing values (purchase token, product): kept in this app's private preferences file like the
     * others, under "secure_" + key.
     */
    public String getSecureString(String key, String defValue) {
        return prefs.getString("secure_" + key, defValue);
    }

    public void putSecureString(String key, String value) {
        prefs.edit().putString("secure_" + key, value).apply();
    }

    /** Whether the main top banner was closed for the given day ("main_top_banner" holds that day). */
    public boolean isDismissedToday(String today) {
        return today != null && today.equals(getString("main_top_banner"));
    }

    /** A popup banner shows unless it was closed for the day ("popup_banner_" + idx holds that day's key). */
    public boolean isPopupBannerAvailable(String todayKey, String bannerIdx) {
        return todayKey == null || !todayKey.equals(getString("popup_banner_" + bannerIdx));
    }

    public boolean shouldShowBanner(String todayKey, String bannerIdx) {
        return isPopupBannerAvailable(todayKey, bannerIdx);
    }

    /** A coin banner shows until its coins were taken ("coin_banner_" + idx). */
    public boolean isCoinBannerAvailable(int bannerIdx) {
        return !getBoolean("coin_banner_" + bannerIdx);
    }

    public boolean isGuideShown(String key) {
        return getBoolean(key);
    }
}
