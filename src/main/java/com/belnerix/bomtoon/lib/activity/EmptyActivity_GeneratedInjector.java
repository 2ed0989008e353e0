package com.belnerix.bomtoon.lib.activity;

/**
 * The injector that the committed PlayStoreApplication_HiltComponents.ActivityC implements for EmptyActivity.
 */
public interface EmptyActivity_GeneratedInjector {
  void injectEmptyActivity(EmptyActivity emptyActivity);
}
