/*
 * Wraps the Play Billing client for one-time in-app products and keeps a local purchase record in
 * step with the store. A purchase starts in querySkuDetails, which looks up the product and opens
 * the billing flow. The result arrives in onPurchasesUpdated, which hands each purchase to the
 * callback for saving and then consumes it. consumeItem marks the order as consumed in the
 * database and asks the callback to grant coins for the token. The two checkHistory overloads and
 * checkPurchase re-examine store-held or locally saved purchases so unfinished ones can be
 * recovered. setCallback must run before any result arrives, and the client must be connected
 * through initBillingClient before queries succeed.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Activity
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.database.DataBaseRepository
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The instance is passed to the client builder as its listener, so every purchase result is
 * delivered to onPurchasesUpdated in this class.
 */
class BillingManager(private val activity: Activity, internal val database: DataBaseRepository): PurchasesUpdatedListener {
    private val billingClient: BillingClient
    /**
     * This is set only through setCallback. Every result path reads it, so a result arriving
     * before that call throws UninitializedPropertyAccessException.
     */
    internal lateinit var callback: PurchaseCallback

    companion object {
        /**
         * Double-checked locking keeps a single manager. Only the first caller's activity and
         * database are stored, and later arguments are ignored.
         */
        @Volatile private var instance: BillingManager? = null
        fun getInstance(activity: Activity, database: DataBaseRepository): BillingManager =
            instance ?: synchronized(this) {
                instance ?: BillingManager(activity, database).also { instance = it }
            }

        /**
         * These codes are the type passed to onFail. ERROR_CONSUME comes from consumeItem,
         * ERROR_PURCHASE from the store queries in checkPurchase and checkHistory, and
         * ERROR_UNKNOWN_SKU from a failed product lookup.
         */
        const val ERROR_CONSUME = -1
        const val ERROR_PURCHASE = -2
        const val ERROR_TRANSACTION = -3
        const val ERROR_UNKNOWN_SKU = -4

        /**
         * ERROR_CANCEL is sent when the user backs out of the billing flow. ERROR_PENDING is sent
         * when checkPurchase finds a purchase still awaiting payment.
         */
        const val ERROR_CANCEL = 0
        const val ERROR_PENDING = 1
    }

    /**
     * This fires only when setup finishes with OK. A failed setup or a disconnect produces no
     * call.
     */
    interface BillingClientCallback {
        fun onBillingModulesIsReady()
    }

    /**
     * For each new purchase, onSavePurchaseHistory is called before the consume starts.
     * onTransactionCoin follows a successful consume or a history replay, and onRecovery receives
     * purchases found by the store query in checkHistory.
     */
    interface PurchaseCallback {
        fun onSavePurchaseHistory(purchase: Purchase)
        fun onTransactionCoin(purchaseToken: String)
        fun onFail(type: Int, bundle: Bundle?)
        fun onRecovery(purchase: Purchase)
    }

