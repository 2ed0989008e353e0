/*
 * Fetches version data from the server when getVersionData is called, posts it to versionData on
 * success, and passes any failure to showAlert.
 */
package com.belnerix.bomtoon.lib.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belnerix.bomtoon.lib.network.data.VersionCheck
import javax.inject.Inject
import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor(
    useCase: UseCase
) : BaseViewModel(useCase) {

    val versionData: MutableLiveData<VersionCheck> = MutableLiveData()

    fun getVersionData(
        params: LinkedHashMap<String, String>
    ) {
        viewModelScope.launch {
            try {
                val response = useCase.callVersionCheck(params)
                if (response.isSuccessful) {
                    versionData.postValue(response.body())
                } else {
                    // A failing response code, for example 503, becomes the message "api error
                    // 503", so it reaches showAlert the same way a thrown exception does.
                    val error = "api error ${response.code()}"
                    showAlert(Exception(error))
                }
            } catch (e: Exception) {
                showAlert(e)
            }
        }

    }
}
