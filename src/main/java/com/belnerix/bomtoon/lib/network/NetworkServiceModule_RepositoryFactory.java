/*
 * Dagger factory that produces a Repository by passing an ApiService from its provider to
 * NetworkServiceModule.repository. A null result is rejected before it can be injected.
 */
package com.belnerix.bomtoon.lib.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkServiceModule_RepositoryFactory implements Factory<Repository> {
  private final Provider<ApiService> apiServiceProvider;

  public NetworkServiceModule_RepositoryFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public Repository get() {
    return repository(apiServiceProvider.get());
  }

  public static NetworkServiceModule_RepositoryFactory create(
      Provider<ApiService> apiServiceProvider) {
    return new NetworkServiceModule_RepositoryFactory(apiServiceProvider);
  }

  public static Repository repository(ApiService apiService) {
    // checkNotNullFromProvides turns a null repository from the module into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkServiceModule.INSTANCE.repository(apiService));
  }
}
