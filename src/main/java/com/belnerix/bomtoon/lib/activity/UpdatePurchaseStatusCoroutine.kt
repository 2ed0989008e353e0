/*
 * Sets the transaction's purchase status to 2 through the view model, and throws if data or
 * transactionId is null.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.network.data.Transaction

class UpdatePurchaseStatusCoroutine(
    private val activity: BaseActivity<*, *>,
    private val transaction: Transaction
) {
    suspend fun execute() {
        activity.viewModel.updatePurchaseStatus(
            transaction.data!!.transactionId!!,
            2
        )
    }
}
