/*
 * Binds the layout_tab_balcony layout to typed view references. It covers five menu entries
 * (webtoon, comic, novel, play and my), each a LinearLayout holding an ImageView and a TextView,
 * plus the root ConstraintLayout named tabLayout. Callers get an instance through the static
 * inflate or bind methods, which pass the layout resource id to the Android data binding runtime
 * and return the binding it builds. That runtime hands the resolved views to the constructor. The
 * single bindable variable, a BalconyTabLayout, lives in mLayout, and setLayout is abstract so the
 * subclass decides whether setting it schedules any rebinding.
 */
package com.belnerix.bomtoon.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.utils.BalconyTabLayout;

public abstract class LayoutTabBalconyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout menuComic;

  @NonNull
  public final ImageView menuComicIcon;

  @NonNull
  public final TextView menuComicText;

  @NonNull
  public final LinearLayout menuMy;

  @NonNull
  public final ImageView menuMyIcon;

  @NonNull
  public final TextView menuMyText;

  @NonNull
  public final LinearLayout menuNovel;

  @NonNull
  public final ImageView menuNovelIcon;

  @NonNull
  public final TextView menuNovelText;

  @NonNull
  public final LinearLayout menuPlay;

  @NonNull
  public final ImageView menuPlayIcon;

  @NonNull
  public final TextView menuPlayText;

  @NonNull
  public final LinearLayout menuWebtoon;

  @NonNull
  public final ImageView menuWebtoonIcon;

  @NonNull
  public final TextView menuWebtoonText;

  @NonNull
  public final ConstraintLayout tabLayout;

  @Bindable
  protected BalconyTabLayout mLayout;

  /**
   * Every view arrives already looked up by the subclass, so the fields are final and never
   * reassigned. _localFieldCount is forwarded to ViewDataBinding as the number of observable
   * fields this binding tracks.
   */
  protected LayoutTabBalconyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout menuComic, ImageView menuComicIcon, TextView menuComicText,
      LinearLayout menuMy, ImageView menuMyIcon, TextView menuMyText,
      LinearLayout menuNovel, ImageView menuNovelIcon, TextView menuNovelText,
      LinearLayout menuPlay, ImageView menuPlayIcon, TextView menuPlayText,
      LinearLayout menuWebtoon, ImageView menuWebtoonIcon, TextView menuWebtoonText,
      ConstraintLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuComic = menuComic;
    this.menuComicIcon = menuComicIcon;
    this.menuComicText = menuComicText;
    this.menuMy = menuMy;
    this.menuMyIcon = menuMyIcon;
    this.menuMyText = menuMyText;
    this.menuNovel = menuNovel;
    this.menuNovelIcon = menuNovelIcon;
    this.menuNovelText = menuNovelText;
    this.menuPlay = menuPlay;
    this.menuPlayIcon = menuPlayIcon;
    this.menuPlayText = menuPlayText;
    this.menuWebtoon = menuWebtoon;
    this.menuWebtoonIcon = menuWebtoonIcon;
    this.menuWebtoonText = menuWebtoonText;
    this.tabLayout = tabLayout;
  }

  /**
   * Abstract so the concrete binding controls whether storing a new layout marks bindings dirty.
   */
  public abstract void setLayout(@Nullable BalconyTabLayout layout);

  /**
   * Returns null until setLayout has stored a value.
   */
  @Nullable
  public BalconyTabLayout getLayout() {
    return mLayout;
  }

  @NonNull
  public static LayoutTabBalconyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent from DataBindingUtil, which is null when
    // none has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_tab_balcony, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static LayoutTabBalconyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_tab_balcony with LayoutInflater semantics: when attachToRoot is false, root
    // only supplies layout params and the new view is not added to it.
    return ViewDataBinding.<LayoutTabBalconyBinding>inflateInternal(inflater, R.layout.layout_tab_balcony, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTabBalconyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is detached and has no parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_tab_balcony, null, false, component)
   */
  @Deprecated
  @NonNull
  public static LayoutTabBalconyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutTabBalconyBinding>inflateInternal(inflater, R.layout.layout_tab_balcony, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from layout_tab_balcony instead of inflating a new one.
   */
  public static LayoutTabBalconyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutTabBalconyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the runtime match the view to this binding type, and the cast narrows the
    // ViewDataBinding it returns.
    return (LayoutTabBalconyBinding)bind(component, view, R.layout.layout_tab_balcony);
  }
}
