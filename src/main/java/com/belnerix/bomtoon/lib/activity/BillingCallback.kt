/*
 * Routes purchase events for one PaymentData to the activity's view model. Coin transactions go
 * out as tradeId and token params, and purchase history is saved with the tradeId and token passed
 * through EnDeUtils.encrypt. Recovered purchases are looked up by their account identifier, and
 * failures are posted to the main looper so purchaseError runs on that thread.
 */
package com.belnerix.bomtoon.lib.activity

import android.os.Bundle
import android.os.Handler
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.network.data.PaymentData
import com.belnerix.bomtoon.lib.utils.BillingManager
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import com.android.billingclient.api.Purchase

class BillingCallback internal constructor(
    private val data: PaymentData,
    private val activity: BaseActivity<*, *>
) : BillingManager.PurchaseCallback {

    override fun onTransactionCoin(purchaseToken: String) {
        val params = LinkedHashMap<String, String>()
        params["tradeId"] = data.tradeId!!
        params["token"] = purchaseToken
        activity.viewModel.getTransaction(params)
    }

    override fun onFail(responseCode: Int, params: Bundle?) {
        val handler = Handler(activity.mainLooper)
        handler.post { activity.purchaseError(responseCode, params) }
    }

    override fun onSavePurchaseHistory(purchase: Purchase) {
        // Only a product matching data.productCode is saved; if there is no match, the method
        // returns without calling the view model.
        val productCode = purchase.products.firstOrNull { it == data.productCode } ?: return
        // EnDeUtils is initialised with the application context before the encrypt calls below.
        EnDeUtils.init(activity.applicationContext)
        activity.viewModel.setPurchaseData(
            data.userId!!,
            EnDeUtils.encrypt(data.tradeId!!),
            purchase.purchaseTime,
            EnDeUtils.encrypt(purchase.purchaseToken),
            purchase.orderId,
            productCode
        )
    }

    override fun onRecovery(purchase: Purchase) {
        // Purchases without account identifiers are skipped, so only those carrying one reach the
        // inquiry.
        val accountIdentifiers = purchase.accountIdentifiers ?: return
        val obfuscatedAccountId = accountIdentifiers.obfuscatedAccountId ?: return
        val userId = UserInfo.getUserId(activity)
        activity.viewModel.getInquiryAndSaveHistory(
            obfuscatedAccountId, purchase, userId, activity.applicationContext
        )
    }
}
