/*
 * Stand-in for com.asksira.loopingviewpager (not served by the registry): the pager adapter of the looping
 * pager, with only the members the app uses. With isInfinite it adds one page before and one after the list
 * (the last and the first item), so LoopingViewPager can jump back to the real page and loop.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList == null ? new ArrayList<T>() : itemList;
        this.isInfinite = isInfinite;
    }

    /** A new page view for the item at listPosition. */
    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    /** Shows the item at listPosition in the page view. */
    protected abstract void bindView(View convertView, int listPosition, int viewType);

    protected int getItemViewType(int listPosition) {
        return 0;
    }

    public boolean isInfinite() {
        return isInfinite && itemList.size() > 1;
    }

    public int getListCount() {
        return itemList.size();
    }

    /** The list position of a pager position (pager positions 0 and count-1 are the extra pages). */
    public int getListPosition(int position) {
        if (!isInfinite()) {
            return position;
        }
        if (position == 0) {
            return itemList.size() - 1;
        }
        if (position == itemList.size() + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getCount() {
        return isInfinite() ? itemList.size() + 2 : itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        int viewType = getItemViewType(listPosition);
        View view = inflateView(viewType, container, listPosition);
        bindView(view, listPosition, viewType);
        container.addView(view);
        return view;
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
