/*
 * Builds the singleton component lazily through ApplicationComponentManager, which calls the
 * supplier on the first generatedComponent call. onCreate injects the application once, before the
 * base onCreate runs, so the injected fields are ready when startup begins.
 */
package com.belnerix.bomtoon.playstore;

import androidx.annotation.CallSuper;

import com.belnerix.bomtoon.lib.BalconyApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that Hilt generates for PlayStoreApplication (written here, as Hilt's own processor is not run):
 * it builds the committed PlayStoreApplication_HiltComponents.SingletonC and injects the application.
 */
public abstract class Hilt_PlayStoreApplication extends BalconyApplication implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The component gets this application as its application context through
      // ApplicationContextModule.
      return DaggerPlayStoreApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_PlayStoreApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first so that BalconyApplication's onCreate, and anything it calls, already
    // sees the injected fields.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before injecting, so a call that comes back in during injection does not
      // inject a second time.
      injected = true;
      ((PlayStoreApplication_GeneratedInjector) generatedComponent()).injectPlayStoreApplication(UnsafeCasts.<PlayStoreApplication>unsafeCast(this));
    }
  }
}
