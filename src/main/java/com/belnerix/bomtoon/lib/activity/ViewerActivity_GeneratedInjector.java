package com.belnerix.bomtoon.lib.activity;

/**
 * The injector that the committed PlayStoreApplication_HiltComponents.ActivityC implements for ViewerActivity.
 */
public interface ViewerActivity_GeneratedInjector {
  void injectViewerActivity(ViewerActivity viewerActivity);
}
