/*
 * Assembles a UseCase from four repositories for Dagger. Each repository arrives as a Provider
 * held in a final field. get resolves all four at call time, in the order API, payment, database
 * and domain, and passes them to newInstance, which calls the UseCase constructor in that same
 * order. create is the static way to wrap the providers in a factory. Callers can keep one factory
 * and call get repeatedly, or call newInstance directly with objects they already have.
 */
package com.belnerix.bomtoon.lib.viewModel;

import com.belnerix.bomtoon.lib.database.DataBaseRepository;
import com.belnerix.bomtoon.lib.network.DomainRepository;
import com.belnerix.bomtoon.lib.network.PaymentRepository;
import com.belnerix.bomtoon.lib.network.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UseCase_Factory implements Factory<UseCase> {
  private final Provider<Repository> apiRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<DataBaseRepository> dataBaseRepositoryProvider;

  private final Provider<DomainRepository> domainRepositoryProvider;

  public UseCase_Factory(Provider<Repository> apiRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<DataBaseRepository> dataBaseRepositoryProvider,
      Provider<DomainRepository> domainRepositoryProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.dataBaseRepositoryProvider = dataBaseRepositoryProvider;
    this.domainRepositoryProvider = domainRepositoryProvider;
  }

  @Override
  public UseCase get() {
    // All four providers are resolved anew on each call, so any sharing of repository instances
    // comes from how those providers are scoped.
    return newInstance(apiRepositoryProvider.get(), paymentRepositoryProvider.get(), dataBaseRepositoryProvider.get(), domainRepositoryProvider.get());
  }

  public static UseCase_Factory create(Provider<Repository> apiRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<DataBaseRepository> dataBaseRepositoryProvider,
      Provider<DomainRepository> domainRepositoryProvider) {
    return new UseCase_Factory(apiRepositoryProvider, paymentRepositoryProvider, dataBaseRepositoryProvider, domainRepositoryProvider);
  }

  public static UseCase newInstance(Repository apiRepository, PaymentRepository paymentRepository,
      DataBaseRepository dataBaseRepository, DomainRepository domainRepository) {
    return new UseCase(apiRepository, paymentRepository, dataBaseRepository, domainRepository);
  }
}
