package com.belnerix.bomtoon.lib.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnerix.bomtoon.lib.PageFragment;

/**
 * A tab page of the older main screen that hosts a free-tab list (webtoon.view.adapter.WebtoonFreeRecyclerViewAdapter,
 * novel.view.adapter.NovelFreeRecyclerViewAdapter): the first and third tabs (firsttab.SubTabListFragment). It
 * reloads its list when asked, and its pull-to-refresh, where it has one, is switched off while the list's banner is
 * dragged sideways.
 */
public abstract class MainTabFragment extends PageFragment {

    /** The page's pull-to-refresh, set by the page once its view is made. */
    protected SwipeRefreshLayout refreshLayout;

    /** Loads the page's list again from its first page. */
    public abstract void refresh();

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }
}
