package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The quick menu's ranking page (rank, {data:{date, comics[]}}), with the adult flags and the view key that the
 * tab models send.
 */
public class QuickRankFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        postPageRequest(Globals.getInstance().rankUrl(), listener, offset);
    }

    @Override
    protected String categoryName() {
        return "랭킹";
    }
}
