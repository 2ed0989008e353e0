/*
 * Starts social sign-in with Google, Facebook or Naver on behalf of an activity. Google and Naver
 * hand their flow to the caller's ActivityResultLauncher, so their results arrive wherever that
 * launcher is handled. Facebook login registers a callback on a new CallbackManager that is
 * returned to the caller, which must forward activity results to it. On Facebook success, the
 * current page URL decides sign-in versus signup, then a Graph request fetches id, name and email
 * and reports them through LoginResultCallback.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.activity.BaseActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.databinding.ActivityViewerBinding
import com.belnerix.bomtoon.lib.databinding.ActivityWebViewBinding
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.navercorp.nid.NaverIdLoginSDK

class BalconyLoginManager : LoginForSNSCallback {
    /**
     * Replaced with a new manager on every onFacebookLogin call, so only the most recently
     * returned manager carries the registered callback.
     */
    private lateinit var callbackManager: CallbackManager

    override fun onGoogleLogin(activity: Activity, googleSignInLauncher: ActivityResultLauncher<Intent>) {
        // Email and profile scopes are requested so the signed-in account returned through the
        // launcher carries both.
        val gso = GoogleSignInOptions.Builder()
            .requestEmail()
            .requestProfile()
            .build()

        val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(activity, gso)

        val googleSignIn = googleSignInClient.signInIntent

        googleSignInLauncher.launch(googleSignIn)
    }

    override fun onFacebookLogin(activity: Activity, callback: BaseActivity.LoginResultCallback): CallbackManager {
        callbackManager = CallbackManager.Factory.create()

        // The callback is registered after login starts; it fires only once the caller passes the
        // activity result to the returned CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))

        if(AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }

        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {}

                override fun onError(error: FacebookException) {
                    error.printStackTrace()
                }

                override fun onSuccess(result: LoginResult) {
                    try {
                        // The URL source depends on the activity type. RenewMainActivity passes
                        // the bare domain, which never equals domain plus "user/signup", so it
                        // always counts as sign-in. Any other activity type does nothing.
                        if(activity is WebViewActivity) {
                            setFacebookHandleFacebookAccessToken((activity.binding as ActivityWebViewBinding).webView.url.toString(), result.accessToken, callback)
                        } else if(activity is ViewerActivity) {
                            setFacebookHandleFacebookAccessToken((activity.binding as ActivityViewerBinding).webView.url.toString(), result.accessToken, callback)
                        } else if(activity is RenewMainActivity) {
                            setFacebookHandleFacebookAccessToken(BalconyApplication.getInstance().getDomain(), result.accessToken, callback)
                        }
                    } catch (e: Exception) {}
                }
            }
        )

        return callbackManager
    }

    // The signup page URL means a new account is being created; any other URL is a sign-in.
    fun setFacebookHandleFacebookAccessToken(url: String, accessToken: AccessToken, callback: BaseActivity.LoginResultCallback) {
        // The comparison is exact, so a signup URL with a query string or extra path still counts
        // as sign-in.
        if (url == BalconyApplication.getInstance().getDomain() + "user/signup") {
            handleFacebookAccessToken(accessToken, callback, false)
        } else {
            handleFacebookAccessToken(accessToken, callback, true)
        }
    }

    override fun onNaverLogin(activity: Activity, naverSignInLauncher: ActivityResultLauncher<Intent>) {
        // The Naver result is delivered through the launcher, not through this class.
        NaverIdLoginSDK.authenticate(activity, naverSignInLauncher)
    }

    private fun handleFacebookAccessToken(token: AccessToken, callback: BaseActivity.LoginResultCallback, isSignIn: Boolean) {
        // Runs on completion of executeAsync. A null object or a missing email, for example when
        // email permission was declined, reports onFail.
        val request = GraphRequest.newMeRequest(token) { `object`, response ->
            try {

                if(`object` != null && `object`.has("email")) {
                    val snsEmail = `object`.getString("email")
                    val snsName = `object`.getString("name")

                    callback.onSuccess(`object`.getString("id"), snsEmail, snsName, isSignIn)
                } else {
                    callback.onFail("sns 이메일을 확인해주세요.")
                }
            } catch (e: Exception) {
                // Only exceptions whose message mentions email produce onFail; any other exception
                // leaves the callback uncalled.
                if(e.message.toString().contains("email")) {
                    callback.onFail("sns 이메일을 확인해주세요.")
                }
            }
        }
        val parameters = Bundle()
        // Limits the response to exactly the three fields read above.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        request.executeAsync()
    }
}
