/*
 * Holds one payment's trade, product, amount, user, currency and provider details; every field is
 * nullable, with empty-string or -1 defaults when omitted.
 */
package com.belnerix.bomtoon.lib.network.data

data class PaymentData(
    val tradeId: String? = "",
    val productId: Int? = -1,
    val productName: String? = "",
    val productCode: String? = "",
    val amount: Float? = -1f,
    val userId: Int? = -1,
    val userEmail: String? = "",
    val currency: String? = "",
    val paymentProviderName: String? = "",
    val paymentProviderMethod: String? = "",
    val paymentProviderMethodCode: String? = "",
)
