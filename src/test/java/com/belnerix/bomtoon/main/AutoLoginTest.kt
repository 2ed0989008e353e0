package com.belnerix.bomtoon.main

import android.app.Activity
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.SignInCanceledActivity
import com.navercorp.nid.NidLoginCanceledActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The auto login that the main screen runs after an update kept the user's last login (login_type:
 * 1 email, 2 Naver, 3 Google, 4 Facebook, 5 Kakao).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FinishedPage::class])
class AutoLoginTest : OnStandIn() {
    private fun startWithAutoLogin(loginType: Int): RenewMainActivity {
        GlobalConfig.setBooleanPreferences("auto_login", true)
        GlobalConfig.setIntPreferences("login_type", loginType)
        GlobalConfig.setStringPreferences("user_id", "reader@example.com")
        GlobalConfig.setStringPreferences("user_password", "4711")
        return startMain()
    }

    @Test
    fun kakaoAndEmailSignInOnTheFirstTabsPage() {
        // Kakao's sign-in is web-based: the service's login callback page, with the kept account.
        var main = startWithAutoLogin(5)
        assertEquals(server.baseUrl() + "callback/app-login?email=reader%40example.com&id=4711&name=&sns=kakao&autoLogin=Y&path=%2F",
            StartApp.loadedUrl(main))
        assertEquals("", GlobalConfig.getStringPreferences("user_id", ""))
        assertFalse(GlobalConfig.getBooleanPreferences("auto_login", true))
        assertTrue(GlobalConfig.getBooleanPreferences("PREF_SEND_PUSH_DATA", false))

        // The email login: the first tab's page, once loaded, gets the event that signs in.
        main = startWithAutoLogin(1)
        val page = webView(main)
        FinishedPage.finish(page)
        assertTrue((shadowOf(page) as FinishedPage).scripts.any { it.contains("CustomEvent('emailLoginEvent'") })
    }

    @Test
    fun naverGoogleAndFacebookOpenTheirSignIn() {
        for ((loginType, screen) in listOf(2 to NidLoginCanceledActivity::class.java, 3 to SignInCanceledActivity::class.java,
            4 to FacebookActivity::class.java)) {
            val main = startWithAutoLogin(loginType)
            val signIn = shadowOf(main).nextStartedActivityForResult
            assertEquals(screen.name, signIn.intent.component!!.className)
            // Cancelled (the stand-ins always cancel): the first tab stays on its page.
            shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
            idle()
            assertEquals(app.getTabBaseUrl(0), StartApp.loadedUrl(main))
        }
    }
}
