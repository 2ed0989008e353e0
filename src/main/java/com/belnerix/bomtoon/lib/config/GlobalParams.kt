package com.belnerix.bomtoon.lib.config

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Parameters that the app sends with its requests to the service.
 */
class GlobalParams {

    /**
     * A new map on every call, so each caller can add its own fields: appVersion, deviceId,
     * store, os and osVersion. No value is null (Retrofit rejects null query values).
     */
    fun defaultParams(context: Context): LinkedHashMap<String, String> {
        val params = LinkedHashMap<String, String>()
        params["appVersion"] = appVersion(context)
        params["deviceId"] = deviceId(context)
        params["store"] = store(context.packageName)
        params["os"] = "android"
        params["osVersion"] = Build.VERSION.RELEASE ?: ""
        return params
    }

    /**
     * The page of the service that signs in a user whom an SNS sign-in (naver, google, facebook,
     * kakao) has identified: {domain}callback/app-login with the values as query parameters.
     * autoLogin is "Y" or "N"; path is the page to return to ("/" for the main page).
     */
    fun getLoginCallbackUrl(
        email: String,
        id: String,
        name: String,
        sns: String,
        autoLogin: String,
        path: String
    ): String {
        return Uri.parse(Globals.serviceDomain(GlobalConfig.appContext) + "callback/app-login").buildUpon()
            .appendQueryParameter("email", email)
            .appendQueryParameter("id", id)
            .appendQueryParameter("name", name)
            .appendQueryParameter("sns", sns)
            .appendQueryParameter("autoLogin", autoLogin)
            .appendQueryParameter("path", path)
            .build()
            .toString()
    }

    private fun appVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0.0"
    } catch (e: PackageManager.NameNotFoundException) {
        "0.0.0"
    }

    /**
     * The ANDROID_ID, kept under "device_id" like BalconyApplication.getDeviceId_2, so both give the
     * same id.
     */
    private fun deviceId(context: Context): String {
        GlobalConfig.setSharedPreferences(context)
        var deviceId = GlobalConfig.getStringPreferences("device_id", "")
        if ("" == deviceId) {
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            GlobalConfig.setStringPreferences("device_id", deviceId)
        }
        return deviceId
    }

    private fun store(packageName: String): String = when (packageName) {
        "com.belnerix.bomtoon.plus" -> "plus"
        "com.belnerix.bomtoon.playstore" -> "google"
        "com.belnerix.bomtoon.onestore" -> "onestore"
        else -> ""
    }
}
