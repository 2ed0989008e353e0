package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the guide dialog: ivGuide shows the guide image.
 */
public abstract class FragmentGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivGuide;

  /**
   * Holds the value of the bindable "guide_dialog" variable, the dialog showing this layout.
   */
  @Bindable
  protected DialogFragment mGuideDialog;

  protected FragmentGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGuide = ivGuide;
  }

  /**
   * Null is accepted and simply stored.
   */
  public abstract void setGuideDialog(@Nullable DialogFragment guideDialog);

  @Nullable
  public DialogFragment getGuideDialog() {
    return mGuideDialog;
  }

  @NonNull
  public static FragmentGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_guide_dialog, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static FragmentGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGuideDialogBinding>inflateInternal(inflater, R.layout.fragment_guide_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_guide_dialog, null, false, component)
   */
  @Deprecated
  @NonNull
  public static FragmentGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGuideDialogBinding>inflateInternal(inflater, R.layout.fragment_guide_dialog, null, false, component);
  }

  public static FragmentGuideDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentGuideDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentGuideDialogBinding)bind(component, view, R.layout.fragment_guide_dialog);
  }
}
