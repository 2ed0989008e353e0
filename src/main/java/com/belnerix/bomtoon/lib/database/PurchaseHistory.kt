package com.belnerix.bomtoon.lib.database

/**
 * One purchase kept in the local history until the service has granted its coins. tradeId and
 * purchaseToken are stored as EnDeUtils encrypted them. consumeStatus is 0 until the purchase is
 * consumed, then 1; transactionStatus is 0 until the service confirms the transaction, then 2.
 * token, order_id and product_name are the same values under the table's column names.
 */
data class PurchaseHistory(
    val tradeId: String,
    val userId: Int,
    val purchaseTime: Long,
    val purchaseToken: String,
    val orderId: String,
    val productName: String,
    val consumeStatus: Int,
    val transactionStatus: Int = 0
) {
    val token: String
        get() = purchaseToken

    val order_id: String
        get() = orderId

    val product_name: String
        get() = productName
}
