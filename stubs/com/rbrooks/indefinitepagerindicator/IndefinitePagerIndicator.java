/*
 * Stand-in for com.rbrooks.indefinitepagerindicator (not served by the registry): a row of dots for a
 * ViewPager's pages, the current one filled in another colour, with only the members the app uses.
 */
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;

public class IndefinitePagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    /** The number of dots: the pager's items (a looping pager's list, without its extra pages). */
    public int getDotCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof com.asksira.loopingviewpager.LoopingPagerAdapter) {
            return ((com.asksira.loopingviewpager.LoopingPagerAdapter<?>) adapter).getListCount();
        }
        return adapter.getCount();
    }

    /** The dot shown as current. */
    public int getSelectedDot() {
        if (viewPager == null) {
            return 0;
        }
        if (viewPager instanceof LoopingViewPager) {
            return ((LoopingViewPager) viewPager).getIndicatorPosition();
        }
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        float radius = getHeight() / 4f;
        if (count == 0 || radius <= 0) {
            return;
        }
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        int selected = getSelectedDot();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0xBD, 0xBD, 0xBD));
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
