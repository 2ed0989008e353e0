/*
 * Turns raw pager positions into a set and a page within it for the IndicatorListener. On each
 * selection it compares the new position with the remembered currentPosition. A move within one
 * set gives onPageChanged, and a move into another set gives onPageSelected followed by
 * onPageSetChanged. setAdapter reports the first set at once, so the listener must be set before
 * the adapter for that report to arrive.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The emoticon pages of all sets in one pager: it tells its listener the page within the set that a move selects,
 * and when the move enters another set.
 */
public class CustomEmoticonsFuncView extends ViewPager {

    public interface IndicatorListener {
        void onPageSelected(int position, CustomPageSetEntity pageSetEntity);

        void onPageChanged(int position, int oldPosition, CustomPageSetEntity pageSetEntity);

        void onPageSetChanged(CustomPageSetEntity pageSetEntity);
    }

    private CustomEmoticonsAdapter adapter;
    private IndicatorListener indicatorListener;
    private int currentPosition;

    public CustomEmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs before currentPosition is updated, so checkPageChange still sees the
                // previous position as the old one.
                checkPageChange(position);
                currentPosition = position;
            }
        });
    }

    public void setOnIndicatorListener(IndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setAdapter(CustomEmoticonsAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // Reports the first set directly, because checkPageChange runs only on a page selection.
        if (adapter != null && !adapter.getPageSetEntityList().isEmpty()) {
            CustomPageSetEntity first = adapter.getPageSetEntityList().get(0);
            currentPosition = 0;
            if (indicatorListener != null) {
                indicatorListener.onPageSelected(0, first);
                indicatorListener.onPageSetChanged(first);
            }
        }
    }

    public void setCurrentPageSet(CustomPageSetEntity pageSetEntity) {
        // Does nothing without an adapter or pages. Otherwise it jumps to the set's first page,
        // and the page listener reports the move.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        setCurrentItem(adapter.getPageSetStartPosition(pageSetEntity));
    }

    private void checkPageChange(int position) {
        if (adapter == null || indicatorListener == null) {
            return;
        }
        int start = 0;
        for (CustomPageSetEntity entity : adapter.getPageSetEntityList()) {
            int size = entity.getPageCount();
            // Finds the set that holds the new position by adding up page counts.
            if (start + size > position) {
                // The old position lay after this set, so a backward move entered it and the new
                // page within the set is reported. With sets of 3 and 2 pages, moving from 3 to 2
                // reports page 2 of the first set.
                if (currentPosition - start >= size) {
                    indicatorListener.onPageSelected(position - start, entity);
                    indicatorListener.onPageSetChanged(entity);
                } else if (currentPosition - start < 0) {
                    indicatorListener.onPageSelected(0, entity);
                    indicatorListener.onPageSetChanged(entity);
                } else {
                    // Both positions are in this set and are passed as offsets within it.
                    indicatorListener.onPageChanged(position - start, currentPosition - start, entity);
                }
                return;
            }
            start += size;
        }
    }
}
