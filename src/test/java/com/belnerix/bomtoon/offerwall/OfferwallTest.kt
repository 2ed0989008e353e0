/*
 * Runs the free-coin flow end to end against the local backend. The test seeds the user's data
 * with two posts, starts the main screen, has its page call jsOfferwall, and then builds the
 * offerwall from the intent that the main screen started. Robolectric does not start that activity
 * by itself, so the test turns nextStartedActivity into a running activity. settle() is called
 * after each step that starts background work. The second test starts the offerwall with no user
 * id set.
 */
package com.belnerix.bomtoon.offerwall

import com.belnerix.bomtoon.OnStandIn
import android.content.Intent
import android.os.Looper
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
import java.time.Duration

/**
 * The free-coin screen, opened from the main screen's page (AndroidBridge.jsOfferwall), on the backend stand-in:
 * the coins to collect (point park and offerwall), the coin popup, its two tabs and back.
 */
@RunWith(RobolectricTestRunner::class)
class OfferwallTest : OnStandIn() {
    @Test
    fun theMainScreensPageOpensTheOfferwallWithTheCoinsToCollect() {
        UserInfo.setUserId(1001, app)
        // user 1001 earned 100 offerwall coins on the stand-in, which a purchase doesn't change; its point park offers 100 more.
        post("v1/app/payment", """{"productCode":"coin_300","userId":"1001"}""")
        // The trade id is written literally, so it must equal the id the server issues for the
        // reservation just posted.
        post("v1/app/android/transaction", """{"tradeId":"TRD00000001","token":"${storeToken("coin_300")}"}""")
        val main = Robolectric.buildActivity(RenewMainActivity::class.java, Intent(app, RenewMainActivity::class.java)).setup().get()
        settle()
        bridge(main).jsOfferwall()
        settle()
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        // 200 is the 100 offerwall coins plus the 100 that the point park offers.
        assertEquals("200", offerwall.binding.tvOfferwallCoinSum.text.toString())
        val popup = offerwall.supportFragmentManager.findFragmentByTag("FreeCoinPopup") as OfferwallAnimationDialog
        // Advances the main looper's clock by 1500 ms, so that work the popup posted with a delay
        // runs before its sum is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("200", popup.binding.tvFreePurchaseCoinSum.text.toString())
        assertEquals(1, offerwall.binding.rlOfferwallContentView.childCount)

        offerwall.binding.rlOfferwallSelectItemPoint.performClick()
        // The point tab loads the free shop page with t=pointPark.
        assertEquals(server.baseUrl() + "shop/free?t=pointPark", StartApp.loadedUrl(offerwall))
        offerwall.binding.rlOfferwallSelectItemPurchase.performClick()
        // After switching to the purchase tab, the content view holds exactly one child, and it is
        // not a WebView.
        assertEquals(listOf(false), (0 until offerwall.binding.rlOfferwallContentView.childCount).map {
            offerwall.binding.rlOfferwallContentView.getChildAt(it) is WebView })
        offerwall.binding.ivOfferwallBack.performClick()
        assertTrue(offerwall.isFinishing)
    }

    @Test
    fun withoutAUserTheOfferwallAsksToLogInAgainAndCloses() {
        // This test sets no user id, so the offerwall shows the re-login toast and finishes during
        // setup.
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, Intent(app, OfferwallActivity::class.java)).setup().get()
        assertEquals("재로그인이 필요합니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(offerwall.isFinishing)
    }
}
