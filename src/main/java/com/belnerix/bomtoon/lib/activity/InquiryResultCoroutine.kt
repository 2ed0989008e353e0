/*
 * Marks the JSON's transaction as updated on the IO dispatcher, then builds a result URL from the
 * JSON fields and passes it to the activity's loadLoginResult.
 */
package com.belnerix.bomtoon.lib.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class InquiryResultCoroutine(private val json: JSONObject, private val activity: BaseActivity<*, *>) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            UpdateInquiryStatusCoroutine(activity, json).execute()
        }
        // getString throws JSONException if any of these keys is missing, while currency uses
        // optString, so a missing currency is appended as an empty value.
        val url = json.getString("redirectUrl") + "?result=" + json.getString("result") +
                "&paymentMenu=" + json.getString("paymentMenu") + "&transactionId=" +
                json.getString("transactionId") + "&chargeCoin=" +
                json.getString("chargeCoin") + "&chargeBonusCoin=" +
                json.getString("chargeBonusCoin") + "&amount=" +
                json.getString("amount") + "&currency=" +
                json.optString("currency")
        activity.loadLoginResult(url)
    }
}
