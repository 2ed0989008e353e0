/*
 * Registers MainViewModel with Hilt's view-model lookup in two halves. BindsModule puts the
 * instance into a map keyed by a string, and KeyModule adds that same string to a key set.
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
public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal the string that provide returns below, because the key set and the
     * map are matched on that exact text.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.belnerix.bomtoon.lib.viewModel.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.belnerix.bomtoon.lib.viewModel.MainViewModel";
    }
  }
}
