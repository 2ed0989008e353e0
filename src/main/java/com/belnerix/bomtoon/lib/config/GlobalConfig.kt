package com.belnerix.bomtoon.lib.config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences, kept in the package's default preferences file. setSharedPreferences
 * must be called with any Context before the other functions; until then they throw
 * IllegalStateException.
 */
object GlobalConfig {

    private var preferences: SharedPreferences? = null

    /**
     * The application context of the last setSharedPreferences call, or null before the first.
     */
    internal var appContext: Context? = null
        private set

    /**
     * Looks the preferences up again on every call, so a new application (a restarted process or
     * a new test) never writes through a stale object.
     */
    fun setSharedPreferences(context: Context) {
        val application = context.applicationContext ?: context
        appContext = application
        preferences = application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    private fun preferences(): SharedPreferences =
        preferences ?: throw IllegalStateException("GlobalConfig.setSharedPreferences(Context) has not been called")

    fun getStringPreferences(key: String, defaultValue: String): String =
        preferences().getString(key, defaultValue) ?: defaultValue

    fun setStringPreferences(key: String, value: String) {
        preferences().edit().putString(key, value).apply()
    }

    fun getIntPreferences(key: String, defaultValue: Int): Int = preferences().getInt(key, defaultValue)

    fun setIntPreferences(key: String, value: Int) {
        preferences().edit().putInt(key, value).apply()
    }

    fun getBooleanPreferences(key: String, defaultValue: Boolean): Boolean = preferences().getBoolean(key, defaultValue)

    fun setBooleanPreferences(key: String, value: Boolean) {
        preferences().edit().putBoolean(key, value).apply()
    }

    fun removeSharedPreferences(key: String) {
        preferences().edit().remove(key).apply()
    }
}
