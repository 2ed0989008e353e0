package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;

/**
 * Binding for the splash screen: the splash image, the update download progress, and the
 * permission panel (header, body and footer with their fixed texts, and the confirm button).
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnPermissionConfirm;

  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final RelativeLayout layoutPermissionInfo;

  @NonNull
  public final LinearLayout llPermissionBody;

  @NonNull
  public final LinearLayout llPermissionFooter;

  @NonNull
  public final LinearLayout llPermissionHeader;

  @NonNull
  public final ProgressBar updateProgress;

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnPermissionConfirm, ImageView ivSplash, RelativeLayout layoutPermissionInfo,
      LinearLayout llPermissionBody, LinearLayout llPermissionFooter,
      LinearLayout llPermissionHeader, ProgressBar updateProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPermissionConfirm = btnPermissionConfirm;
    this.ivSplash = ivSplash;
    this.layoutPermissionInfo = layoutPermissionInfo;
    this.llPermissionBody = llPermissionBody;
    this.llPermissionFooter = llPermissionFooter;
    this.llPermissionHeader = llPermissionHeader;
    this.updateProgress = updateProgress;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_splash, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_splash, null, false, component)
   */
  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}
