/*
 * Each test opens an older web screen on the server's notice page and drives one login path,
 * collecting the LoginCallback answers as strings in a shared list. The dialog tests fill in the
 * LoginFragment's fields and press its buttons. They check the message line, whether the dialog
 * stays open, and the user data's login state and view key. The logout test logs in by id, then
 * logs out twice to see the refusal once the session is gone. The SNS test stores a login type and
 * a current SDK access token, triggers ReLogin from the page bridge, and clears the token
 * afterwards.
 */
package com.belnerix.bomtoon.old.base

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp.Companion.idleUntil
import com.belnerix.bomtoon.lib.BaseActivity
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.StringRes
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.old.base.OldScreens.user
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older screens' login dialog and logout, on the stand-in server's id login (reader1001 / pass1001), and the SNS
 * re-login with the sign-in SDK's account.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : OnStandIn() {


    /**
     * Entries are added in the order the callbacks arrive. A failure keeps its message after
     * "failed ", so the message it carried can be compared exactly.
     */
    private val answers = mutableListOf<String>()
    private val login = object : BaseActivity.LoginCallback {
        override fun onSuccess(message: String) { answers += "ok" }
        override fun onFailure(message: String) { answers += "failed $message" }
    }

    @Test
    fun theDialogLogsInAndAWrongPasswordKeepsItOpen() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        screen.showLoginFragment(login)
        // The fragment is added through the fragment manager, so the looper has to run before the
        // fragment can be found by its "LOGIN" tag.
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("LOGIN") as LoginFragment
        val view = dialog.requireView()
        fun submit(id: String, pw: String) {
            view.findViewById<EditText>(IdRes.login_id_edit).setText(id)
            view.findViewById<EditText>(IdRes.login_pw_edit).setText(pw)
            view.findViewById<View>(IdRes.login_button).performClick()
        }
        val message = view.findViewById<TextView>(IdRes.login_message_text)

        submit("reader1001", "pass1000")
        // The server's refusal arrives asynchronously, so the test waits until the message line
        // has text before comparing it.
        assertTrue(idleUntil { message.text.isNotEmpty() })
        assertEquals("The ID or password is wrong.", message.text.toString())
        // After a refusal the dialog stays open for another try, and the user stays logged out.
        assertTrue(dialog.dialog!!.isShowing)
        assertFalse(user.isLogin)

        submit("reader1001", "pass1001")
        assertTrue(idleUntil { answers.isNotEmpty() })
        assertEquals(listOf("ok"), answers)
        assertTrue(user.isLogin)
        // The view key is the auth_key from the server's login answer.
        assertEquals("vk-1001", user.viewKey)
        // The dialog's removal runs on the looper, so the looper is idled before checking that the
        // tag is gone.
        idle()
        assertNull(screen.supportFragmentManager.findFragmentByTag("LOGIN"))
    }

    @Test
    fun anEmptyPasswordAsksForItAndClosingTheDialogAnswersNoLogin() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        screen.showLoginFragment(login)
        idle()
        val view = (screen.supportFragmentManager.findFragmentByTag("LOGIN") as LoginFragment).requireView()
        view.findViewById<EditText>(IdRes.login_id_edit).setText("reader1001")
        // The message is checked right after the click, with no idling, so it is set within the
        // click itself, without waiting for an answer.
        view.findViewById<View>(IdRes.login_button).performClick()
        assertEquals(screen.getString(StringRes.login_input_message), view.findViewById<TextView>(IdRes.login_message_text).text.toString())
        // Closing the dialog reports onFailure to the callback, and that is what the next
        // assertion reads.
        view.findViewById<View>(IdRes.login_close_button).performClick()
        idle()
        assertEquals(listOf("failed "), answers)
        assertNull(screen.supportFragmentManager.findFragmentByTag("LOGIN"))
    }

    @Test
    fun logoutEndsTheSessionOnTheServer() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        // loginWithId logs in without the dialog and answers the same callback.
        screen.loginWithId("reader1001", "pass1001", login)
        assertTrue(idleUntil { answers.isNotEmpty() })
        val logout = object : BaseActivity.LogoutCallback {
            override fun onSuccess(message: String) { answers += "out $message" }
            override fun onFailure(message: String) { answers += "refused $message" }
        }
        // The first logout's success message lands at index 1, and the second logout's refusal
        // lands at index 2, in call order.
        screen.logout(screen, logout)
        assertTrue(idleUntil { answers.size == 2 })
        assertEquals("out You are logged out.", answers[1])
        assertFalse(user.isLogin)
        // the server no longer knows the session
        screen.logout(screen, logout)
        // Once the session has ended, the same logout call reaches onFailure with the refusal
        // message.
        assertTrue(idleUntil { answers.size == 3 })
        assertEquals("refused You are not logged in.", answers[2])
    }

    @Test
    fun snsReLoginTakesTheAccountFromTheSignInSdkAndFailsWithoutOne() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        val bridge = shadowOf(screen.findViewById<WebView>(IdRes.webview)).getJavascriptInterface("android")
        // The stored login type decides which SDK's account ReLogin uses. Here that account is the
        // current AccessToken for user f-1001.
        AppPreferences.getInstance().putInt("login_type", BaseActivity.LOGIN_TYPE_FACEBOOK)
        AccessToken.setCurrentAccessToken(AccessToken("fb-1", FacebookSdk.getApplicationId(), "f-1001", null, null, null, null, null, null, null))
        try {
            OldScreens.call(bridge, "ReLogin") // the page asks to log in again
            assertTrue(idleUntil { user.isLogin })
            assertEquals("vk-1001", user.viewKey)
        } finally {
            // The token is cleared in finally, so it does not carry over into later tests in the
            // same process.
            AccessToken.setCurrentAccessToken(null)
        }

        // the Naver stand-in holds no token: the login fails
        screen.loginWithNaver(login)
        // This is checked straight after the call, with no idling, so the failure is reported
        // without waiting for the server.
        assertEquals(listOf("failed "), answers)
    }
}

