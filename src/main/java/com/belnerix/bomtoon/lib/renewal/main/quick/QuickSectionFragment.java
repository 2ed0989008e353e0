/*
 * Pages through the completed comics for the quick menu. Each request makes a new
 * WebtoonCompleteModel with the fixed sort value 1, and loads the first page when the offset is
 * zero or the page at that offset otherwise.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonCompleteModel;

/**
 * The quick menu's section page: the completed comics (complete, sort 1).
 */
public class QuickSectionFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonCompleteModel model = new WebtoonCompleteModel();
        if (offset == 0) {
            model.loadFirstPage(listener, 1);
        } else {
            model.loadNextPage(listener, 1, offset);
        }
    }

    @Override
    protected String categoryName() {
        return "완결";
    }
}
