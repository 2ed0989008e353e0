/*
 * Does the same as the inquiry flow but for a Transaction: it updates the purchase status on IO,
 * then builds the result URL from the transaction's data and loads it.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.network.data.Transaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseResultCoroutine(
    private val transaction: Transaction,
    private val activity: BaseActivity<*, *>
) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            UpdatePurchaseStatusCoroutine(activity, transaction).execute()
        }
        val data = transaction.data
        // A null data or a null field is concatenated as the text "null" instead of throwing.
        val url = data?.redirectUrl + "?result=" + transaction.result + "&paymentMenu=" +
                data?.paymentMenu + "&transactionId=" + data?.transactionId + "&chargeCoin=" +
                data?.chargeCoin + "&chargeBonusCoin=" + data?.chargeBonusCoin + "&amount=" +
                data?.amount + "&currency=" + data?.currency
        activity.loadLoginResult(url)
    }
}
