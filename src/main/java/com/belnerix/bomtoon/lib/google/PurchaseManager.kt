/*
 * Runs one-time in-app purchases through the Play Billing client and has the app server check each
 * finished purchase before it is consumed. A caller gets the singleton, sets an activity and a
 * callback, then starts the connection. requestPurchase looks up the product and opens the billing
 * screen. The result arrives in onPurchasesUpdated, goes to the server check, and once approved is
 * consumed by handlePurchase. Whenever a step cannot finish, flags and purchase data are written
 * to AppPreferences so that recharge and purchaseConsume can read them back and retry, and every
 * outcome reaches the caller through PurchaseCallback.
 */
package com.belnerix.bomtoon.lib.google

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.lib.util.AccountApi
import com.belnerix.bomtoon.lib.util.PurchaseUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException

/**
 * The instance is registered as the billing client's listener in startBillingConnection, so every
 * purchase result from the billing screen enters through onPurchasesUpdated.
 */
class PurchaseManager private constructor() : PurchasesUpdatedListener {
    /**
     * Must be set through setActivity before a purchase is requested, because launchBillingFlow
     * reads it and an unset lateinit throws.
     */
    private lateinit var mActivity: Activity
    /**
     * Must be set before startBillingConnection, because the setup listener and every result path
     * call it and an unset lateinit throws.
     */
    private lateinit var callback: PurchaseCallback

    /**
     * onBillingError carries the billing library's own response code and debug message, while
     * onError carries the numeric codes chosen in this class (1 to 6, 8 and 9).
     */
    interface PurchaseCallback {
        fun onConnected()

        fun onBillingError(responseCode: Int, message: String)

        fun onPurchaseSuccess(message: String)

        fun onError(code: Int, message: String)
    }

    companion object {
        /**
         * These live in the companion, so the context and the billing client are shared
         * process-wide, and each call to startBillingConnection replaces billingClient.
         */
        private var instance: PurchaseManager? = null
        private lateinit var context: Context
        private lateinit var billingClient: BillingClient

        /**
         * The synchronized block checks instance a second time so that two threads racing past the
         * first check still create only one object. Only the first caller's context is stored, and
         * contexts passed later are ignored.
         */
        fun obtain(context: Context): PurchaseManager {
            return instance ?: synchronized(this) {
                instance ?: PurchaseManager().also {
                    this.context = context
                    instance = it
                }
            }
        }
    }

