/*
 * Lays the pages of several sets end to end, in the order they were added, as one ViewPager
 * sequence. Each method walks the list adding page counts. This turns a pager position into a set
 * and a page within it, and turns a set into its first position.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The pages of all emoticon sets one after the other, for the keyboard's pager.
 */
public class CustomEmoticonsAdapter extends PagerAdapter {

    private final ArrayList<CustomPageSetEntity> pageSetEntityList = new ArrayList<>();

    public void addPageSet(CustomPageSetEntity pageSetEntity) {
        pageSetEntityList.add(pageSetEntity);
    }

    public ArrayList<CustomPageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    /** The pager position of the set's first page. */
    public int getPageSetStartPosition(CustomPageSetEntity pageSetEntity) {
        // Sums the page counts of the sets before this one. A set not in the list (compared by
        // identity) falls back to position 0.
        int start = 0;
        for (CustomPageSetEntity entity : pageSetEntityList) {
            if (entity == pageSetEntity) {
                return start;
            }
            start += entity.getPageCount();
        }
        return 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (CustomPageSetEntity entity : pageSetEntityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        for (CustomPageSetEntity entity : pageSetEntityList) {
            // Subtracts each earlier set's page count until the position falls inside a set. With
            // sets of 3 and 2 pages, position 4 becomes page 1 of the second set.
            if (position < entity.getPageCount()) {
                View view = entity.instantiatePage(container, position);
                container.addView(view);
                return view;
            }
            position -= entity.getPageCount();
        }
        // Reached for a position at or beyond the total of all page counts.
        throw new IndexOutOfBoundsException("no page " + position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
