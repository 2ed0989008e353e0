package com.belnerix.bomtoon.lib;

import androidx.fragment.app.Fragment;

/**
 * A page of the older main screen's pager (renewal.main.view.adapter.MainPagerAdapter) and of its tabs' pagers:
 * the first and third tabs' lists and the home pages (BaseFragment).
 */
public abstract class PageFragment extends Fragment {
}
