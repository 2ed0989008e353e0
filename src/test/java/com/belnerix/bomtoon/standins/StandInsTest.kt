package com.belnerix.bomtoon.standins

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.eltetec.offerwall.EltetecOfferwall
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.navercorp.nid.NaverIdLoginSDK
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The stand-ins of the libraries that Maven Central does not serve behave as their README section says.
 */
@RunWith(RobolectricTestRunner::class)
class StandInsTest {

    private val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val updates = mutableListOf<Pair<Int, List<Purchase>?>>()

    @After
    fun unpaid() {
        BillingClient.setTestPurchases(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connectedClient(): BillingClient {
        val client = BillingClient.newBuilder(activity)
            .setListener { result, purchases -> updates.add(result.responseCode to purchases) }
            .enablePendingPurchases()
            .build()
        var setup = -100
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                setup = billingResult.responseCode
            }

            override fun onBillingServiceDisconnected() {}
        })
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup)
        assertTrue(client.isReady)
        return client
    }

    private fun buy(client: BillingClient, productId: String, tradeId: String): BillingResult {
        var details: List<ProductDetails> = emptyList()
        val query = QueryProductDetailsParams.newBuilder().setProductList(listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()
        )).build()
        client.queryProductDetailsAsync(query) { _, list -> details = list }
        idle()
        assertEquals(listOf(productId), details.map { it.productId })
        val flow = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build()
            ))
            .setObfuscatedAccountId(tradeId)
            .build()
        val launched = client.launchBillingFlow(activity, flow)
        idle()
        return launched
    }

    private fun owned(client: BillingClient): List<Purchase> {
        var owned: List<Purchase>? = null
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        client.queryPurchasesAsync(params) { _, list -> owned = list }
        idle()
        return owned!!
    }

    @Test
    fun billingAnswersUnpaid() {
        val client = connectedClient()
        assertEquals(BillingClient.BillingResponseCode.OK, buy(client, "coin_100", "trade-1").responseCode)
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED to null), updates)
        assertTrue(owned(client).isEmpty())
    }

    @Test
    fun billingCompletesPurchasesWhenATestSwitchesItToPaid() {
        BillingClient.setTestPurchases(true)
        val client = connectedClient()
        buy(client, "coin_100", "trade-2")
        val (code, purchases) = updates.single()
        assertEquals(BillingClient.BillingResponseCode.OK, code)
        val purchase = purchases!!.single()
        assertEquals(listOf("coin_100"), purchase.products)
        assertEquals("trade-2", purchase.accountIdentifiers?.obfuscatedAccountId)
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)
        assertEquals(listOf(purchase.purchaseToken), owned(client).map { it.purchaseToken })

        val consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        assertEquals(BillingClient.BillingResponseCode.OK, runBlocking { client.consumePurchase(consume) }.billingResult.responseCode)
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, runBlocking { client.consumePurchase(consume) }.billingResult.responseCode)
        assertTrue(owned(client).isEmpty())
    }

    class RecordingService : FirebaseMessagingService() {
        override fun onMessageReceived(message: RemoteMessage) {
            received.add(message.data)
        }

        companion object {
            val received = mutableListOf<Map<String, String>>()
        }
    }

    @Test
    fun messagingServiceHandsTheDeliveredMessageToOnMessageReceived() {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("title", "New episode").putExtra("type", "1")
            .putExtra("google.message_id", "0:1").putExtra("from", "123")
        Robolectric.buildService(RecordingService::class.java, intent).create().startCommand(0, 1)
        assertEquals(listOf(mapOf("title" to "New episode", "type" to "1")), RecordingService.received)
    }

    @Test
    fun signInStandInsEndCancelled() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("sign-in", ActivityResultContracts.StartActivityForResult()) { _: ActivityResult -> }
        NaverIdLoginSDK.authenticate(host, launcher)
        val google = GoogleSignIn.getClient(host, GoogleSignInOptions.Builder().requestEmail().requestProfile().build())
        launcher.launch(google.signInIntent)
        for (i in 0..1) {
            val started = shadowOf(host).nextStartedActivityForResult.intent
            val signIn = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
            assertTrue(signIn.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).resultCode)
        }
    }

    @Test
    fun offerwallStandInShowsNoOffers() {
        val offerwall = EltetecOfferwall.getInstance()
        offerwall.init(activity, "900001", "7")
        offerwall.setOfferwallType(3)
        var closed = false
        val view = offerwall.getEltetecOfferwallView(activity) { closed = true }
        assertEquals("No offers were found.", (view as TextView).text.toString())
        assertFalse(closed)
        offerwall.refreshOfferwall()
        offerwall.destroyView()
    }
}
