/*
 * Stand-in for the auto scroller of com.kenilt.loopingviewpager (the library is not served by the registry): while it
 * is on, it moves its pager to the next page at every interval, from the last page back to the first. Only the
 * members that the app calls.
 */
package com.kenilt.loopingviewpager.scroller;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScroller {

    private final ViewPager pager;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    /** interpolator: the scroll's interpolator (null for the pager's own). */
    public AutoScroller(ViewPager pager, Interpolator interpolator, long interval) {
        this.pager = pager;
        this.interval = interval;
    }

    public void setAutoScroll(boolean on) {
        handler.removeCallbacks(next);
        if (on) {
            handler.postDelayed(next, interval);
        }
    }
}
