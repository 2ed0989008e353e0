/*
 * Carries one payment transaction's amount, identifiers, and granted coin and mileage with their
 * expiry values.
 */
package com.belnerix.bomtoon.lib.network.data

/**
 * No property has a default, so each constructor call must pass all sixteen values, using null
 * where unknown.
 */
data class TransactionData(
    val userId: Long?,
    val redirectUrl: String?,
    val amount: Float?,
    val currency: String?,
    val tradeId: String?,
    val tradeSeq: String?,
    val paymentProviderName: String?,
    val transactionId: String?,
    val paymentMenu: String?,
    val chargeCoin: Long?,
    val chargeBonusCoin: Long?,
    val chargeMileage: Long?,
    val coinExpiredAt: Long?,
    val bonusCoinExpiredAt: Long?,
    val mileageExpiredAt: Long?,
    val serviceId: String?
)
