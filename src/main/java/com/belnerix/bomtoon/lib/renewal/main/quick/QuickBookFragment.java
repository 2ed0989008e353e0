/*
 * Supplies the book page's requests to QuickPageFragment. The offset decides between the publish
 * model's first-page and next-page calls, each made on a fresh model with sort "1".
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel;

/**
 * The quick menu's book page: the published books (publish, sort 1).
 */
public class QuickBookFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonPublishModel model = new WebtoonPublishModel();
        // Offset 0 is what loadData, refreshPage and reloadPage ask for. Any other offset is the
        // count of comics already held.
        if (offset == 0) {
            model.loadFirstPage(listener, "1");
        } else {
            model.loadNextPage(listener, "1", offset);
        }
    }

    @Override
    protected String categoryName() {
        return "단행본";
    }
}
