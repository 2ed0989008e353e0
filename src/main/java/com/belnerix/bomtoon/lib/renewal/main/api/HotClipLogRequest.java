package com.belnerix.bomtoon.lib.renewal.main.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The hot clip logs: a click (hotclip/click/{idx}) and a view (hotclip/view/{idx}); the answer is {result}.
 */
public class HotClipLogRequest extends ApiRequest {

    public void requestClick(JsonResponseListener listener, String idx) {
        setListner(listener);
        ApiCall.post(this, Globals.getInstance().hotclipClickUrl(idx), ApiCall.commonParams());
    }

    public void requestShow(JsonResponseListener listener, String idx) {
        setListner(listener);
        ApiCall.post(this, Globals.getInstance().hotclipViewUrl(idx), ApiCall.commonParams());
    }
}
