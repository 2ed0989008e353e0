/*
 * Injectable pass-through from purchase callers to PaymentApiService; parameter maps are passed on
 * as given and each Response is returned unchanged.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.network.data.Inquiry
import com.belnerix.bomtoon.lib.network.data.Payment
import com.belnerix.bomtoon.lib.network.data.Transaction
import javax.inject.Inject
import retrofit2.Response

/**
 * inquiryPurchase sends tradeId as both the path segment and the query value, so an id of 42
 * requests v1/app/42/inquiry?tradeId=42.
 */
class PaymentRepository @Inject constructor(private val apiService: PaymentApiService) {

    suspend fun reservePurchase(params: LinkedHashMap<String, String?>): Response<Payment> = apiService.reservePayment(params)

    suspend fun transactionPurchase(params: LinkedHashMap<String, String?>): Response<Transaction> = apiService.transactionPayment(params)

    suspend fun inquiryPurchase(tradeId: String): Response<Inquiry> = apiService.inquiryPayment(tradeId, tradeId)
}
