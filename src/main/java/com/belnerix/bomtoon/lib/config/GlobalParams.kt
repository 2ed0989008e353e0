package com.belnerix.bomtoon.lib.config

import android.content.Context
import android.net.Uri
import android.os.Build
import com.belnerix.bomtoon.lib.BalconyApplication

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
        params["appVersion"] = BalconyApplication.instance.getAppVersion()
        params["deviceId"] = BalconyApplication.instance.getDeviceId_2()
        params["store"] = BalconyApplication.instance.getStore()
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
        return Uri.parse(BalconyApplication.instance.getDomain() + "callback/app-login").buildUpon()
            .appendQueryParameter("email", email)
            .appendQueryParameter("id", id)
            .appendQueryParameter("name", name)
            .appendQueryParameter("sns", sns)
            .appendQueryParameter("autoLogin", autoLogin)
            .appendQueryParameter("path", path)
            .build()
            .toString()
    }
}
