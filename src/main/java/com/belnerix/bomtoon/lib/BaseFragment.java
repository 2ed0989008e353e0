package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The older screens' page with a pull-to-refresh root (the view with id swipe_refresh_layout) and a loading
 * overlay while its data loads (the host BaseActivity's overlay). onRefresh is the page's reload: a page
 * overrides it to ask for its data again.
 */
public abstract class BaseFragment extends PageFragment {

    protected SwipeRefreshLayout swipeRefresh;

    /** True from onDestroyView on: an answer that comes later is dropped. */
    protected boolean destroyed = false;

    /** True while the loading overlay shows (showProgress until hideProgress). */
    protected boolean isLoading = false;

    private BaseActivity progressHost;

    /** Takes the root's pull-to-refresh view and gives it the listener. */
    protected void initRootView(View rootView, SwipeRefreshLayout.OnRefreshListener listener) {
        destroyed = false;
        swipeRefresh = rootView.findViewById(IdRes.swipe_refresh_layout);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(listener);
        }
    }

    /** The loading overlay (the layout with its message) over the activity, until hideProgress. */
    protected void showProgress(int layoutRes, String message, Activity activity) {
        isLoading = true;
        if (activity instanceof BaseActivity) {
            progressHost = (BaseActivity) activity;
            progressHost.showOverlayMessage(layoutRes, message, activity);
        }
    }

    protected void hideProgress() {
        isLoading = false;
        if (progressHost != null) {
            progressHost.hideOverlay();
            progressHost = null;
        }
    }

    /** The page's reload: the pull spinner stops. */
    public void onRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        hideProgress();
        super.onDestroyView();
    }
}
