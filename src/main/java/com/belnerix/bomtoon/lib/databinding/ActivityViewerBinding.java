package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.utils.BalconyWebView;

/**
 * Binding for the viewer screen, which is one BalconyWebView.
 */
public abstract class ActivityViewerBinding extends ViewDataBinding {
  @NonNull
  public final BalconyWebView webView;

  protected ActivityViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BalconyWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_viewer, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityViewerBinding>inflateInternal(inflater, R.layout.activity_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_viewer, null, false, component)
   */
  @Deprecated
  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityViewerBinding>inflateInternal(inflater, R.layout.activity_viewer, null, false, component);
  }

  public static ActivityViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityViewerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityViewerBinding)bind(component, view, R.layout.activity_viewer);
  }
}
