package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the push consent dialog: the close button and the allow and not-now buttons, each a
 * LinearLayout holding its label.
 */
public abstract class FragmentPushDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPushCloseBtn;

  @NonNull
  public final LinearLayout llPushAgreeBtn;

  @NonNull
  public final LinearLayout llPushDisagreeBtn;

  protected FragmentPushDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPushCloseBtn, LinearLayout llPushAgreeBtn, LinearLayout llPushDisagreeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPushCloseBtn = ivPushCloseBtn;
    this.llPushAgreeBtn = llPushAgreeBtn;
    this.llPushDisagreeBtn = llPushDisagreeBtn;
  }

  @NonNull
  public static FragmentPushDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_push_dialog, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentPushDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPushDialogBinding>inflateInternal(inflater, R.layout.fragment_push_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPushDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_push_dialog, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentPushDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPushDialogBinding>inflateInternal(inflater, R.layout.fragment_push_dialog, null, false, component);
  }

  public static FragmentPushDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentPushDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPushDialogBinding)bind(component, view, R.layout.fragment_push_dialog);
  }
}
