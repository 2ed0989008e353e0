package com.belnerix.bomtoon.lib.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.config.Globals
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The service API goes to the service domain, the payment API to the flex domain and the domain
 * list to its own base URL, all as lib.config.Globals sets them (see Globals.ServerType). Nothing
 * here is scoped: each injection builds a new client.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkServiceModule {

    /**
     * The built-in base URL of the service, used when the domain list can't be had.
     */
    val serviceBaseUrl: String
        get() = Globals.bomtoon_base_url

    /**
     * The built-in base URL of the flex (payment) site.
     */
    val flexBaseUrl: String
        get() = Globals.bomtoon_flex_base_url

    /**
     * Every request carries the service's code and the platform as the headers X-Balcony-Id and
     * X-Platform.
     */
    @getOkHttpClient
    @Provides
    fun getOkHttpClient(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("X-Balcony-Id", Globals.x_balcony_id)
                    .header("X-Platform", Globals.x_platform)
                    .build()
            )
        }

    /**
     * The domain is read when the Retrofit is built, so a domain stored later takes effect at the
     * next injection.
     */
    @ServiceRetrofit
    @Provides
    fun retrofit(@ApplicationContext context: Context): Retrofit = build(BalconyApplication.instance.getDomain())

    @PaymentRetrofit
    @Provides
    fun paymentRetrofit(@ApplicationContext context: Context): Retrofit = build(BalconyApplication.instance.getFlexDomain())

    @DomainRetrofit
    @Provides
    fun domainRetrofit(): Retrofit = build(Globals.domain_list_base_url)

    @Provides
    fun apiService(@ServiceRetrofit retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    @Provides
    fun domainApiService(@DomainRetrofit retrofit: Retrofit): DomainApiService =
        retrofit.create(DomainApiService::class.java)

    @Provides
    fun paymentApiService(@PaymentRetrofit retrofit: Retrofit): PaymentApiService =
        retrofit.create(PaymentApiService::class.java)

    @Provides
    fun repository(apiService: ApiService): Repository = Repository(apiService)

    @Provides
    fun paymentRepository(apiService: PaymentApiService): PaymentRepository = PaymentRepository(apiService)

    /**
     * Whether there is an active Wi-Fi, cellular or Ethernet network, at the time of the call.
     */
    @Provides
    fun checkNetwork(@ApplicationContext context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    private fun build(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(getOkHttpClient().build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
