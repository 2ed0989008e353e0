/*
 * Injects EmptyActivity from a context-available listener, which ComponentActivity runs inside
 * onCreate, so fields are set before BaseActivity.onCreate reads viewModel. The component manager
 * is built lazily, once per activity. View models are then created with Hilt's factory and
 * creation extras.
 */
package com.belnerix.bomtoon.lib.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.viewModel.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that Hilt generates for EmptyActivity (written here, as Hilt's own processor is not run): it injects the
 * activity through the committed ActivityC and gives it Hilt's view model factory.
 */
public abstract class Hilt_EmptyActivity<B extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<B, VM> implements GeneratedComponentManagerHolder {
  /**
   * volatile plus the lock give double-checked creation: the first caller builds the manager, and
   * later callers on any thread get that same instance.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped before the injector call, so inject() does its work at most once per instance.
   */
  private boolean injected = false;

  Hilt_EmptyActivity() {
    super();
    SavedStateCreationExtras.enable(this);
    // Registered in the constructor, so it is in place before onCreate dispatches the
    // context-available event.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EmptyActivity_GeneratedInjector) this.generatedComponent()).injectEmptyActivity(UnsafeCasts.<EmptyActivity>unsafeCast(this));
    }
  }

  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return SavedStateCreationExtras.of(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the activity's own factory: view models that Hilt knows are built with injection, and
    // any other falls back to the wrapped default factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
