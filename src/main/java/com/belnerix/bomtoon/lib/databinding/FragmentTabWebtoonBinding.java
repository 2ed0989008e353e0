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
 * Binding for the main screen's webtoon page. Its root webtoonRoot is the RelativeLayout that the
 * fragment adds its web view to.
 */
public abstract class FragmentTabWebtoonBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout webtoonRoot;

  protected FragmentTabWebtoonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout webtoonRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webtoonRoot = webtoonRoot;
  }

  @NonNull
  public static FragmentTabWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_webtoon, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabWebtoonBinding>inflateInternal(inflater, R.layout.fragment_tab_webtoon, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabWebtoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_tab_webtoon, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentTabWebtoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTabWebtoonBinding>inflateInternal(inflater, R.layout.fragment_tab_webtoon, null, false, component);
  }

  public static FragmentTabWebtoonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentTabWebtoonBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabWebtoonBinding)bind(component, view, R.layout.fragment_tab_webtoon);
  }
}
