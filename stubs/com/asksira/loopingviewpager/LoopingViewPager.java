/*
 * Stand-in for com.asksira.loopingviewpager (not served by the registry): a ViewPager that loops over a
 * LoopingPagerAdapter's items (reaching an extra end page moves to the real page without animation), with
 * only the members the app uses.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromExtraPage();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isInfinite()) {
            setCurrentItem(1, false);
        }
    }

    /** The list position of the current page (for a page indicator). */
    public int getIndicatorPosition() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).getListPosition(getCurrentItem());
        }
        return getCurrentItem();
    }

    private void jumpFromExtraPage() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) adapter).isInfinite()) {
            return;
        }
        int count = adapter.getCount();
        if (getCurrentItem() == 0) {
            setCurrentItem(count - 2, false);
        } else if (getCurrentItem() == count - 1) {
            setCurrentItem(1, false);
        }
    }
}
