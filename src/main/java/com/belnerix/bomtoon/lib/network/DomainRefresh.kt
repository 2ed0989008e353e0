/*
 * Fetches the service and flex domains for the current balcony id and stores each, encrypted with
 * EnDeUtils, in string preferences. A null field or a failed request stores the built-in base URL
 * instead, so each branch writes both keys. An exception also cancels the caller's scope.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun refreshDomains(scope: CoroutineScope) {
    try {
        val service = NetworkServiceModule.domainApiService(NetworkServiceModule.domainRetrofit())
        val response = service.getDomain(Globals.x_balcony_id)
        // A non-2xx status takes the else branch. A network or parsing error thrown by the call
        // goes to the catch block instead.
        if (response.isSuccessful) {
            // A null body or field falls back to the built-in base URL.
            val serviceDomain = response.body()?.domain?.toString() ?: NetworkServiceModule.serviceBaseUrl
            val flexDomain = response.body()?.flex?.toString() ?: NetworkServiceModule.flexBaseUrl
            GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt(serviceDomain))
            GlobalConfig.setStringPreferences("pref_flex_domain", EnDeUtils.encrypt(flexDomain))
        }else{
            // Fall back to the built-in base URLs
            val serviceDomain = NetworkServiceModule.serviceBaseUrl
            val flexDomain = NetworkServiceModule.flexBaseUrl
            GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt(serviceDomain))
            GlobalConfig.setStringPreferences("pref_flex_domain", EnDeUtils.encrypt(flexDomain))
        }
    } catch (e: Exception) {
        val serviceDomain = NetworkServiceModule.serviceBaseUrl
        val flexDomain = NetworkServiceModule.flexBaseUrl
        GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt(serviceDomain))
        GlobalConfig.setStringPreferences("pref_flex_domain", EnDeUtils.encrypt(flexDomain))
        // Cancellation comes after both fallbacks are saved, so the stored domains are in place
        // before the caller's other coroutines stop.
        scope.cancel()
    }
}
