package com.belnerix.bomtoon.lib.renewal.main.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The older home page's data (main): the home lists, banners, popups and menus of MainResponseVO, for the
 * logged-in and the logged-out page alike.
 */
public class MainRequest extends ApiRequest {

    public void request(JsonResponseListener listener) {
        setListner(listener);
        ApiCall.post(this, Globals.getInstance().mainUrl(), ApiCall.commonParams());
    }
}
