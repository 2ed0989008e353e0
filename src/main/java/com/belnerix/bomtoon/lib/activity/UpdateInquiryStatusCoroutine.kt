/*
 * Sets the purchase status of the JSON's transactionId to 2 through the activity's view model.
 */
package com.belnerix.bomtoon.lib.activity

import org.json.JSONObject

class UpdateInquiryStatusCoroutine(private val activity: BaseActivity<*, *>, private val json: JSONObject) {
    suspend fun execute() {
        activity.viewModel.updatePurchaseStatus(
            json.getString("transactionId"),
            2
        )
    }
}
