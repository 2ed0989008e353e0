/*
 * Runs a UseCase's network and database calls in coroutines on viewModelScope and reports results
 * only through the MutableLiveData fields that views observe. Network results are posted to data
 * fields on success; some failures become an error string in showNetworkErrorAlert and others are
 * swallowed without any post. A purchase goes through reserve (getPaymentData), transaction and
 * inquiry, and getInquiryAndSaveHistory encrypts ids and stores a PurchaseHistory row that the
 * recovery methods later count or list. Each launch is independent, so results can arrive in any
 * order, and postValue keeps only the latest value if several arrive before the main thread runs.
 */
package com.belnerix.bomtoon.lib.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.belnerix.bomtoon.lib.database.DataBaseRepository
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.belnerix.bomtoon.lib.network.data.Inquiry
import com.belnerix.bomtoon.lib.network.data.LocalizedText
import com.belnerix.bomtoon.lib.network.data.Payment
import com.belnerix.bomtoon.lib.network.data.PointParkResult
import com.belnerix.bomtoon.lib.network.data.ServiceDomain
import com.belnerix.bomtoon.lib.network.data.Transaction
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Subclasses inherit every LiveData below, and each is written with postValue from a coroutine, so
 * observers get values on the main thread.
 */
abstract class BaseViewModel(internal val useCase: UseCase) : ViewModel() {
    val localizedData: MutableLiveData<LocalizedText> = MutableLiveData()

    val pointParkResultData = MutableLiveData<PointParkResult>()
    val serviceDomainData = MutableLiveData<ServiceDomain>()

    /**
     * Holds Exception.toString(), so a non-2xx response shows as "java.lang.Exception: api error
     * 500".
     */
    val showNetworkErrorAlert: MutableLiveData<String> = MutableLiveData()

    val paymentSuccessData: MutableLiveData<Payment> = MutableLiveData()

    val transactionSuccessData: MutableLiveData<Transaction> = MutableLiveData()
    /**
     * Receives the request params rather than the response, so an observer gets back the same keys
     * it sent.
     */
    val transactionFailData: MutableLiveData<LinkedHashMap<String, String>> = MutableLiveData()
    private val inquiryResultData: MutableLiveData<Inquiry> = MutableLiveData()
    val purchaseHistoryList: MutableLiveData<JSONObject> = MutableLiveData()
    val needRefresh: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Kept private and reached through returnPaymentData; it is posted only when the stored fail
     * count is zero.
     */
    private val paymentData: MutableLiveData<JSONObject> = MutableLiveData()
    val needRecoveryPurchase: MutableLiveData<Boolean> = MutableLiveData()
    val needRecoveryItemList: MutableLiveData<List<PurchaseHistory>> = MutableLiveData()

    fun getServiceDomain(code: String) {
        viewModelScope.launch {
            try {
                val result = useCase.callGetServiceDomain(code)
                if (result.isSuccessful) {
                    serviceDomainData.postValue(result.body())
                } else {
                    // Here a non-2xx response raises an alert, unlike getPointParkResult and
                    // getLocalizedText, which post nothing in that case.
                    showAlert(Exception("api error ${result.code()}"))
                }
            } catch (e: Exception) {
                showAlert(e)
            }
        }
    }

    fun showAlert(e: Exception) {
        showNetworkErrorAlert.postValue(e.toString())
    }

    fun getPointParkResult() {
        viewModelScope.launch {
            try {
                val result = useCase.callPointParkResult()
                // A non-2xx response posts nothing, but a thrown exception still alerts.
                if (result.isSuccessful) {
                    pointParkResultData.postValue(result.body())
                }
            } catch (e: Exception) {
                showAlert(e)
            }
        }
    }

    fun getLocalizedText() {
        viewModelScope.launch {
            try {
                val result = useCase.callLocalizeText()
                if (result.isSuccessful) {
                    localizedData.postValue(result.body())
                }
            } catch (e: Exception) {
                // The texts are optional: the splash reads an alert as a failed domain list or
                // version check, so a failure here posts nothing.
            }
        }
    }

    fun getPaymentData(params: LinkedHashMap<String, String>) {
        viewModelScope.launch {
            try {
                val result = useCase.callReservePurchase(params)
                if (result.isSuccessful) {
                    paymentSuccessData.postValue(result.body())
                } else {
                    showAlert(Exception("api error ${result.code()}"))
                }
            } catch (e: Exception) {
                showAlert(e)
            }
        }
    }