    /**
     * Pending purchases are enabled, so the store can return purchases in the PENDING state that
     * checkPurchase reports.
     */
    init {
        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    fun setCallback(mCallback: PurchaseCallback) {
        callback = mCallback
    }

    fun initBillingClient(mBillingClientCallback: BillingClientCallback) {
        activity ?: return
        // The disconnect handler is empty, so after the service drops, nothing here reconnects
        // until this method is called again.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {

            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mBillingClientCallback.onBillingModulesIsReady()
                }
            }
        })
    }

    /**
     * This asks for exactly one INAPP product. An OK response with at least one details entry
     * opens the billing flow. Any other response, including OK with an empty list, reports
     * ERROR_UNKNOWN_SKU.
     */
    fun querySkuDetails(productCode: String, tradeId: String) {
        val queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productCode)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )
            .build()

        val responseListener = ProductDetailsResponseListener { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                startPurchaseProcess(productDetailsList, tradeId)
            } else {
                // The failure is posted to the main dispatcher, so onFail runs on the UI thread
                // whichever thread the listener is invoked on.
                CoroutineScope(Dispatchers.Main).launch {
                    callback.onFail(ERROR_UNKNOWN_SKU, null)
                }
            }
        }

        billingClient.queryProductDetailsAsync(queryParams, responseListener)
    }

    /**
     * Only the first details entry is used. tradeId is attached as the account identifier, so it
     * travels with the resulting purchase. The outcome is not returned here; it arrives later in
     * onPurchasesUpdated.
     */
    private fun startPurchaseProcess(productDetailsList: List<ProductDetails>, tradeId: String){
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsList[0])
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(tradeId)
            .build()

        // 결제 화면 표시
        billingClient.launchBillingFlow(activity, billingFlowParams).responseCode
    }

    /**
     * There are three branches. OK with a non-null list saves and consumes each purchase.
     * USER_CANCELED reports ERROR_CANCEL. Every other case, including OK with a null list, falls
     * back to a store query through checkHistory().
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null){
            for (purchase in purchases) {
                callback.onSavePurchaseHistory(purchase)
                CoroutineScope(Dispatchers.Main).launch {
                    // Only the first product id of the purchase is passed along. It is used solely
                    // in the failure log.
                    consumeItem(purchase.purchaseToken, purchase.orderId, purchase.products[0])
                }
            }

        } else if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.responseCode) {
            callback.onFail(ERROR_CANCEL, null)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                checkHistory()
            }
        }
    }

    /**
     * On a non-OK consume result, three log strings are built, each prefixed with the current time
     * and user id, and ERROR_CONSUME is reported. For example, code 8 gives "ConsumeErrorCode:8".
     * On success, the order's consume status is set to 1 and then coins are requested with the
     * token.
     */
    internal suspend fun consumeItem(purchaseToken: String, orderId: String, product: String) {
        // 상품 결제 완료한 것 소비처리
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken).build()

        // The consume runs on the IO dispatcher, and this function does not return until the store
        // answers.
        val consumeResult = withContext(Dispatchers.IO){ billingClient.consumePurchase(consumeParams) }

        if(consumeResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK){
            val today = Utils.nowTime()
            val userId = UserInfo.getUserId(activity)
            val errorCodeLog: String = "day: ${today}&id:${userId}&ConsumeErrorCode:${consumeResult.billingResult.responseCode}"
            val orderIdLog: String = "day:${today}&id:${userId}&ConsumeOrderId:${orderId}"
            val productsLog: String = "day:${today}&id:${userId}&ConsumeErrorProduct:${product}"
            val bundle = Bundle()
            bundle.putString("errorCode", errorCodeLog)
            bundle.putString("orderId", orderIdLog)
            bundle.putString("products", productsLog)
            callback.onFail(ERROR_CONSUME, bundle)
        }else{
            database.updatePurchaseConsumeStatus(orderId, 1)
            callback.onTransactionCoin(purchaseToken)
        }
    }

    // 영수증 검증(결제 안한 것들)
    suspend fun checkPurchase(purchaseHistory: PurchaseHistory) {
        // EnDeUtils is initialised with the application context before the decrypt call inside the
        // query result below.
        EnDeUtils.init(activity.applicationContext)
        // If the client is not connected, the method returns without querying and no callback
        // fires.
        if(billingClient.isReady){
            val today = Utils.nowTime()
            val userId = UserInfo.getUserId(activity)
            val params = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)

            // Non-OK responses are ignored here. Only unacknowledged purchases are examined. A
            // PURCHASED one is consumed only if its token equals the decrypted saved token. A
            // PENDING one triggers ERROR_PENDING, once per pending purchase.
            val purchasesResult = { billingResult: BillingResult, purchaseList: MutableList<Purchase> ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if(purchaseList.isNotEmpty()) {
                        for (purchase in purchaseList) {
                            if(!purchase.isAcknowledged) {
                                if(Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
                                    val token = EnDeUtils.decrypt(purchaseHistory.token)
                                    // The token match limits consumption to the purchase that
                                    // belongs to this saved history row; other owned purchases are
                                    // left alone.
                                    if(token == purchase.purchaseToken) {
                                        // The result lambda is not a suspend function, so the
                                        // consume runs in a new IO coroutine using the saved order
                                        // id and product name.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            consumeItem(token, purchaseHistory.order_id, purchaseHistory.product_name)
                                        }
                                    }
                                } else if(Purchase.PurchaseState.PENDING == purchase.purchaseState){
                                    callback.onFail(ERROR_PENDING, null)
                                }
                            }
                        }
                    }else{
                        // An empty store list means nothing is left to consume for this record.
                        // The application flag is set, the deletePurchaseStatusStart rows are
                        // removed, and ERROR_PURCHASE is reported with the error code "UNKNOWN".
                        BalconyApplication.getInstance().needPurchaseReset = true
                        CoroutineScope(Dispatchers.IO).launch {
                            database.deletePurchaseStatusStart()
                            val errorCodeLog: String = "day: ${today}&id:${userId}&PurchaseErrorCode:UNKNOWN"
                            val orderIdLog: String = "day:${today}&id:${userId}&PurchaseOrderId:${purchaseHistory.order_id}"
                            val productsLog: String = "day:${today}&id:${userId}&PurchaseErrorProduct:${purchaseHistory.product_name}"
                            val bundle = Bundle()
                            bundle.putString("errorCode", errorCodeLog)
                            bundle.putString("orderId", orderIdLog)
                            bundle.putString("products", productsLog)
                            callback.onFail(ERROR_PURCHASE, bundle)
                        }

                    }

                }
            }
            // The suspend function returns as soon as the query is started; the lambda runs later
            // with the owned in-app purchases.
            billingClient.queryPurchasesAsync(params.build(), purchasesResult)
        }
    }

    // 저장된 결제 토큰을 복호화해 코인 지급 요청
    suspend fun checkHistory(purchaseHistory: PurchaseHistory) {
        // There is no store query, readiness check or consume here. The saved token is decrypted
        // and passed straight to onTransactionCoin.
        EnDeUtils.init(activity.applicationContext)
        val token = EnDeUtils.decrypt(purchaseHistory.token)
        callback.onTransactionCoin(token)
    }

    /**
     * This is reached from onPurchasesUpdated for unexpected response codes. It rebuilds state
     * from whatever purchases the store still holds.
     */
    private suspend fun checkHistory() {

        if(billingClient.isReady){
            val today = Utils.nowTime()
            val userId = UserInfo.getUserId(activity)
            val params = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)

            // The response code is checked per purchase. With OK, each purchase goes to
            // onRecovery. Otherwise each purchase produces its own ERROR_PURCHASE bundle, so two
            // purchases under code 6 give two onFail calls.
            val purchasesResult: (BillingResult, MutableList<Purchase>) -> Unit = { billingResult, purchaseList ->
                if(purchaseList.isNotEmpty()) {
                    for (purchase in purchaseList) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            callback.onRecovery(purchase)
                        }else{
                            val errorCodeLog: String = "day: ${today}&id:${userId}&PurchaseErrorCode:${billingResult.responseCode}"
                            val orderIdLog: String = "day:${today}&id:${userId}&PurchaseErrorCode:${purchase.orderId}"
                            val productsLog: String = "day:${today}&id:${userId}&PurchaseErrorCode:${purchase.products[0]}"
                            val bundle = Bundle()
                            bundle.putString("errorCode", errorCodeLog)
                            bundle.putString("orderId", orderIdLog)
                            bundle.putString("products", productsLog)
                            callback.onFail(ERROR_PURCHASE, bundle)
                        }
                    }
                }else{
                    // An empty list is handled the same way whatever the response code. The reset
                    // flag is set, the start-status rows are deleted, and ERROR_PURCHASE is
                    // reported with "listEmpty" in all three log strings.
                    BalconyApplication.getInstance().needPurchaseReset = true
                    CoroutineScope(Dispatchers.IO).launch {
                        database.deletePurchaseStatusStart()
                        val errorCodeLog: String = "day: ${today}&id:${userId}&PurchaseErrorCode:listEmpty"
                        val orderIdLog: String = "day:${today}&id:${userId}&PurchaseOrderId:listEmpty"
                        val productsLog: String = "day:${today}&id:${userId}&PurchaseErrorProduct:listEmpty"
                        val bundle = Bundle()
                        bundle.putString("errorCode", errorCodeLog)
                        bundle.putString("orderId", orderIdLog)
                        bundle.putString("products", productsLog)
                        callback.onFail(ERROR_PURCHASE, bundle)
                    }
                }
            }
            // As in checkPurchase, this returns before the result lambda runs.
            billingClient.queryPurchasesAsync(params.build(), purchasesResult)
        }
    }

}
