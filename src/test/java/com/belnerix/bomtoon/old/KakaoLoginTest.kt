/*
 * Builds KakaoLoginActivity with the login URL in its "url" extra, then checks what its WebView
 * loaded and how the activity ends. One test plays the page's script by calling
 * setKakaoLoginResult on the "android" JavaScript interface, and expects RESULT_OK with the JSON
 * under "kakao_data". The other test fetches the loaded page over HTTP and presses the close
 * button, and expects RESULT_CANCELED. Both build the screen through the same helper, so they
 * start from the same loaded URL.
 */
package com.belnerix.bomtoon.old

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.webkit.WebView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.KakaoLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * The older Kakao login screen loads the login page with the app's query (the device id the app sends everywhere)
 * and returns the page's result; the stand-in server's page signs no one in, and leaving it is a cancelled login.
 */
@RunWith(RobolectricTestRunner::class)
class KakaoLoginTest : OnStandIn() {

    private fun screen(): KakaoLoginActivity {
        val intent = Intent(app, KakaoLoginActivity::class.java)
            .putExtra("url", OldGlobals.getInstance().appLoginKakaoUrl())
        // setup() runs the activity through create, start and resume, so its WebView has already
        // been given its first URL by the time lastLoadedUrl is read.
        return Robolectric.buildActivity(KakaoLoginActivity::class.java, intent).setup().get()
    }

    private fun web(activity: Activity) = activity.findViewById<WebView>(IdRes.kakao_login_webview)

    @Test
    fun thePagesLoginResultComesBackAsKakaoData() {
        val activity = screen()
        // The loaded URL is the login URL plus the query the screen appends. os_ver comes from the
        // running SDK's Build.VERSION.RELEASE, so it is read here rather than written out.
        assertEquals(OldGlobals.getInstance().appLoginKakaoUrl() + "?version=3.0.2&p_name=com.belnerix.bomtoon.playstore" +
            "&device_id=5a1d0c0ffee0b0a7&os_type=3&os_ver=${Build.VERSION.RELEASE}&store=playstore", shadowOf(web(activity)).lastLoadedUrl)

        // the page's script calls window.android.setKakaoLoginResult(...)
        val bridge = shadowOf(web(activity)).getJavascriptInterface("android")
        // Reflection with isAccessible reaches the method whatever its visibility, in the same way
        // a script call through the bridge would.
        bridge.javaClass.getMethod("setKakaoLoginResult", String::class.java).apply { isAccessible = true }.invoke(bridge, "{\"access_token\":\"k1\"}")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("{\"access_token\":\"k1\"}", shadowOf(activity).resultIntent.getStringExtra("kakao_data"))
    }

    @Test
    fun theStandInPageSignsNoOneInAndClosingItIsACancelledLogin() {
        val activity = screen()
        // A real connection to the loaded URL, query included, shows that the server answers it
        // with an HTML page.
        val page = URL(shadowOf(web(activity)).lastLoadedUrl).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        assertTrue(page.contentType.startsWith("text/html"))

        // Closing without a login result finishes the screen with RESULT_CANCELED rather than
        // RESULT_OK.
        activity.findViewById<View>(IdRes.btn_close).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
