/*
 * Dagger factory that builds a PaymentRepository through NetworkServiceModule.paymentRepository,
 * using a PaymentApiService from its provider. Unlike PaymentRepository_Factory, which calls the
 * constructor directly, this path goes through the module method and rejects a null result.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_PaymentRepositoryFactory implements Factory<PaymentRepository> {
  private final Provider<PaymentApiService> apiServiceProvider;

  public NetworkServiceModule_PaymentRepositoryFactory(
      Provider<PaymentApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PaymentRepository get() {
    // Pulls a fresh service from the provider on each call, so caching belongs to that provider,
    // not to this factory.
    return paymentRepository(apiServiceProvider.get());
  }

  public static NetworkServiceModule_PaymentRepositoryFactory create(
      Provider<PaymentApiService> apiServiceProvider) {
    return new NetworkServiceModule_PaymentRepositoryFactory(apiServiceProvider);
  }

  public static PaymentRepository paymentRepository(PaymentApiService apiService) {
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.paymentRepository(apiService));
  }
}
