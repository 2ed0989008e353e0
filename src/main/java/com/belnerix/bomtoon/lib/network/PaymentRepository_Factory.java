/*
 * Dagger factory that constructs a PaymentRepository directly, passing a PaymentApiService from
 * its provider on each get. newInstance skips the provider for callers that already hold a
 * service.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentRepository_Factory implements Factory<PaymentRepository> {
  private final Provider<PaymentApiService> apiServiceProvider;

  public PaymentRepository_Factory(Provider<PaymentApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PaymentRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static PaymentRepository_Factory create(Provider<PaymentApiService> apiServiceProvider) {
    return new PaymentRepository_Factory(apiServiceProvider);
  }

  public static PaymentRepository newInstance(PaymentApiService apiService) {
    // Calls the constructor directly, so no null check is needed on the result, unlike the
    // module-based factory.
    return new PaymentRepository(apiService);
  }
}
