package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.utils.BalconyTabLayout;

/**
 * Binding for the main screen: the pager of the five tab pages, the line above the tab bar and
 * the tab bar itself.
 */
public abstract class ActivityRenewMainBinding extends ViewDataBinding {
  @NonNull
  public final BalconyTabLayout bottomTab;

  @NonNull
  public final LinearLayout llMainLine;

  @NonNull
  public final ViewPager2 mainViewPager;

  protected ActivityRenewMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BalconyTabLayout bottomTab, LinearLayout llMainLine, ViewPager2 mainViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTab = bottomTab;
    this.llMainLine = llMainLine;
    this.mainViewPager = mainViewPager;
  }

  @NonNull
  public static ActivityRenewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_renew_main, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static ActivityRenewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRenewMainBinding>inflateInternal(inflater, R.layout.activity_renew_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRenewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_renew_main, null, false, component)
   */
  @Deprecated
  @NonNull
  public static ActivityRenewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRenewMainBinding>inflateInternal(inflater, R.layout.activity_renew_main, null, false, component);
  }

  public static ActivityRenewMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityRenewMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRenewMainBinding)bind(component, view, R.layout.activity_renew_main);
  }
}
