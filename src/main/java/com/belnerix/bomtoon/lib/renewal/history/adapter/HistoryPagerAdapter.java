package com.belnerix.bomtoon.lib.renewal.history.adapter;

import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.renewal.library.adapter.LibraryPagerAdapter;

/**
 * The history tabs: the same titled fragment pages as the library's.
 */
public class HistoryPagerAdapter extends LibraryPagerAdapter {

    public HistoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
