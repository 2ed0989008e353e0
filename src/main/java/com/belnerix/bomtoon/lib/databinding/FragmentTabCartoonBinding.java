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
 * Binding for the main screen's cartoon (comic) page. Its root cartoonRoot is the RelativeLayout that the
 * fragment adds its web view to.
 */
public abstract class FragmentTabCartoonBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cartoonRoot;

  protected FragmentTabCartoonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout cartoonRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cartoonRoot = cartoonRoot;
  }

  @NonNull
  public static FragmentTabCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_cartoon, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabCartoonBinding>inflateInternal(inflater, R.layout.fragment_tab_cartoon, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabCartoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_cartoon, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTabCartoonBinding>inflateInternal(inflater, R.layout.fragment_tab_cartoon, null, false, component);
  }

  public static FragmentTabCartoonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentTabCartoonBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabCartoonBinding)bind(component, view, R.layout.fragment_tab_cartoon);
  }
}
