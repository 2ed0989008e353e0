/*
 * Feeds QuickPageFragment the genre page. Each call builds a new genre model and asks it with
 * genre "0", either for the first page or from the given offset.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonGenreModel;

/**
 * The quick menu's genre page: the comics of every genre (genre "0").
 */
public class QuickGenreFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonGenreModel model = new WebtoonGenreModel();
        // A fresh model is built for every call, so nothing carries over between pages. The offset
        // alone tells the server where to continue.
        if (offset == 0) {
            model.loadFirstPage(listener, "0");
        } else {
            model.loadNextPage(listener, "0", offset);
        }
    }

    @Override
    protected String categoryName() {
        return "장르";
    }
}
