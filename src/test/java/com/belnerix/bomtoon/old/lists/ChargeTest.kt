/*
 * Starts the older charge screen as a logged-in user and drives its page through the JavaScript
 * interface registered as android, calling it as the page's scripts would. setLocalPayment starts
 * a Play Billing purchase. With BillingClient.setTestPurchases off the purchase is cancelled; with
 * it on the server checks the purchase, credits it and the purchase is consumed. Each test that
 * turns the flag on turns it off again in finally. Outcomes are read from toasts, dialogs,
 * Firebase Analytics log lines, a stored flag and the user's coin count after refreshUserInfo.
 */
package com.belnerix.bomtoon.old.lists

import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/** The older charge screen as the main screen starts it: its page of coin products, a purchase through Play Billing. */
@RunWith(RobolectricTestRunner::class)
class ChargeTest : OnOldScreens() {

    private fun startCharge(): RenewalChargeActivity {
        login()
        CookieSyncManager.createInstance(app) // as a device's WebView does
        // These url and title extras are the ones the main screen puts; the screen loads the url
        // with its own query appended.
        return start(RenewalChargeActivity::class.java, "url" to OldGlobals.getInstance().paymentChargeUrl(), "title" to "충전소")
    }

    /**
     * The bridge is the object the screen registered on its WebView under the name android.
     */
    private fun bridge(charge: RenewalChargeActivity) =
        shadowOf(charge.findViewById<WebView>(IdRes.web_view)).getJavascriptInterface("android") as RenewalChargeActivity.JsBridge

    @Test
    fun chargePageListsTheProductsAndAnUnpaidPurchaseIsCancelled() {
        val charge = startCharge()
        assertTrue(texts(charge).contains("충전소"))
        val loaded = shadowOf(charge.findViewById<WebView>(IdRes.web_view)).lastLoadedUrl
        // The loaded url is the charge url followed by a query, so only that prefix is compared.
        assertTrue(loaded, loaded.startsWith(OldGlobals.getInstance().paymentChargeUrl() + "?"))
        // Fetches the page from the server directly to check that it lists the 300-coin product.
        assertTrue(URL(loaded).readText().contains("300 coins"))

        bridge(charge).setLocalPayment("google", "2", "coin_300")
        // Without test purchases the billing flow ends cancelled, which shows the toast the test
        // waits for.
        assertTrue(StartApp.idleUntil { ShadowToast.getTextOfLatestToast() == "결제를 취소하셨습니다." })
    }

    @Test
    fun aPaidPurchaseIsCheckedCreditedOnceAndConsumed() {
        BillingClient.setTestPurchases(true)
        try {
            val charge = startCharge()
            bridge(charge).setLocalPayment("google", "2", "coin_300")
            assertTrue(StartApp.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
            // Buying coin_300 credits 320 coins.
            assertEquals("320 coins were charged.", message)
            // consumed: the screen's next start finds nothing to check again
            start(RenewalChargeActivity::class.java, "url" to OldGlobals.getInstance().paymentChargeUrl(), "title" to "충전소")
            settle()
            AppController.getInstance().refreshUserInfo()
            // The user had 250 coins, and 250 plus the 320 charged is 570; settling again and
            // checking shows the consumed purchase is not credited twice.
            assertTrue(StartApp.idleUntil { AppController.getUserData().coin == 570 })
            settle()
            assertEquals(570, AppController.getUserData().coin)
        } finally {
            // Reset so later tests get the default billing behaviour.
            BillingClient.setTestPurchases(false)
        }
    }

    @Test
    fun aPurchaseTheServerRefusesIsCancelledNotLeftPending() {
        BillingClient.setTestPurchases(true)
        try {
            bridge(startCharge()).setLocalPayment("google", "9", "coin_777") // a product the server doesn't sell
            // The failure shows up only in the analytics log, so the test polls for it.
            assertTrue(StartApp.idleUntil { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("InApp_purchase_fail") } })
            // need_pending stays unset, so the refused purchase is not left pending.
            assertFalse(AppPreferences.getInstance().getFlag("need_pending"))
        } finally {
            BillingClient.setTestPurchases(false)
        }
    }

    @Test
    fun aPagesCallOpensTheEpisodeOfASlashedId() {
        val charge = startCharge()
        val web = charge.findViewById<WebView>(IdRes.web_view)
        // A wvcall url carrying JSON whose episodeId, 12/34, contains a slash.
        val call = "wvcall:{\"type\":1,\"ivalue\":0,\"keyName\":\"2001\",\"urlString\":\"\",\"episodeId\":\"12/34\"}"
        // True means the client handles the url itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, call))
        val next = shadowOf(charge).nextStartedActivity
        assertEquals(RenewalEpisodeListActivity::class.java.name, next.component!!.className)
        assertEquals("2001", next.getStringExtra("comic_key"))
        // Of the slashed id only the part after the slash, 34, becomes comic_index.
        assertEquals("34", next.getStringExtra("comic_index"))
    }

    @Test
    fun offerwallShowsTheFreeCoinsToBeHad() {
        login()
        val offerwall = start(com.belnerix.bomtoon.lib.renewal.main.OfferwallActivity::class.java)
        assertTrue(texts(offerwall, "130코인").contains("130코인")) // 30 free coins and the 100 the user earned on the offerwall
    }
}
