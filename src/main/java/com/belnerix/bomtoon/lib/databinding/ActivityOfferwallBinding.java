package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the free-coin screen: the back button, the coin total, the two tabs (each a
 * RelativeLayout holding its label) and rlOfferwallContentView, which holds the shown tab's view.
 */
public abstract class ActivityOfferwallBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOfferwallBack;

  @NonNull
  public final RelativeLayout rlOfferwallContentView;

  @NonNull
  public final RelativeLayout rlOfferwallSelectItemPoint;

  @NonNull
  public final RelativeLayout rlOfferwallSelectItemPurchase;

  @NonNull
  public final TextView tvOfferwallCoinSum;

  @NonNull
  public final TextView tvOfferwallSelectItemPoint;

  @NonNull
  public final TextView tvOfferwallSelectItemPurchase;

  protected ActivityOfferwallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivOfferwallBack, RelativeLayout rlOfferwallContentView,
      RelativeLayout rlOfferwallSelectItemPoint, RelativeLayout rlOfferwallSelectItemPurchase,
      TextView tvOfferwallCoinSum, TextView tvOfferwallSelectItemPoint,
      TextView tvOfferwallSelectItemPurchase) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOfferwallBack = ivOfferwallBack;
    this.rlOfferwallContentView = rlOfferwallContentView;
    this.rlOfferwallSelectItemPoint = rlOfferwallSelectItemPoint;
    this.rlOfferwallSelectItemPurchase = rlOfferwallSelectItemPurchase;
    this.tvOfferwallCoinSum = tvOfferwallCoinSum;
    this.tvOfferwallSelectItemPoint = tvOfferwallSelectItemPoint;
    this.tvOfferwallSelectItemPurchase = tvOfferwallSelectItemPurchase;
  }

  @NonNull
  public static ActivityOfferwallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_offerwall, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static ActivityOfferwallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOfferwallBinding>inflateInternal(inflater, R.layout.activity_offerwall, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOfferwallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_offerwall, null, false, component)
   */
  @Deprecated
  @NonNull
  public static ActivityOfferwallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOfferwallBinding>inflateInternal(inflater, R.layout.activity_offerwall, null, false, component);
  }

  public static ActivityOfferwallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityOfferwallBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOfferwallBinding)bind(component, view, R.layout.activity_offerwall);
  }
}
