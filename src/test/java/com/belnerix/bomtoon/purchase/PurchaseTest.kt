/*
 * Runs each purchase case through a WebViewActivity opened on the server's shop page. The test
 * calls the page's JavaScript bridge directly and lets the looper settle. It then reads the
 * outcome from the latest dialog, the WebView's last loaded URL, the server's trade inquiry API
 * and the local purchase history. BillingClient.setTestPurchases decides whether the billing
 * client pays, and the After hook turns paying off again. Recovery cases seed the history with
 * rows encrypted through EnDeUtils, the way the app writes them, and call the server with post
 * first to put its trades in a given state. Every test expects its first trade to be TRD00000001,
 * so trade numbering starts over with each test.
 */
package com.belnerix.bomtoon.purchase

import com.belnerix.bomtoon.OnStandIn
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.belnerix.bomtoon.lib.utils.AndroidBridge
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Google purchases from a shop page (AndroidBridge.jsGooglePurchase -> BaseActivity.purchaseForGoogle -> the
 * payment API -> Play Billing -> the transaction API -> the result page) and the recovery of purchases left
 * unfinished in the local history, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest : OnStandIn() {

    @Before
    fun signIn() {
        // User 7 matches the userId in the page's purchase JSON and in the rows that store()
        // writes.
        UserInfo.setUserId(7, app)
        // EnDeUtils is set up before any test encrypts or decrypts a history row.
        EnDeUtils.init(app)
    }

    @After
    fun unpaid() = BillingClient.setTestPurchases(false)

    @Test
    fun thePagesPurchaseReservesATradeAndTheUnpaidStoreCancelsIt() {
        val shop = shopPage()
        bridge(shop).jsGooglePurchase("""{"productCode":"coin_100","userId":"7"}""")
        settle()
        // With a store that does not pay, the purchase is cancelled, yet the trade reserved on the
        // server stays RESERVED and no row is left as failed.
        assertEquals("결제가 취소되었습니다.", dialogMessage())
        assertEquals("RESERVED", serverJson("v1/app/TRD00000001/inquiry").getJSONObject("data").getString("status"))
        assertEquals(0, failedPurchases(shop).size)
    }

    @Test
    fun aPaidPurchaseIsConsumedCreditedAndItsResultPageLoaded() {
        // This time the store pays, so the flow goes on to consume the purchase and call the
        // transaction API.
        BillingClient.setTestPurchases(true)
        val shop = shopPage()
        bridge(shop).jsGooglePurchase("""{"productCode":"coin_300","userId":"7"}""")
        settle()
        val url = loadedUrl(shop)
        // The result page's URL carries the store's order id, starting GPA., as transactionId.
        assertTrue(url, url.startsWith(server.baseUrl() + "callback/payment?result=SUCCESS&paymentMenu=COIN&transactionId=GPA."))
        assertTrue(url, url.contains("&chargeCoin=300&chargeBonusCoin=20&amount=4.99&currency=USD"))
        // The server's account page shows 320 coins: the 300 charged plus the 20 bonus.
        assertTrue(URL(server.baseUrl() + "my/mypage?userId=7").readText().contains("coins 320"))
        // The trade the payment API reserved is COMPLETE after the transaction call.
        assertEquals("COMPLETE", serverJson("v1/app/TRD00000001/inquiry").getJSONObject("data").getString("status"))
        assertEquals(0, failedPurchases(shop).size)
    }

    @Test
    fun aPaidPurchaseWhoseTransactionIsNotSentStaysStoredConsumedAndEncrypted() {
        BillingClient.setTestPurchases(true)
        val shop = shopPage()
        bridge(shop).jsGooglePurchase("""{"productCode":"coin_100","userId":"7"}""")
        // The connection is lost once the trade is reserved: the coins are paid for but not asked for.
        StartApp.idleUntil { shop.viewModel.paymentSuccessData.value != null }
        // With the server gone, the transaction call gets no answer, so the row keeps transaction
        // status 0 even after the purchase is consumed.
        server.stop()
        StartApp.idleUntil { failedPurchases(shop).any { it.consumeStatus == 1 } } // stored, then consumed
        val stored = failedPurchases(shop).single()
        // The trade id and token are stored encrypted, and decrypting them gives back the reserved
        // trade and the store's token.
        assertEquals("TRD00000001", EnDeUtils.decrypt(stored.tradeId))
        assertTrue(EnDeUtils.decrypt(stored.purchaseToken).startsWith("token-coin_100-"))
        assertEquals(listOf(1, 0, "coin_100"), listOf(stored.consumeStatus, stored.transactionStatus, stored.productName))
        // The stored token differs from its plain value, so the token is not written as plain
        // text.
        assertTrue(stored.purchaseToken != EnDeUtils.decrypt(stored.purchaseToken))
    }

    @Test
    fun aRefusedTradeOrTransactionShowsAnError() {
        val shop = shopPage()
        // The payment API refuses coin_999, so no purchase starts and the retry message is shown.
        bridge(shop).jsGooglePurchase("""{"productCode":"coin_999","userId":"7"}""")
        settle()
        assertEquals("잠시 후 다시 시도해 주세요.", dialogMessage())

        // A token the server has credited before is refused for another trade; the purchase stays stored.
        post("v1/app/payment", """{"productCode":"coin_100","userId":"7"}""")
        post("v1/app/payment", """{"productCode":"coin_100","userId":"7"}""")
        val token = storeToken("coin_100")
        // The server credits this token for TRD00000001 before the app ever tries it.
        post("v1/app/android/transaction", """{"tradeId":"TRD00000001","token":"$token"}""")
        // Storing the already-credited token under TRD00000002 makes the recovery's transaction
        // call be refused.
        store(shop, "TRD00000002", token, orderId(token), "coin_100", consumed = true)
        recoverOnThePage(shop)
        assertEquals("결제 중 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.", dialogMessage())
        // The refused row stays in the failed history under its order id.
        assertEquals(listOf(orderId(token)), failedPurchases(shop).map { it.orderId })
    }

    @Test
    fun aTokenTheStoreNeverIssuedIsRefusedAndCreditsNothing() {
        post("v1/app/payment", """{"productCode":"coin_1000","userId":"7"}""")
        val shop = shopPage()
        // This token and order id are written straight into the history, without any store
        // purchase behind them.
        store(shop, "TRD00000001", "token-coin_1000-777", "GPA.0000-0000-0000-777", "coin_1000", consumed = true)
        recoverOnThePage(shop)
        assertEquals("결제 중 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.", dialogMessage())
        // The trailing < makes the match exact, so a balance that starts with 0 but goes on with
        // more digits cannot pass.
        assertTrue(URL(server.baseUrl() + "my/mypage?userId=7").readText().contains("coins 0<"))
    }

    @Test
    fun aShopPageRecoversAConsumedPurchaseWhoseCoinsWereNotCredited() {
        post("v1/app/payment", """{"productCode":"coin_300","userId":"7"}""")
        val shop = shopPage()
        val token = storeToken("coin_300")
        // The row is consumed, but its trade was never credited.
        store(shop, "TRD00000001", token, orderId(token), "coin_300", consumed = true)
        recoverOnThePage(shop)
        // Recovery sends the transaction and loads the same success URL that a live purchase
        // loads.
        assertTrue(loadedUrl(shop).contains("?result=SUCCESS&paymentMenu=COIN&transactionId=${orderId(token)}&chargeCoin=300&chargeBonusCoin=20"))
        // Once recovered, the row is removed from the history.
        assertEquals(0, failedPurchases(shop).size)
    }

    @Test
    fun recoveryShowsASettledTradesResultAndDropsAPurchaseTheStoreNoLongerOwns() {
        // The server credited the coins, but the app stopped before it heard so.
        post("v1/app/payment", """{"productCode":"coin_300","userId":"7"}""")
        val token = storeToken("coin_300")
        // The server credits TRD00000001 before the row is seeded, so recovery finds a trade that
        // is already settled.
        post("v1/app/android/transaction", """{"tradeId":"TRD00000001","token":"$token"}""")
        val shop = shopPage()
        store(shop, "TRD00000001", token, orderId(token), "coin_300", consumed = true)
        recoverOnThePage(shop)
        // Recovery still loads the result page for the settled trade and removes its row.
        assertTrue(loadedUrl(shop).contains("transactionId=${orderId(token)}&chargeCoin=300&chargeBonusCoin=20"))
        assertEquals(0, failedPurchases(shop).size)

        // A purchase never consumed that the store does not own is dropped; a page's new purchase waits for it.
        post("v1/app/payment", """{"productCode":"coin_100","userId":"7"}""")
        store(shop, "TRD00000002", "token-coin_100-62", "GPA.0000-0000-0000-62", "coin_100", consumed = false)
        // The new purchase first raises the in-progress dialog for the pending row, which the next
        // line confirms.
        bridge(shop).jsGooglePurchase("""{"productCode":"coin_100","userId":"7"}""")
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The pending row fails recovery: the error message is shown and the row is dropped, not
        // kept.
        assertEquals("결제 중 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.", dialogMessage())
        assertEquals(0, failedPurchases(shop).size)
        // The new purchase never reached the payment API, so the trade it would have had,
        // TRD00000003, does not exist on the server.
        assertEquals("TRADE_NOT_FOUND", serverJson("v1/app/TRD00000003/inquiry").getJSONObject("error").getString("code"))
    }

    private fun shopPage(): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("extra_open_url", server.baseUrl() + "shop/coin")
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * The bridge is the object the activity registered on its WebView under the name android, read
     * through the WebView's shadow.
     */
    private fun bridge(activity: WebViewActivity) = shadowOf(activity.binding.webView).getJavascriptInterface("android") as AndroidBridge

    /** The page's recovery call, and the confirm of the dialog that WebViewActivity shows first. */
    private fun recoverOnThePage(activity: WebViewActivity) {
        bridge(activity).jsPurchaseRecovery()
        settle()
        assertEquals("결제 진행 중인 상품이 있습니다. 잠시만 기다려주세요.", dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    private fun store(activity: WebViewActivity, tradeId: String, token: String, orderId: String, product: String, consumed: Boolean) =
        runBlocking {
            // Rows are written as the app writes them: trade id and token encrypted, order id and
            // product plain, user 7, time 1.
            activity.viewModel.getDatabase().setPurchaseHistory(PurchaseHistory(EnDeUtils.encrypt(tradeId), 7, 1L,
                EnDeUtils.encrypt(token), orderId, product, if (consumed) 1 else 0))
        }

    /** The store's order id of its token "token-PRODUCT-N". */
    private fun orderId(token: String) = "GPA.0000-0000-0000-" + token.substringAfterLast('-')

    /**
     * Reads user 7's failed purchases, the rows that recovery works on.
     */
    private fun failedPurchases(activity: WebViewActivity) = runBlocking { activity.viewModel.getDatabase().getPurchaseFailHistory(7) }

    private fun loadedUrl(activity: WebViewActivity) = shadowOf(activity.binding.webView).lastLoadedUrl

    /**
     * Reads the platform message view of the latest dialog, and is null when no dialog has been
     * shown.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Responses of 400 and above are read from the error stream, so an error body such as
     * TRADE_NOT_FOUND can be parsed as well.
     */
    private fun serverJson(path: String) = JSONObject(
        (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run { (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText() })
}
