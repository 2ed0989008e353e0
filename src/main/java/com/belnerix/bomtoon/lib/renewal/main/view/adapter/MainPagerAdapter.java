/*
 * Serves a prebuilt list of PageFragment instances to a ViewPager by index: getItem returns the
 * stored fragment, not a new one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
 * screen reaches the resumed state, and the other pages stop at started.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnerix.bomtoon.lib.PageFragment;

import java.util.List;

/**
 * The three pages of the older main screen (first tab, home page, third tab).
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private final List<PageFragment> pages;

    public MainPagerAdapter(FragmentManager fm, List<PageFragment> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
