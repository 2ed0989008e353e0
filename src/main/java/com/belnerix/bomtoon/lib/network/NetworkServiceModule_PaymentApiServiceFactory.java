/*
 * Dagger factory that supplies a PaymentApiService by passing a Retrofit from its provider to
 * NetworkServiceModule.paymentApiService. The provider is fixed at construction and queried on
 * every get, and the result is null-checked before it is returned.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceModule_PaymentApiServiceFactory implements Factory<PaymentApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_PaymentApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PaymentApiService get() {
    return paymentApiService(retrofitProvider.get());
  }

  public static NetworkServiceModule_PaymentApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_PaymentApiServiceFactory(retrofitProvider);
  }

  public static PaymentApiService paymentApiService(Retrofit retrofit) {
    // A null result from the module method throws NullPointerException instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.paymentApiService(retrofit));
  }
}
