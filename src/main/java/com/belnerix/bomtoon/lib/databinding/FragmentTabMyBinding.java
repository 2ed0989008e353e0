package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the main screen's my page. Its root myRoot is the RelativeLayout that the
 * fragment adds its web view to.
 */
public abstract class FragmentTabMyBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout myRoot;

  protected FragmentTabMyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout myRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myRoot = myRoot;
  }

  @NonNull
  public static FragmentTabMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_my, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabMyBinding>inflateInternal(inflater, R.layout.fragment_tab_my, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_my, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTabMyBinding>inflateInternal(inflater, R.layout.fragment_tab_my, null, false, component);
  }

  public static FragmentTabMyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentTabMyBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabMyBinding)bind(component, view, R.layout.fragment_tab_my);
  }
}
