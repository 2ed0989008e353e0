package com.belnerix.bomtoon.offerwall

import com.belnerix.bomtoon.OnStandIn
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.OfferwallActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.dialog.OfferwallAnimationDialog
import com.belnerix.bomtoon.lib.utils.AndroidBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The free-coin screen, opened from the main screen's page (AndroidBridge.jsOfferwall), on the backend stand-in:
 * the coins to collect (point park and offerwall), the coin popup, its two tabs and back.
 */
@RunWith(RobolectricTestRunner::class)
class OfferwallTest : OnStandIn() {
    @Test
    fun theMainScreensPageOpensTheOfferwallWithTheCoinsToCollect() {
        UserInfo.setUserId(7, app)
        // 100 offerwall coins for user 7 on the stand-in; its point park offers 100 more.
        post("v1/app/payment", """{"productCode":"coin_100","userId":"7"}""")
        post("v1/app/android/transaction", """{"tradeId":"TRD00000001","token":"token-coin_100-71"}""")
        val main = Robolectric.buildActivity(RenewMainActivity::class.java, Intent(app, RenewMainActivity::class.java)).setup().get()
        settle()
        (shadowOf(findWebView(main.window.decorView)).getJavascriptInterface("android") as AndroidBridge).jsOfferwall()
        settle()
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        assertEquals("200", offerwall.binding.tvOfferwallCoinSum.text.toString())
        val popup = offerwall.supportFragmentManager.findFragmentByTag("FreeCoinPopup") as OfferwallAnimationDialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("200", popup.binding.tvFreePurchaseCoinSum.text.toString())
        assertEquals(1, offerwall.binding.rlOfferwallContentView.childCount)

        offerwall.binding.rlOfferwallSelectItemPoint.performClick()
        assertEquals(server.baseUrl() + "shop/free?t=pointPark", StartApp.loadedUrl(offerwall))
        offerwall.binding.rlOfferwallSelectItemPurchase.performClick()
        assertEquals(listOf(false), (0 until offerwall.binding.rlOfferwallContentView.childCount).map {
            offerwall.binding.rlOfferwallContentView.getChildAt(it) is WebView })
        offerwall.binding.ivOfferwallBack.performClick()
        assertTrue(offerwall.isFinishing)
    }

    @Test
    fun withoutAUserTheOfferwallAsksToLogInAgainAndCloses() {
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, Intent(app, OfferwallActivity::class.java)).setup().get()
        assertEquals("재로그인이 필요합니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(offerwall.isFinishing)
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun post(path: String, json: String) = (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    /** Runs the main looper while the app's requests finish on their threads. */
    private fun settle() {
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }
}
