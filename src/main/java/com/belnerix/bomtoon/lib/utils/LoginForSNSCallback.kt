/*
 * Each sign-in starts from the given activity, and Google and Naver hand their result to a
 * launcher that the caller registered beforehand.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.belnerix.bomtoon.lib.activity.BaseActivity
import com.facebook.CallbackManager

/**
 * The SNS sign-ins that BalconyLoginManager starts for the base activity.
 */
interface LoginForSNSCallback {
    fun onGoogleLogin(activity: Activity, googleSignInLauncher: ActivityResultLauncher<Intent>)
    /**
     * Facebook reports through the callback instead and returns the CallbackManager that takes the
     * activity result.
     */
    fun onFacebookLogin(activity: Activity, callback: BaseActivity.LoginResultCallback): CallbackManager
    fun onNaverLogin(activity: Activity, naverSignInLauncher: ActivityResultLauncher<Intent>)
}
