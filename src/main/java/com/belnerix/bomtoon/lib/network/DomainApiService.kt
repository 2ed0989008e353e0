/*
 * Fetches {code}/domain.json as ServiceDomain; encoded = true leaves code unescaped, so slashes in
 * it add path segments.
 */
package com.belnerix.bomtoon.lib.network

import com.belnerix.bomtoon.lib.network.data.ServiceDomain
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface DomainApiService {

    @GET("{code}/domain.json")
    suspend fun getDomain(@Path("code", encoded = true) code: String): Response<ServiceDomain>
}
