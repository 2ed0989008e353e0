/*
 * Draws a horizontal, scrollable row of text tabs, one per page of the attached ViewPager's
 * adapter, and keeps the highlighted tab in step with the pager. populate rebuilds the row from
 * scratch whenever the pager or the locked flag is set; a page change only recolors the existing
 * tabs. Titles are read only during a rebuild, so later changes to the adapter need one of the two
 * setters to be called again.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The quick menu's tab strip: one tab for each page of its ViewPager (the page titles), the current one
 * marked; a tap shows that page. With the image set for adult verification the adult tab is marked as locked.
 */
public class QuickTabSlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ViewPager viewPager;
    private boolean lockedImageSet = false;

    public QuickTabSlidingTabLayout(Context context) {
        this(context, null);
    }

    public QuickTabSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so the tabs are added to this strip.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the tabs show the set that marks the adult page as needing verification. */
    public void setImageSet(boolean needsAdultAuth) {
        // If this is called before a pager is set, only the flag is stored, because populate
        // returns early; the flag takes effect when setViewPager rebuilds the row.
        this.lockedImageSet = needsAdultAuth;
        populate();
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        populate();
    }

    /** The tab views, one a page. */
    public int getTabCount() {
        return strip.getChildCount();
    }

    public View getTabAt(int index) {
        return strip.getChildAt(index);
    }

    private void populate() {
        strip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // The tab at index 4 gets " (locked)" after its title, and a null title becomes just
            // that suffix. With fewer than five pages, no tab is marked.
            if (lockedImageSet && i == 4) {
                title = (title == null ? "" : title) + " (locked)";
            }
            // A page with no title is labelled by its one-based number; for example, index 2 shows
            // "3".
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(32, 16, 32, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        // Marks the pager's current page so that the rebuilt row shows the same selection.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            // The selected tab is red and the rest are grey. A position with no tab leaves every
            // tab grey.
            tab.setTextColor(i == position ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x61, 0x61, 0x61));
        }
    }
}
