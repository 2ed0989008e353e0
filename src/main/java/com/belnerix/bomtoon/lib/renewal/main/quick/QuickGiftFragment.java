package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The quick menu's gift page: the comics given to the user (my/present, {data:{comics[]}}), with the adult flags and the view key that the
 * tab models send.
 */
public class QuickGiftFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        postPageRequest(Globals.getInstance().myPresentUrl(), listener, offset);
    }

    @Override
    protected String categoryName() {
        return "선물함";
    }
}
