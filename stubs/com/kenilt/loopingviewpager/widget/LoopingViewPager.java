/*
 * Stand-in for the looping ViewPager of com.kenilt.loopingviewpager (the library is not served by the registry):
 * a ViewPager that takes its adapter with the fragment manager of its pages. It doesn't loop: it shows the pages
 * once, and reports its position in the library's way, counting the library's extra page before the first one
 * (getSuperCurrentItem is one more than getCurrentItem when there are two pages or more). Only the members that
 * the app calls.
 */
package com.kenilt.loopingviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        super(context);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the pages; fragmentManager is the one that holds the adapter's fragments. */
    public void setAdapter(PagerAdapter adapter, FragmentManager fragmentManager) {
        setAdapter(adapter);
    }

    /** The position counted as the library counts it, with its extra page before the first one. */
    public int getSuperCurrentItem() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && adapter.getCount() > 1 ? getCurrentItem() + 1 : getCurrentItem();
    }
}
