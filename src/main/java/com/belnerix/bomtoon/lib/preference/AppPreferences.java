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
}
