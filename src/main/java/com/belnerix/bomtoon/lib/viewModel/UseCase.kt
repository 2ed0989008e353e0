/*
 * Gives callers one place to reach four repositories: the remote API, payments, the local purchase
 * database and the service-domain lookup. Every method passes straight through to one repository
 * and returns its result unchanged, with no caching, retries or error handling. Each method that
 * takes a LinkedHashMap sends the repository a new copy of it rather than the caller's own
 * instance. The purchase-history methods only act on stored rows, while the payment methods talk
 * to the network, so any ordering between reserve, transaction and history updates is left to the
 * caller.
 */
package com.belnerix.bomtoon.lib.viewModel

import com.belnerix.bomtoon.lib.database.DataBaseRepository
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.belnerix.bomtoon.lib.network.DomainRepository
import com.belnerix.bomtoon.lib.network.PaymentRepository
import com.belnerix.bomtoon.lib.network.Repository
import com.belnerix.bomtoon.lib.network.data.Inquiry
import com.belnerix.bomtoon.lib.network.data.LocalizedText
import com.belnerix.bomtoon.lib.network.data.Logout
import com.belnerix.bomtoon.lib.network.data.OfferwallSumData
import com.belnerix.bomtoon.lib.network.data.Payment
import com.belnerix.bomtoon.lib.network.data.PointParkResult
import com.belnerix.bomtoon.lib.network.data.PushClick
import com.belnerix.bomtoon.lib.network.data.SendIsAgreePush
import com.belnerix.bomtoon.lib.network.data.SendPushData
import com.belnerix.bomtoon.lib.network.data.ServiceDomain
import com.belnerix.bomtoon.lib.network.data.Transaction
import com.belnerix.bomtoon.lib.network.data.VersionCheck

import javax.inject.Inject

import retrofit2.Response

/**
 * Dependencies arrive through Hilt constructor injection, so this class is built by the graph
 * rather than by hand.
 */
class UseCase @Inject constructor(
    private val apiRepository: Repository,
    private val paymentRepository: PaymentRepository,
    private val dataBaseRepository: DataBaseRepository,
    private val domainRepository: DomainRepository
) {

    suspend fun callPointParkResult(): Response<PointParkResult> {
        return apiRepository.getPointParkResult()
    }

    suspend fun callVersionCheck(params: LinkedHashMap<String, String>): Response<VersionCheck> {
        // The LinkedHashMap copy constructor makes a shallow copy that keeps insertion order, so
        // entries the caller adds to params after this call do not reach the request.
        return apiRepository.getVersionCheck(LinkedHashMap(params))
    }

    suspend fun callSendPushKey(accessKey: String, params: LinkedHashMap<String, String>): Response<SendPushData> {
        return apiRepository.sendPushKey(accessKey, LinkedHashMap(params))
    }

    suspend fun callSendIsAgreePush(accessKey: String, params: LinkedHashMap<String, String>): Response<SendIsAgreePush> {
        return apiRepository.sendIsAgreePush(accessKey, LinkedHashMap(params))
    }

    /**
     * The URL is handed over as given, with no params map or access key.
     */
    suspend fun callOfferwallSumCoin(url: String): Response<OfferwallSumData> {
        return apiRepository.getOfferwallSumCoin(url)
    }

    suspend fun callDeletePush(accessKey: String, params: LinkedHashMap<String, String>): Response<Logout> {
        return apiRepository.deletePush(accessKey, LinkedHashMap(params))
    }

    suspend fun callLocalizeText(): Response<LocalizedText> {
        return apiRepository.getLocalizedText()
    }

    suspend fun callReservePurchase(params: LinkedHashMap<String, String>): Response<Payment> {
        return paymentRepository.reservePurchase(LinkedHashMap(params))
    }

    suspend fun callTransactionPurchase(params: LinkedHashMap<String, String>): Response<Transaction> {
        return paymentRepository.transactionPurchase(LinkedHashMap(params))
    }

    suspend fun callInquiryPurchase(tradeId: String): Response<Inquiry> {
        return paymentRepository.inquiryPurchase(tradeId)
    }

    /**
     * The return here only passes along Unit from the repository call.
     */
    suspend fun callSetPurchaseHistory(purchaseHistory: PurchaseHistory) {
        return dataBaseRepository.setPurchaseHistory(purchaseHistory)
    }

    /**
     * The status value is stored as given; its meaning is set by the database layer.
     */
    suspend fun callUpdatePurchaseConsumeStatus(id: String, status: Int) {
        return dataBaseRepository.updatePurchaseConsumeStatus(id, status)
    }

    suspend fun callUpdatePurchaseTransactionStatus(id: String, status: Int) {
        return dataBaseRepository.updatePurchaseTransactionStatus(id, status)
    }

    /**
     * This id is an Int, while the update and delete methods above and below key rows by a String
     * id.
     */
    suspend fun callGetFailPurchaseCount(id: Int): Int {
        return dataBaseRepository.getFailPurchaseCount(id)
    }

    suspend fun callGetPurchaseFailHistory(id: Int): List<PurchaseHistory> {
        return dataBaseRepository.getPurchaseFailHistory(id)
    }

    suspend fun callDeletePurchaseHistory(id: String) {
        return dataBaseRepository.deletePurchaseHistory(id)
    }

    suspend fun callDeletePurchaseStatus() {
        return dataBaseRepository.deletePurchaseStatus()
    }

    suspend fun callDeletePurchaseStatusStart() {
        return dataBaseRepository.deletePurchaseStatusStart()
    }

    suspend fun callGetServiceDomain(code: String): Response<ServiceDomain> {
        return domainRepository.getServiceDomain(code)
    }

    suspend fun callPushClick(params: LinkedHashMap<String, String>): Response<PushClick> {
        return apiRepository.savePushClick(LinkedHashMap(params))
    }

    /**
     * Callers that use this can reach database methods that are not wrapped here.
     */
    fun getDataBase(): DataBaseRepository {
        return dataBaseRepository
    }

}
