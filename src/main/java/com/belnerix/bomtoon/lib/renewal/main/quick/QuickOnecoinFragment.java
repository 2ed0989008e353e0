/*
 * Asks the one-coin model for pages of the type set here, which starts as the Popular type. The
 * type is read at each request, so a change affects only later requests.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonOnecoinModel;

/**
 * The quick menu's one-coin page, of its type (WebtoonOnecoinModel.EnumQuickOnecoinType; popular unless set).
 */
public class QuickOnecoinFragment extends QuickPageFragment {

    private String quickType = WebtoonOnecoinModel.EnumQuickOnecoinType.Popular.getType();

    /**
     * Setting a type does not reload the page. A following loadData, refreshPage or reloadPage
     * asks with the new type.
     */
    public void setQuickType(String quickType) {
        this.quickType = quickType;
    }

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonOnecoinModel model = new WebtoonOnecoinModel();
        if (offset == 0) {
            model.loadFirstPage(listener, quickType);
        } else {
            // The next-page call takes the offset before the type, unlike the first-page call,
            // which takes only the type.
            model.loadNextPage(listener, offset, quickType);
        }
    }

    @Override
    protected String categoryName() {
        return "한코인";
    }
}
