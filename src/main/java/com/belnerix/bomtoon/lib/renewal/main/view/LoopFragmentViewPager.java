package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The new-comics (sinbak) pager of the older home pages: a ViewPager of fragment pages whose indicator
 * position is the current page.
 */
public class LoopFragmentViewPager extends ViewPager {

    public LoopFragmentViewPager(Context context) {
        super(context);
    }

    public LoopFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndicatorPosition() {
        return getAdapter() == null || getAdapter().getCount() == 0 ? 0 : getCurrentItem() % getAdapter().getCount();
    }
}