    fun getTransaction(params: LinkedHashMap<String, String>) {
        viewModelScope.launch {
            try {
                val result = useCase.callTransactionPurchase(params)
                if (result.isSuccessful) {
                    // An empty body makes !! throw, and the empty catch below swallows it, so
                    // neither LiveData fires.
                    if (result.body()!!.result == "SUCCESS") {
                        transactionSuccessData.postValue(result.body())
                    } else {
                        // Any result other than "SUCCESS" lands here, for example "FAIL" or a null
                        // result.
                        transactionFailData.postValue(params)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns the Job. Only a SUCCESS inquiry posts anything. A non-2xx response, another result
     * or an exception gives observers no signal.
     */
    fun getInquiryPurchase(t_id: String, list: PurchaseHistory) = viewModelScope.launch {
        try {
            val result = useCase.callInquiryPurchase(t_id)
            if (result.isSuccessful) {
                if (result.body() != null && result.body()!!.result == "SUCCESS") {
                    val res = JSONObject()
                    // With org.json, putting a null value removes the key, so a missing data field
                    // leaves its key absent instead of holding null.
                    res.put("status", result.body()!!.data?.status)
                    res.put("result", result.body()!!.result)
                    res.put("paymentMenu", result.body()!!.data?.paymentMenu)
                    res.put("transactionId", result.body()!!.data?.transactionId)
                    res.put("chargeCoin", result.body()!!.data?.chargeCoin)
                    res.put("chargeBonusCoin", result.body()!!.data?.chargeBonusCoin)
                    res.put("amount", result.body()!!.data?.amount)
                    res.put("currency", result.body()!!.data?.currency)
                    res.put("redirectUrl", result.body()!!.data?.redirectUrl)
                    // Stores the PurchaseHistory object itself, so readers must use get("list")
                    // and cast it, not a JSON getter.
                    res.put("list", list)
                    purchaseHistoryList.postValue(res)
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the Job. A row is saved only after a successful SUCCESS inquiry, with the trade id
     * and purchase token encrypted before storage.
     */
    fun getInquiryAndSaveHistory(t_id: String, purchase: Purchase, userId: Int, applicationContext: Context) =
        viewModelScope.launch {
            try {
                val result = useCase.callInquiryPurchase(t_id)

                if (result.isSuccessful) {
                    val inquiry = result.body()

                    if (inquiry != null && inquiry.result == "SUCCESS") {
                        // EnDeUtils.init runs with the context on every call, before either
                        // encrypt.
                        EnDeUtils.init(applicationContext)
                        val crypTId = EnDeUtils.encrypt(t_id)

                        val crypPurchaseToken = EnDeUtils.encrypt(purchase.purchaseToken)
                        // Only a product matching the inquiry's product code is saved
                        val productName = purchase.products.find {
                            // With products ["a","b"] and productCode "b", productName is "b". A
                            // null productCode matches nothing, so the early return skips both the
                            // save and needRefresh.
                            it == inquiry.data?.productCode
                        } ?: return@launch

                        // setPurchaseData starts its own coroutine and does not wait for it, so
                        // needRefresh can be posted before the row is written.
                        setPurchaseData(
                            userId,
                            crypTId,
                            purchase.purchaseTime,
                            crypPurchaseToken,
                            purchase.orderId,
                            productName
                        )

                        needRefresh.postValue(true)
                    }
                }
            } catch (e: java.lang.Exception) {

            }
        }

    fun setPurchaseData(
        userId: Int,
        tradeId: String,
        purchaseTime: Long,
        purchaseToken: String,
        orderId: String,
        productName: String
    ) {
        viewModelScope.launch {
            try {
                // Every new row starts with consumeStatus 0, and updatePurchaseStatus later moves
                // it on.
                val data = PurchaseHistory(
                    tradeId = tradeId,
                    userId = userId,
                    purchaseTime = purchaseTime,
                    purchaseToken = purchaseToken,
                    orderId = orderId,
                    productName = productName,
                    consumeStatus = 0
                )

                useCase.callSetPurchaseHistory(data)
            } catch (e: java.lang.Exception) {

            }
        }
    }

    /**
     * A status of 1 goes to the consume-status update and 2 goes to the transaction-status update.
     * Any other value does nothing.
     */
    fun updatePurchaseStatus(id: String, status: Int) {
        viewModelScope.launch {
            try {
                if (status == 1) {
                    useCase.callUpdatePurchaseConsumeStatus(id, 1)
                } else if (status == 2) {
                    useCase.callUpdatePurchaseTransactionStatus(id, 2)
                }
            } catch (e: java.lang.Exception) {

            }

        }
    }

    /**
     * Exposes the private paymentData as mutable, so callers can also post to it.
     */
    fun returnPaymentData(): MutableLiveData<JSONObject> {
        return paymentData
    }

    /**
     * A count of 0 posts paymentJson, or nothing if it is null. Any other count posts
     * needRecoveryPurchase and drops paymentJson.
     */
    fun getRecoveryPurchaseItemListSize(id: Int, paymentJson: JSONObject?) {
        viewModelScope.launch {
            try {
                val count = useCase.callGetFailPurchaseCount(id)
                if (count == 0) {
                    if (paymentJson != null) {
                        paymentData.postValue(paymentJson)
                    }
                } else {
                    needRecoveryPurchase.postValue(true)
                }
            } catch (e: java.lang.Exception) {

            }
        }
    }

    fun needRecoveryItemList(id: Int) {
        viewModelScope.launch {
            try {
                val result = useCase.callGetPurchaseFailHistory(id)
                // An empty list posts nothing, so observers keep whatever list they last received.
                if (result.isNotEmpty())
                    needRecoveryItemList.postValue(result)
            } catch (e: java.lang.Exception) {

            }
        }
    }

    fun deletePurchaseStatus() {
        viewModelScope.launch {
            try {
                // Takes no id, so which rows it removes is decided entirely by the use case.
                useCase.callDeletePurchaseStatus()
            } catch (e: java.lang.Exception) {

            }
        }
    }

    /**
     * Hands out the repository directly, so calls made through it run outside viewModelScope.
     */
    fun getDatabase(): DataBaseRepository {
        return useCase.getDataBase()
    }

    /**
     * Only defers to ViewModel, which cancels viewModelScope at this point, so pending launches
     * stop and post nothing more.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
