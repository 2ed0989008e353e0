/*
 * Turns layout resource ids and view tags into data-binding objects for fourteen layouts, and
 * back. A static table maps each layout resource id to a small internal code, and getDataBinder
 * switches on that code. It then requires the root view's tag to equal "layout/<name>_0" before it
 * builds the matching binding class, and throws otherwise. getLayoutId goes the other way, from
 * such a tag string to the resource id, and convertBrIdToString names the binding variable ids
 * listed in BR. No lookup table changes after class initialisation, so the methods share only
 * read-only state.
 */
package com.belnerix.bomtoon.lib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnerix.bomtoon.lib.databinding.ActivityOfferwallBindingImpl;
import com.belnerix.bomtoon.lib.databinding.ActivityRenewMainBindingImpl;
import com.belnerix.bomtoon.lib.databinding.ActivitySplashBindingImpl;
import com.belnerix.bomtoon.lib.databinding.ActivityViewerBindingImpl;
import com.belnerix.bomtoon.lib.databinding.ActivityWebViewBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentGuideDialogBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentOfferwallAnimationDialogBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentPushDialogBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentTabCartoonBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentTabMyBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentTabNovelBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentTabPlayBindingImpl;
import com.belnerix.bomtoon.lib.databinding.FragmentTabWebtoonBindingImpl;
import com.belnerix.bomtoon.lib.databinding.LayoutTabBalconyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the layouts of this package itself and hands the base adapters mapper to the
 * data-binding runtime through collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes run from 1 to 14 and none is 0. SparseIntArray.get returns 0 for a missing key,
   * so 0 can only mean "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYOFFERWALL = 1;

  private static final int LAYOUT_ACTIVITYRENEWMAIN = 2;

  private static final int LAYOUT_ACTIVITYSPLASH = 3;

  private static final int LAYOUT_ACTIVITYVIEWER = 4;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 5;

  private static final int LAYOUT_FRAGMENTGUIDEDIALOG = 6;

  private static final int LAYOUT_FRAGMENTOFFERWALLANIMATIONDIALOG = 7;

  private static final int LAYOUT_FRAGMENTPUSHDIALOG = 8;

  private static final int LAYOUT_FRAGMENTTABCARTOON = 9;

  private static final int LAYOUT_FRAGMENTTABMY = 10;

  private static final int LAYOUT_FRAGMENTTABNOVEL = 11;

  private static final int LAYOUT_FRAGMENTTABPLAY = 12;

  private static final int LAYOUT_FRAGMENTTABWEBTOON = 13;

  private static final int LAYOUT_LAYOUTTABBALCONY = 14;

  /**
   * The capacity of 14 matches the fourteen entries put below, so filling the table needs no
   * regrowth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Keys are resource ids from R.layout. If two layouts shared an id, the later put would
    // overwrite the earlier mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.activity_offerwall, LAYOUT_ACTIVITYOFFERWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.activity_renew_main, LAYOUT_ACTIVITYRENEWMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.activity_viewer, LAYOUT_ACTIVITYVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_guide_dialog, LAYOUT_FRAGMENTGUIDEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_offerwall_animation_dialog, LAYOUT_FRAGMENTOFFERWALLANIMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_push_dialog, LAYOUT_FRAGMENTPUSHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_tab_cartoon, LAYOUT_FRAGMENTTABCARTOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_tab_my, LAYOUT_FRAGMENTTABMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_tab_novel, LAYOUT_FRAGMENTTABNOVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_tab_play, LAYOUT_FRAGMENTTABPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.fragment_tab_webtoon, LAYOUT_FRAGMENTTABWEBTOON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belnerix.bomtoon.lib.R.layout.layout_tab_balcony, LAYOUT_LAYOUTTABBALCONY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId from another module misses the table and yields 0, which skips all tag checks and
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a view without a tag is an error only when this
      // mapper claims the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so a known code never falls through to the
      // final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOFFERWALL: {
          // The constant is the receiver of equals, so a tag that is not a String just fails the
          // match. For example, the tag "layout/activity_offerwall_1" on an activity_offerwall
          // view leads to the IllegalArgumentException below.
          if ("layout/activity_offerwall_0".equals(tag)) {
            return new ActivityOfferwallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offerwall is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRENEWMAIN: {
          if ("layout/activity_renew_main_0".equals(tag)) {
            return new ActivityRenewMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_renew_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWER: {
          if ("layout/activity_viewer_0".equals(tag)) {
            return new ActivityViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUIDEDIALOG: {
          if ("layout/fragment_guide_dialog_0".equals(tag)) {
            return new FragmentGuideDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guide_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFERWALLANIMATIONDIALOG: {
          if ("layout/fragment_offerwall_animation_dialog_0".equals(tag)) {
            return new FragmentOfferwallAnimationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offerwall_animation_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPUSHDIALOG: {
          if ("layout/fragment_push_dialog_0".equals(tag)) {
            return new FragmentPushDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_push_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABCARTOON: {
          if ("layout/fragment_tab_cartoon_0".equals(tag)) {
            return new FragmentTabCartoonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_cartoon is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABMY: {
          if ("layout/fragment_tab_my_0".equals(tag)) {
            return new FragmentTabMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABNOVEL: {
          if ("layout/fragment_tab_novel_0".equals(tag)) {
            return new FragmentTabNovelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_novel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABPLAY: {
          if ("layout/fragment_tab_play_0".equals(tag)) {
            return new FragmentTabPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABWEBTOON: {
          if ("layout/fragment_tab_webtoon_0".equals(tag)) {
            return new FragmentTabWebtoonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_webtoon is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTABBALCONY: {
          if ("layout/layout_tab_balcony_0".equals(tag)) {
            return new LayoutTabBalconyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_tab_balcony is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Null tells the caller
    // that this mapper has no binding for it.
    return null;
  }

  /**
   * The multi-root overload. None of the fourteen layouts gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked, and a missing tag throws. With a
    // tag present the method still returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0, the same value as an unknown tag, and avoids the map lookup.
    if (tag == null) {
      return 0;
    }
    // Unknown tags get null from the HashMap and are mapped to 0 instead of unboxed, which avoids
    // a NullPointerException. For example, "layout/activity_splash_0" returns
    // R.layout.activity_splash.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it does not hold. So 5 gives "viewModel", while 6 or
    // a negative id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one dependency, which is sized for in advance.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the constants in BR from 0 to 5. An id added to BR without a matching entry here makes
   * convertBrIdToString return null for it. Being a nested holder, it is filled on its first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "guide_dialog");
      sKeys.put(2, "layout");
      sKeys.put(3, "offerwallDialog");
      sKeys.put(4, "push_dialog");
      sKeys.put(5, "viewModel");
    }
  }

  /**
   * Holds the inverse of the tag checks in getDataBinder. Each key is the exact tag string that
   * the switch accepts for that layout, so both places must change together when a layout is
   * renamed or added.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_offerwall_0", com.belnerix.bomtoon.lib.R.layout.activity_offerwall);
      sKeys.put("layout/activity_renew_main_0", com.belnerix.bomtoon.lib.R.layout.activity_renew_main);
      sKeys.put("layout/activity_splash_0", com.belnerix.bomtoon.lib.R.layout.activity_splash);
      sKeys.put("layout/activity_viewer_0", com.belnerix.bomtoon.lib.R.layout.activity_viewer);
      sKeys.put("layout/activity_web_view_0", com.belnerix.bomtoon.lib.R.layout.activity_web_view);
      sKeys.put("layout/fragment_guide_dialog_0", com.belnerix.bomtoon.lib.R.layout.fragment_guide_dialog);
      sKeys.put("layout/fragment_offerwall_animation_dialog_0", com.belnerix.bomtoon.lib.R.layout.fragment_offerwall_animation_dialog);
      sKeys.put("layout/fragment_push_dialog_0", com.belnerix.bomtoon.lib.R.layout.fragment_push_dialog);
      sKeys.put("layout/fragment_tab_cartoon_0", com.belnerix.bomtoon.lib.R.layout.fragment_tab_cartoon);
      sKeys.put("layout/fragment_tab_my_0", com.belnerix.bomtoon.lib.R.layout.fragment_tab_my);
      sKeys.put("layout/fragment_tab_novel_0", com.belnerix.bomtoon.lib.R.layout.fragment_tab_novel);
      sKeys.put("layout/fragment_tab_play_0", com.belnerix.bomtoon.lib.R.layout.fragment_tab_play);
      sKeys.put("layout/fragment_tab_webtoon_0", com.belnerix.bomtoon.lib.R.layout.fragment_tab_webtoon);
      sKeys.put("layout/layout_tab_balcony_0", com.belnerix.bomtoon.lib.R.layout.layout_tab_balcony);
    }
  }
}