    /**
     * A new client with pending purchases enabled is built on every call, so calling this again
     * drops the reference to the previous client without ending its connection here.
     */
    fun startBillingConnection() {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback.onConnected()
                } else {
                    // Both a failed setup and a later disconnect report code 1, and no reconnect
                    // is attempted in this class.
                    callback.onError(1, "결제를 진행할 수 없습니다.")
                }
            }

            override fun onBillingServiceDisconnected() {
                callback.onError(1, "결제를 진행할 수 없습니다.")
            }
        })
    }

    /**
     * Each purchase's account id field is decoded back to the item id that launchBillingFlow
     * stored there, and only the first product id of each purchase is used.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { purchase ->
                val alreadyPurchased = Integer.parseInt(PurchaseUtils.decode(purchase.accountIdentifiers?.obfuscatedAccountId))

                // A decoded value of 0 stores the order for recovery and reports code 4. The
                // return leaves onPurchasesUpdated itself, so any later purchases in the same list
                // are not visited in this call.
                if (alreadyPurchased == 0) {
                    savePendingPurchase(true, purchase.orderId, purchase.products[0], purchase.purchaseToken)
                    callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                    return
                } else {
                    transactionCheck(purchase, alreadyPurchased, purchase.products[0])
                }
            }
        } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == billingResult.responseCode) {
            // With bLog false only need_recovery is set and any stored order details stay as they
            // were; recharge then queries the owned purchase and checks it again.
            savePendingPurchase(false, "", "", "")
            recharge(false)
        } else {
            // Every other result, including a user cancel or a purchase list that is null, is
            // handed to onBillingError unchanged.
            callback.onBillingError(billingResult.responseCode, billingResult.debugMessage)
        }
    }

    /**
     * Sends the purchase to the server and branches on the reply. A missing reply, a status other
     * than "200", or a JSON error stores the order for recovery and reports code 4. A result of
     * true clears the state and consumes the purchase. A result of false checks purchase_state:
     * pending sets need_pending and reports code 6, and any other state clears the state and
     * reports code 5.
     */
    private fun transactionCheck(purchase: Purchase, alreadyPurchased: Int, productId: String) {
        AccountApi().requestTransactionCheck(
            { serviceData, statusCode, responseData ->
                if (responseData == null) {
                    savePendingPurchase(true, purchase.orderId, productId, purchase.purchaseToken)
                    callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                    return@requestTransactionCheck
                }

                try {
                    val responseStatus = responseData.getString("status")
                    // The status is compared as a string, so a numeric 200 in the JSON only
                    // matches here if getString turns it into "200".
                    if (responseStatus == "200") {
                        val code = responseData.getBoolean("result")

                        if (code) {
                            // The recovery data is cleared before the consume starts, so a failed
                            // consume is tracked only by the need_consume flag and the token that
                            // handlePurchase saves.
                            resetPurchaseState()

                            // The consume runs in a new IO coroutine, so onPurchaseSuccess and the
                            // code 8 errors reach the callback on a background thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                val message = if (responseData.has("message")) {
                                    responseData.getString("message")
                                } else {
                                    "코인이 충전되었습니다."
                                }

                                handlePurchase(purchase.purchaseToken, message)
                            }
                        } else {
                            val purchaseState = responseData.getInt("purchase_state")
                            // The server's purchase_state is compared with the billing library's
                            // PENDING constant, so the server must use the same numbering.
                            if (purchaseState == Purchase.PurchaseState.PENDING) {
                                AppPreferences.getInstance().putBoolean("need_pending", true)

                                val message = if (responseData.has("message")) {
                                    responseData.getString("message")
                                } else {
                                    "결제 진행 중인 상품이 있습니다. 잠시 후 다시 시도해주세요."
                                }
                                callback.onError(6, message)
                            } else {
                                resetPurchaseState()

                                val message = if (responseData.has("message")) {
                                    responseData.getString("message")
                                } else {
                                    "취소된 결제상품입니다."
                                }
                                callback.onError(5, message)
                            }
                        }
                    } else {
                        savePendingPurchase(true, purchase.orderId, productId, purchase.purchaseToken)
                        callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                    }
                } catch (e: JSONException) {
                    savePendingPurchase(true, purchase.orderId, purchase.products[0], purchase.purchaseToken)
                    callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                }
            },
            BalconyApplication.instance.getDeviceId_2(),
            AppController.getUserData().getLoginUserId(),
            purchase.orderId,
            alreadyPurchased,
            purchase.products[0],
            purchase.purchaseToken
        )
    }

    /**
     * The arguments swap roles: itemCode is the product id sent to Play, while itemId is carried
     * with the purchase and returned through its account id.
     */
    fun requestPurchase(itemId: String, itemCode: String) {
        queryProductDetails(itemCode, itemId)
    }

    /**
     * Queries a single product of type "inapp". An IllegalArgumentException from the builders is
     * reported as code 2, the same code used when the lookup fails.
     */
    private fun queryProductDetails(productId: String, itemId: String) {
        val productList: List<QueryProductDetailsParams.Product> = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .build()
        )

        try {
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                handleProductDetails(billingResult, productDetailsList, itemId)
            }
        } catch (e: IllegalArgumentException) {
            callback.onError(2, "상품 정보를 불러올 수 없습니다.")
        }
    }

    /**
     * A non-OK result and an empty or null list both report code 2. When several details are
     * returned, only the first one is used.
     */
    private fun handleProductDetails(billingResult: BillingResult, productDetailsList: List<ProductDetails>?, itemId: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (productDetailsList.isNullOrEmpty()) {
                callback.onError(2, "상품 정보를 불러올 수 없습니다.")
            } else {
                launchBillingFlow(productDetailsList[0], itemId)
            }
        } else {
            callback.onError(2, "상품 정보를 불러올 수 없습니다.")
        }
    }

    private fun launchBillingFlow(productDetails: ProductDetails, itemId: String) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        // The item id travels with the purchase as the obfuscated account id and is decoded again on return
        val obfuscatedAccountId = PurchaseUtils.encode(itemId)
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(obfuscatedAccountId)
            .build()

        // launchBillingFlow only reports whether the billing screen opened; the purchase itself
        // arrives later in onPurchasesUpdated.
        val tempResult = billingClient.launchBillingFlow(mActivity, billingFlowParams)

        if (tempResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The device and user ids are saved here because recharge reads them back instead of
            // asking AppController and BalconyApplication again.
            AppPreferences.getInstance().putBoolean("start_purchase", true)
            AppPreferences.getInstance().putString("device_id", BalconyApplication.instance.getDeviceId_2())
            AppPreferences.getInstance().putString("user_id", AppController.getUserData().getLoginUserId())
        } else {
            callback.onError(3, "잠시 후 다시 시도해주세요.")
        }
    }

    /**
     * Looks up purchases that are owned but not yet acknowledged and runs the same server check on
     * them. Nothing happens, and no callback fires, when the client is not ready or the query
     * result is not OK.
     */
    fun recharge(alreadyPurchase: Boolean) {
        if (billingClient.isReady) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()

            billingClient.queryPurchasesAsync(params) { tempResult, purchaseList ->
                if (tempResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // No owned purchases means nothing is left to recover, so every recovery,
                    // consume and pending flag is cleared along with the stored order data.
                    if (purchaseList.isEmpty()) {
                        resetPurchaseState()

                        AppPreferences.getInstance().putBoolean("start_purchase", false)
                        AppPreferences.getInstance().putBoolean("need_recovery", false)
                        AppPreferences.getInstance().putBoolean("need_consume", false)
                        AppPreferences.getInstance().putBoolean("need_pending", false)
                    } else {
                        for (purchase in purchaseList) {
                            // Acknowledged purchases are skipped, and so is any purchase whose
                            // state is neither purchased nor pending.
                            if (!purchase.isAcknowledged) {
                                val deviceId = AppPreferences.getInstance().getString("device_id", "")
                                val userId = AppPreferences.getInstance().getString("user_id", "")
                                // The decoded account id field gives payType, which is sent to the
                                // server as the alreadyPurchased value is in transactionCheck.
                                val payType = Integer.parseInt(PurchaseUtils.decode(purchase.accountIdentifiers?.obfuscatedAccountId))
                                val productName = purchase.products[0]

                                if (Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
                                    AccountApi().requestTransactionCheck(
                                        { serviceData, statusCode, responseData ->
                                            if (responseData == null) {
                                                savePendingPurchase(true, purchase.orderId, purchase.products[0], purchase.purchaseToken)
                                                callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                                                return@requestTransactionCheck
                                            }

                                            // The request has already gone out with these stored
                                            // values. Only after the reply arrives do empty ids or
                                            // a payType of 0 stop the handling, with code 9.
                                            if ("" == deviceId || "" == userId || payType == 0) {
                                                callback.onError(9, "결제 실패")
                                                return@requestTransactionCheck
                                            }

                                            try {
                                                val responseStatus = responseData.getString("status")
                                                // From here on the branches match transactionCheck,
                                                // except that productName, taken from the first
                                                // product id, is stored for recovery.
                                                if (responseStatus == "200") {
                                                    val code = responseData.getBoolean("result")

                                                    if (code) {
                                                        resetPurchaseState()

                                                        CoroutineScope(Dispatchers.IO).launch {
                                                            val message = if (responseData.has("message")) {
                                                                responseData.getString("message")
                                                            } else {
                                                                "코인이 충전되었습니다."
                                                            }

                                                            handlePurchase(purchase.purchaseToken, message)
                                                        }
                                                    } else {
                                                        val purchaseState = responseData.getInt("purchase_state")
                                                        if (purchaseState == Purchase.PurchaseState.PENDING) {
                                                            AppPreferences.getInstance().putBoolean("need_pending", true)

                                                            val message = if (responseData.has("message")) {
                                                                responseData.getString("message")
                                                            } else {
                                                                "결제 진행 중인 상품이 있습니다. 잠시 후 다시 시도해주세요."
                                                            }
                                                            callback.onError(6, message)
                                                        } else {
                                                            resetPurchaseState()

                                                            val message = if (responseData.has("message")) {
                                                                responseData.getString("message")
                                                            } else {
                                                                "취소된 결제상품입니다."
                                                            }
                                                            callback.onError(5, message)
                                                        }
                                                    }
                                                } else {
                                                    savePendingPurchase(true, purchase.orderId, productName, purchase.purchaseToken)
                                                    callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                                                }
                                            } catch (e: JSONException) {
                                                savePendingPurchase(true, purchase.orderId, productName, purchase.purchaseToken)
                                                callback.onError(4, "처리중입니다. 구매했던 상품을 다시 한번 클릭해주세요.")
                                            }
                                        },
                                        deviceId,
                                        userId,
                                        purchase.orderId,
                                        payType,
                                        purchase.products[0],
                                        purchase.purchaseToken
                                    )
                                } else if (Purchase.PurchaseState.PENDING == purchase.purchaseState) {
                                    // A pending purchase is reported but nothing is stored, so a
                                    // later recharge finds it again while it stays unacknowledged.
                                    callback.onError(6, "결제 진행 중인 상품이 있습니다. 잠시 후 다시 시도해주세요.")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries a consume using the token and message that handlePurchase saved after a failed
     * attempt.
     */
    fun purchaseConsume() {
        CoroutineScope(Dispatchers.IO).launch {
            val consumeToken = AppPreferences.getInstance().getSecureString("consume_token", "")
            val message = AppPreferences.getInstance().getString("message", "")
            handlePurchase(consumeToken, message)
        }
    }

    /**
     * Reads the shared client, so startBillingConnection must have run first, or the lateinit
     * access throws.
     */
    fun getConnectionState(): Int {
        return billingClient.connectionState
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    fun setActivity(activity: Activity) {
        this.mActivity = activity
    }

    fun setCallback(callback: PurchaseCallback) {
        this.callback = callback
    }

    /**
     * Uses the suspending consumePurchase extension from the billing library, so it must be called
     * from a coroutine. On OK it clears need_consume and reports success with the server's
     * message. ITEM_NOT_OWNED reports code 8 without saving the token, and need_consume keeps its
     * old value.
     */
    private suspend fun handlePurchase(purchaseToken: String, message: String) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }

        when (consumeResult.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                AppPreferences.getInstance().putBoolean("need_consume", false)
                callback.onPurchaseSuccess(message)
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                callback.onError(8, "처리 중 오류가 발생했습니다. 구매했던 상품을 다시 한번 클릭해주세요.")
            }
            else -> {
                // Keep the token so the consume can be retried later
                AppPreferences.getInstance().putBoolean("need_consume", true)
                AppPreferences.getInstance().putSecureString("consume_token", purchaseToken)
                AppPreferences.getInstance().putString("message", message)
                callback.onError(8, "처리 중 오류가 발생했습니다. 구매했던 상품을 다시 한번 클릭해주세요.")
            }
        }
    }

    /**
     * Clears the recovery and pending flags and the stored order, product and token. It leaves
     * start_purchase and need_consume untouched.
     */
    private fun resetPurchaseState() {
        AppPreferences.getInstance().putBoolean("need_recovery", false)
        AppPreferences.getInstance().putBoolean("need_pending", false)
        AppPreferences.getInstance().putString("order_id", "")
        AppPreferences.getInstance().putSecureString("product_name", "")
        AppPreferences.getInstance().putSecureString("token", "")
    }

    /**
     * need_recovery is always set. The order, product and token are written only when bLog is
     * true, so a false call keeps whatever was stored before.
     */
    private fun savePendingPurchase(bLog: Boolean, orderId: String, productId: String, purchaseToken: String) {
        AppPreferences.getInstance().putBoolean("need_recovery", true)

        if (bLog) {
            AppPreferences.getInstance().putString("order_id", orderId)
            AppPreferences.getInstance().putSecureString("product_name", productId)
            AppPreferences.getInstance().putSecureString("token", purchaseToken)
        }
    }
}
