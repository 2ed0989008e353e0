/*
 * Starts the billing query only when the payment has both a product code and a trade id; otherwise
 * it shows a retry dialog.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.network.data.PaymentData
import com.belnerix.bomtoon.lib.utils.Utils

internal suspend fun BaseActivity<*, *>.startPurchaseFlow(data: PaymentData) {
    if (data.productCode.isNullOrEmpty() || data.tradeId.isNullOrEmpty()) {
        val alert = Utils.showConfirmDialog(this, "잠시 후 다시 시도해 주세요.") { di, _ ->  refreshPage(false); di.dismiss() }
        alert?.show()
        Utils.setDialogTextSize(alert)
    } else {
        billingManager.querySkuDetails(data.productCode, data.tradeId)
    }
}
