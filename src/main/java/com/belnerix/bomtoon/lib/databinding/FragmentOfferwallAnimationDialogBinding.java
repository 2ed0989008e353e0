package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the coin dialog: the coin total that counts up, and the character with its left and
 * right coins, which start invisible.
 */
public abstract class FragmentOfferwallAnimationDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFreePurchaseTtobomi;

  @NonNull
  public final ImageView ivFreePurchaseTtobomiLeftCoin;

  @NonNull
  public final ImageView ivFreePurchaseTtobomiRightCoin;

  @NonNull
  public final TextView tvFreePurchaseCoinSum;

  protected FragmentOfferwallAnimationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFreePurchaseTtobomi, ImageView ivFreePurchaseTtobomiLeftCoin,
      ImageView ivFreePurchaseTtobomiRightCoin, TextView tvFreePurchaseCoinSum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFreePurchaseTtobomi = ivFreePurchaseTtobomi;
    this.ivFreePurchaseTtobomiLeftCoin = ivFreePurchaseTtobomiLeftCoin;
    this.ivFreePurchaseTtobomiRightCoin = ivFreePurchaseTtobomiRightCoin;
    this.tvFreePurchaseCoinSum = tvFreePurchaseCoinSum;
  }

  @NonNull
  public static FragmentOfferwallAnimationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_offerwall_animation_dialog, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentOfferwallAnimationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOfferwallAnimationDialogBinding>inflateInternal(inflater, R.layout.fragment_offerwall_animation_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOfferwallAnimationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_offerwall_animation_dialog, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentOfferwallAnimationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOfferwallAnimationDialogBinding>inflateInternal(inflater, R.layout.fragment_offerwall_animation_dialog, null, false, component);
  }

  public static FragmentOfferwallAnimationDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentOfferwallAnimationDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOfferwallAnimationDialogBinding)bind(component, view, R.layout.fragment_offerwall_animation_dialog);
  }
}
