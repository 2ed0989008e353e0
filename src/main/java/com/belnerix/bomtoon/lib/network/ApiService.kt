/*
 * Declares the suspend calls Retrofit turns into HTTP requests to the service backend: localized
 * text, point-park results, version check, push key and consent, offerwall coin totals, logout and
 * push clicks. Every call returns a Retrofit Response, so a non-2xx status does not throw and
 * callers must check the status and body themselves. Repository forwards to each method one to
 * one.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.network.data.LocalizedText
import com.belnerix.bomtoon.lib.network.data.Logout
import com.belnerix.bomtoon.lib.network.data.OfferwallSumData
import com.belnerix.bomtoon.lib.network.data.PointParkResult
import com.belnerix.bomtoon.lib.network.data.PushClick
import com.belnerix.bomtoon.lib.network.data.SendIsAgreePush
import com.belnerix.bomtoon.lib.network.data.SendPushData
import com.belnerix.bomtoon.lib.network.data.VersionCheck
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    @GET("api/localized")
    suspend fun getLocalizedText(): Response<LocalizedText>

    /**
     * point-park 오퍼월 충전 결과
     */
    @GET("api/balcony/point-park")
    suspend fun getPointParkResult(): Response<PointParkResult>

    /**
     * Each map entry becomes a query parameter in the caller's insertion order; Retrofit rejects a
     * null value here, so callers must not pass null entries.
     */
    @GET("balcony-api/app/version")
    suspend fun getVersionCheck(@QueryMap parameters: LinkedHashMap<String, String?>): Response<VersionCheck>

    /**
     * POST and the PUT below share this path. The access key goes into the Authorization header
     * exactly as given, so the caller must include any scheme prefix.
     */
    @POST("balcony-api/app/push")
    suspend fun sendPushKey(
        @Header("Authorization") accessKey: String,
        @Body parameters: Map<String, String?>
    ): Response<SendPushData>

    /**
     * Same path as sendPushKey but sent as PUT; the body map is serialized by the configured
     * converter.
     */
    @PUT("balcony-api/app/push")
    suspend fun sendIsAgreePush(
        @Header("Authorization") accessKey: String,
        @Body parameters: Map<String, String?>
    ): Response<SendIsAgreePush>

    @GET
    suspend fun getOfferwallSumCoin(@Url url: String): Response<OfferwallSumData>

    /**
     * 로그아웃
     */
    @PUT("balcony-api/app/logout")
    suspend fun logout(
        @Header("Authorization") accessKey: String,
        @Body parameters: Map<String, String?>
    ): Response<Logout>

    /**
     * push 클릭 전송
     */
    @POST("balcony-api/app/push/click")
    suspend fun pushClick(@Body parameters: Map<String, String?>): Response<PushClick>
}
