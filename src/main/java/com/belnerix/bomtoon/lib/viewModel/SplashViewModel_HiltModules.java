/*
 * Registers SplashViewModel with Hilt's view-model lookup in two halves. BindsModule binds the
 * instance into a map keyed by its class-name string, and KeyModule adds the same string to the
 * key set.
 */
package com.belnerix.bomtoon.lib.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@SuppressWarnings({
    "unchecked",
    "cast",
    "deprecation"
})
public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.belnerix.bomtoon.lib.viewModel.SplashViewModel")
    public abstract ViewModel binds(SplashViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This must match the StringKey on binds above character for character, because the key set
      // and the map are joined on this text.
      return "com.belnerix.bomtoon.lib.viewModel.SplashViewModel";
    }
  }
}
