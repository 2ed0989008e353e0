/*
 * Gives callers one injectable entry point to ApiService. Each method passes its arguments on
 * unchanged and returns the Retrofit Response, so status checks, body parsing and error handling
 * stay with the callers. LinkedHashMap parameters are accepted wherever ApiService expects a Map.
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
import javax.inject.Inject
import retrofit2.Response

/**
 * Holds no state of its own; the injected ApiService is its only dependency.
 */
class Repository @Inject constructor(private val apiService: ApiService) {

    /**
     * LocalizedText
     */
    suspend fun getLocalizedText(): Response<LocalizedText> = apiService.getLocalizedText()

    /**
     * point-park 오퍼월 충전 결과
     */
    suspend fun getPointParkResult(): Response<PointParkResult> = apiService.getPointParkResult()

    /**
     * 최신버전 체크
     */
    suspend fun getVersionCheck(params: LinkedHashMap<String, String?>): Response<VersionCheck> = apiService.getVersionCheck(params)

    /**
     * push Key 전송
     */
    suspend fun sendPushKey(
        accessKey: String,
        params: LinkedHashMap<String, String?>
    ): Response<SendPushData> = apiService.sendPushKey(accessKey, params)

    /**
     * push 동의 여부 전송
     */
    suspend fun sendIsAgreePush(
        accessKey: String,
        params: LinkedHashMap<String, String?>
    ): Response<SendIsAgreePush> = apiService.sendIsAgreePush(accessKey, params)

    /**
     * The url is passed on as given, so an absolute address bypasses the Retrofit base URL.
     */
    suspend fun getOfferwallSumCoin(url: String): Response<OfferwallSumData> = apiService.getOfferwallSumCoin(url)

    /**
     * deletePush calls the logout endpoint, a PUT on balcony-api/app/logout that sends the access
     * key as the Authorization header, and returns its Logout body.
     */
    suspend fun deletePush(
        accessKey: String,
        params: LinkedHashMap<String, String?>
    ): Response<Logout> = apiService.logout(accessKey, params)

    /**
     * push 데이터 전송
     */
    suspend fun savePushClick(params: LinkedHashMap<String, String?>): Response<PushClick> = apiService.pushClick(params)
}
