package com.belnerix.bomtoon.lib.config

import android.content.Context

/**
 * The signed-in user as the web pages report it. The user id is kept in the preferences, where 0
 * means nobody is signed in; the other values last only as long as the process.
 */
object UserInfo {

    private const val PREF_USER_ID = "pref_user_id"

    fun getUserId(context: Context): Int {
        GlobalConfig.setSharedPreferences(context)
        return GlobalConfig.getIntPreferences(PREF_USER_ID, 0)
    }

    fun setUserId(userId: Int, context: Context) {
        GlobalConfig.setSharedPreferences(context)
        GlobalConfig.setIntPreferences(PREF_USER_ID, userId)
    }

    /**
     * Whether the my page has news for the user (the tab bar then shows its update icon).
     */
    @get:JvmName("getIsUpdated")
    var isUpdated: Boolean = false

    /**
     * The same value as the property isUpdated, for the callers that ask for it with a call.
     */
    fun isUpdated(): Boolean = isUpdated

    /**
     * Whether notifications were allowed when a web page last asked.
     */
    var isPushGranted: Boolean = false
        private set

    fun setIsPushGranted(isGranted: Boolean) {
        isPushGranted = isGranted
    }
}
