package com.belnerix.bomtoon.old

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.KakaoLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * The older Kakao login screen loads the login page with the app's query and returns the page's result.
 */
@RunWith(RobolectricTestRunner::class)
class KakaoLoginTest {

    @Test
    fun thePagesLoginResultComesBackAsKakaoData() {
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            val url = OldGlobals.getInstance().appLoginKakaoUrl()
            val intent = Intent(RuntimeEnvironment.getApplication(), KakaoLoginActivity::class.java).putExtra("url", url)
            val activity = Robolectric.buildActivity(KakaoLoginActivity::class.java, intent).setup().get()
            val web = activity.findViewById<WebView>(IdRes.kakao_login_webview)
            val loaded = shadowOf(web).lastLoadedUrl
            assertTrue(loaded, loaded.startsWith("$url?version=3.0.2&p_name=com.belnerix.bomtoon.playstore&device_id="))
            assertTrue(loaded, loaded.endsWith("&os_type=3&os_ver=${Build.VERSION.RELEASE}&store=playstore"))

            // the page's script calls window.android.setKakaoLoginResult(...)
            val bridge = shadowOf(web).getJavascriptInterface("android")
            bridge.javaClass.getMethod("setKakaoLoginResult", String::class.java).apply { isAccessible = true }.invoke(bridge, "{\"access_token\":\"k1\"}")
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals("{\"access_token\":\"k1\"}", shadowOf(activity).resultIntent.getStringExtra("kakao_data"))
        } finally {
            server.stop()
        }
    }
}
