/*
 * Injectable pass-through that hands a code to DomainApiService and returns the raw Response,
 * without caching or error handling.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.network.data.ServiceDomain
import javax.inject.Inject
import retrofit2.Response

class DomainRepository @Inject constructor(private val apiService: DomainApiService) {

    suspend fun getServiceDomain(code: String): Response<ServiceDomain> = apiService.getDomain(code)
}
