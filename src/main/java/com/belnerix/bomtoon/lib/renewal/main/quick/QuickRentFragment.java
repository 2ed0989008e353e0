/*
 * Loads the quick menu's rental list a page at a time for the stored type. Each request builds a
 * fresh WebtoonRentModel and calls its first-page method when the offset is zero, or its next-page
 * method otherwise.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel;

/**
 * The quick menu's rental page, of its type (WebtoonRentModel.EnumQuickRentType; popular unless set).
 */
public class QuickRentFragment extends QuickPageFragment {

    private String quickType = WebtoonRentModel.EnumQuickRentType.Popular.getType();

    /**
     * The type is read each time a page is requested, so a change applies only to requests made
     * after this call.
     */
    public void setQuickType(String quickType) {
        this.quickType = quickType;
    }

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        WebtoonRentModel model = new WebtoonRentModel();
        if (offset == 0) {
            model.loadFirstPage(listener, quickType);
        } else {
            model.loadNextPage(listener, offset, quickType);
        }
    }

    @Override
    protected String categoryName() {
        return "대여";
    }
}
