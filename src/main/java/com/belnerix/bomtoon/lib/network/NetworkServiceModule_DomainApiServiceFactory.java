/*
 * Dagger factory that turns the Retrofit from its provider into a DomainApiService through
 * NetworkServiceModule.domainApiService. Which Retrofit instance arrives depends on the provider
 * handed to create.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_DomainApiServiceFactory implements Factory<DomainApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_DomainApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DomainApiService get() {
    return domainApiService(retrofitProvider.get());
  }

  public static NetworkServiceModule_DomainApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_DomainApiServiceFactory(retrofitProvider);
  }

  public static DomainApiService domainApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null service is never injected.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.domainApiService(retrofit));
  }
}
