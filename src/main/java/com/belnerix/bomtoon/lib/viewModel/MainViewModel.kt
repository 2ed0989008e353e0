/*
 * Runs server calls for the offerwall coin sum, push-key registration, push-consent update,
 * push-key deletion and push-click logging, each in its own coroutine on viewModelScope, and posts
 * successful response bodies to LiveData for observers. Push registration is chained: sendPushKey
 * then triggers the consent update, and only that second call reports an outcome, through
 * apiCallSuccess. Every other call drops a failed response without posting, so observers see no
 * change rather than an error.
 */
package com.belnerix.bomtoon.lib.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnerix.bomtoon.lib.network.data.Logout
import com.belnerix.bomtoon.lib.network.data.OfferwallSumData
import com.belnerix.bomtoon.lib.network.data.PushClick
import com.belnerix.bomtoon.lib.network.data.SendIsAgreePush
import com.belnerix.bomtoon.lib.network.data.SendPushData
import javax.inject.Inject
import kotlinx.coroutines.launch

class MainViewModel @Inject constructor(
    useCase: UseCase
) : BaseViewModel(useCase) {
    /**
     * The public coin getter returns this same MutableLiveData object, so any holder of coin can
     * also write to it.
     */
    private val eltetecSumCoin: MutableLiveData<OfferwallSumData> = MutableLiveData()
    val coin: MutableLiveData<OfferwallSumData>
        get() = eltetecSumCoin

    fun getOfferwallCoin(
        url: String
    ) {
        viewModelScope.launch {
            try {
                val response = useCase.callOfferwallSumCoin(url)
                if (response.isSuccessful) {
                    coin.postValue(response.body())
                }
            } catch (e: Exception) {
                // 서버 연결 실패는 무시
            }
        }
    }

    private val resultPush: MutableLiveData<SendPushData> = MutableLiveData()
    private val resultIsPush: MutableLiveData<SendIsAgreePush> = MutableLiveData()
    private val isApiCallSuccess: MutableLiveData<Boolean> = MutableLiveData()

    val sendResult: MutableLiveData<SendIsAgreePush>
        get() = resultIsPush


    val apiCallSuccess: MutableLiveData<Boolean>
        get() = isApiCallSuccess

    fun sendPushKey(
        accessKey: String,
        pushKeyParams: LinkedHashMap<String, String>,
        isAgreePushParams: LinkedHashMap<String, String>
    ) {
        viewModelScope.launch {
            try {
                val response = useCase.callSendPushKey(accessKey, pushKeyParams)
                if (response.isSuccessful) {
                    resultPush.postValue(response.body())
                }
                // This runs even when the push-key response is unsuccessful, but not when
                // callSendPushKey throws, because the exception jumps straight to the catch block.
                sendAgreePush(accessKey, isAgreePushParams)
            } catch (e: Exception) {
                // 서버 연결 실패는 무시
            }
        }
    }

    /**
     * Starts a separate coroutine, so sendPushKey finishes without waiting for it. apiCallSuccess
     * becomes true only on a successful consent response, and false on an error code or an
     * exception.
     */
    private fun sendAgreePush(
        accessKey: String,
        params: LinkedHashMap<String, String>

    ) {
        viewModelScope.launch {
            try {
                val response = useCase.callSendIsAgreePush(accessKey, params)
                if (response.isSuccessful) {
                    resultIsPush.postValue(response.body())
                    isApiCallSuccess.postValue(true)
                } else {
                    isApiCallSuccess.postValue(false)
                }
            } catch (e: Exception) {
                isApiCallSuccess.postValue(false)
            }
        }
    }

    private val deletePush: MutableLiveData<Logout> = MutableLiveData()

    val deletePushResult: MutableLiveData<Logout>
        get() = deletePush

    fun deletePushKey(
        params: LinkedHashMap<String, String>,
        token: String
    ) {
        viewModelScope.launch {
            try {
                // Arguments reach callDeletePush in the opposite order from this method's
                // parameters: token first, then params.
                val response = useCase.callDeletePush(token, params)
                if (response.isSuccessful) {
                    deletePush.postValue(response.body())
                }
            } catch (e: Exception) {
                // 서버 연결 실패는 무시
            }

        }
    }

    private val savePushClick: MutableLiveData<PushClick> = MutableLiveData()

    val savePushResult: MutableLiveData<PushClick>
        get() = savePushClick

    /**
     * Unlike the other calls here, this one takes no access key. Inside it, savePushClick refers
     * to the LiveData property, since the function and the property share the name.
     */
    fun savePushClick(
        params: LinkedHashMap<String, String>
    ) {
        viewModelScope.launch {
            try {
                val response = useCase.callPushClick(params)
                if (response.isSuccessful) {
                    savePushClick.postValue(response.body())
                }
            } catch (e: Exception) {
                // 서버 연결 실패는 무시
            }
        }
    }
}
