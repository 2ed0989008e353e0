/*
 * Declares three payment calls: reserving a purchase, sending the Android transaction, and looking
 * up a trade by id. Request bodies are string maps serialized by the converter. Every call returns
 * a raw Response.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.network.data.Inquiry
import com.belnerix.bomtoon.lib.network.data.Payment
import com.belnerix.bomtoon.lib.network.data.Transaction
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * inquiryPayment puts tradeId into the path unescaped and also sends its second argument as the
 * tradeId query parameter.
 */
interface PaymentApiService {

    /**
     * 상품 구매 예약
     */
    @POST("v1/app/payment")
    suspend fun reservePayment(@Body parameters: Map<String, String?>): Response<Payment>

    /**
     * 상품 구매 트랜잭션 전송
     */
    @POST("v1/app/android/transaction")
    suspend fun transactionPayment(@Body parameters: Map<String, String?>): Response<Transaction>

    /**
     * 구매 내역 조회
     */
    @GET("v1/app/{tradeId}/inquiry")
    suspend fun inquiryPayment(@Path("tradeId", encoded = true) tradeId: String, @Query("tradeId") parameterName: String): Response<Inquiry>
}
