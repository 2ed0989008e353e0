/*
 * Hands out fragments from the list by position, so the page count is the list size and each title
 * comes from the same index.
 */
package com.belnerix.bomtoon.lib.webtoon.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnerix.bomtoon.lib.BaseFragment;

import java.util.List;
import java.util.Vector;

/**
 * Pages of a tabbed screen (the quick menu): the fragments in order, each with its tab title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> pages;
    /**
     * Needs a title for every page, since getPageTitle reads the same index.
     */
    private final Vector<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> pages, Vector<String> titles) {
        // With this behaviour, off-screen pages still resume and learn their visibility through
        // setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.pages = pages;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
