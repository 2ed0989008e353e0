package com.belnerix.bomtoon.lib.fragment;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A tab page of the older main screen that hosts a free-tab list (webtoon.view.adapter.WebtoonFreeRecyclerViewAdapter,
 * novel.view.adapter.NovelFreeRecyclerViewAdapter): it reloads its list when asked, and its pull-to-refresh is
 * switched off while the list's banner is dragged sideways.
 */
public abstract class MainTabFragment extends Fragment {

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
