package com.belnerix.bomtoon.lib.activity;

/**
 * The injector that the committed PlayStoreApplication_HiltComponents.ActivityC implements for SplashActivity.
 */
public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
