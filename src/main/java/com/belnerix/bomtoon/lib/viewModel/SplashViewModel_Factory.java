/*
 * Builds SplashViewModel instances for Dagger. get pulls a UseCase from the stored provider and
 * passes it to newInstance, which only calls the constructor.
 */
package com.belnerix.bomtoon.lib.viewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<UseCase> useCaseProvider;

  public SplashViewModel_Factory(Provider<UseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public SplashViewModel get() {
    // The provider is asked again on every call, so whether UseCase is shared or fresh depends on
    // that provider, not on this factory.
    return newInstance(useCaseProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<UseCase> useCaseProvider) {
    return new SplashViewModel_Factory(useCaseProvider);
  }

  public static SplashViewModel newInstance(UseCase useCase) {
    return new SplashViewModel(useCase);
  }
}
