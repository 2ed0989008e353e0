package com.belnerix.bomtoon.lib.activity;

/**
 * The injector that the committed PlayStoreApplication_HiltComponents.ActivityC implements for OfferwallActivity.
 */
public interface OfferwallActivity_GeneratedInjector {
  void injectOfferwallActivity(OfferwallActivity offerwallActivity);
}
