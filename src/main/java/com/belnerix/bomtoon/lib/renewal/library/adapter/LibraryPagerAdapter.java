/*
 * Keeps two parallel lists, pages and titles, which addFragment grows together so that a position
 * picks the same tab in both. The pager reads the count, the pages and their titles from these
 * lists.
 */
package com.belnerix.bomtoon.lib.renewal.library.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab pages of a screen: fragments with their tab titles, in the order they are added.
 */
public class LibraryPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public LibraryPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is brought to the resumed state, and its
        // neighbours stay merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Title and fragment are added in one step so the two lists always keep the same length. No
     * method removes a page.
     */
    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the count throws from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
