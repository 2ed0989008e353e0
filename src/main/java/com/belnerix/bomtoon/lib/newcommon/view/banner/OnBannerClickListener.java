package com.belnerix.bomtoon.lib.newcommon.view.banner;

/**
 * A tap on a page of a banner pager (the wait-free banners of the free lists): the list opens the current page's
 * comic.
 */
public interface OnBannerClickListener {
    void onBannerClick();
}
