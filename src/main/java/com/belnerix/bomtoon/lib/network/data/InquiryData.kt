/*
 * Holds nineteen nullable values in one flat record: trade and transaction identifiers, currency,
 * status, a Float amount, payment provider details, product code, coin, bonus coin and mileage
 * counts with Long expiry values.
 */
package com.belnerix.bomtoon.lib.network.data

data class InquiryData(
        val redirectUrl: String?,
        val tradeId: String?,
        val tradeSeq: String?,
        val transactionId: String?,
        val currency: String?,
        val status: String?,
        val amount: Float?,
        val paymentMenu: String?,
        val paymentProviderName: String?,
        val paymentProviderMethod: String?,
        val productCode: String?,
        val chargeCoin: Int?,
        val chargeBonusCoin: Int?,
        val chargeMileage: Int?,
        val coinExpiredAt: Long?,
        val bonusCoinExpiredAt: Long?,
        val mileageExpiredAt: Long?,
        val serviceId: String?,
        val etc: String? = ""
)
