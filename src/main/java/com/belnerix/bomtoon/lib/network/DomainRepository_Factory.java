/*
 * Dagger factory that creates a new DomainRepository on each get, supplying it a DomainApiService
 * taken from the injected provider. create wraps that provider for the component, and newInstance
 * builds the repository directly from a service already in hand.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DomainRepository_Factory implements Factory<DomainRepository> {
  private final Provider<DomainApiService> apiServiceProvider;

  public DomainRepository_Factory(Provider<DomainApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DomainRepository get() {
    // The provider is queried on every call, so whether the service instance is shared is decided
    // by that provider.
    return newInstance(apiServiceProvider.get());
  }

  public static DomainRepository_Factory create(Provider<DomainApiService> apiServiceProvider) {
    return new DomainRepository_Factory(apiServiceProvider);
  }

  public static DomainRepository newInstance(DomainApiService apiService) {
    return new DomainRepository(apiService);
  }
}
