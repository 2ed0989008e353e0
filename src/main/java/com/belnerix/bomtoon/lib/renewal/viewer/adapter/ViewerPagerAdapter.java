/*
 * Feeds a ViewPager with page views that already exist: each TextViewerPage holds its own root
 * layout, which instantiateItem moves into the pager's container and destroyItem takes out again.
 * setPages replaces the whole list, and because getItemPosition answers POSITION_NONE, the pager
 * drops every page it holds and asks for them all anew.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belnerix.bomtoon.lib.renewal.viewer.TextViewerPage;

import java.util.ArrayList;

/**
 * The paged text viewers' pager: one page view per TextViewerPage, in order.
 */
public class ViewerPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final ArrayList<TextViewerPage> pages = new ArrayList<>();

    public ViewerPagerAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    /**
     * A null list leaves the pager empty instead of failing.
     */
    public void setPages(ArrayList<TextViewerPage> newPages) {
        pages.clear();
        if (newPages != null) {
            pages.addAll(newPages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The pages are rebuilt on every relayout (font, size, spacing), so none is kept.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout root = pages.get(position).getRootLayout();
        // A view can have only one parent, so a root still attached elsewhere (for example from
        // before a rebuild) is detached first; otherwise addView would throw.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the root view itself, so the page key and its view match by
        // identity.
        return view == object;
    }
}
