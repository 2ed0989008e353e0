package com.belnerix.bomtoon.lib.activity;

/**
 * The injector that the committed PlayStoreApplication_HiltComponents.ActivityC implements for RenewMainActivity.
 */
public interface RenewMainActivity_GeneratedInjector {
  void injectRenewMainActivity(RenewMainActivity renewMainActivity);
}
