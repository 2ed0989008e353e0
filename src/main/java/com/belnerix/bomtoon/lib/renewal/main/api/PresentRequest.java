package com.belnerix.bomtoon.lib.renewal.main.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

/**
 * The count of the user's presents for the home menu's badge (my/get_my_present_cnt):
 * {my_present_cnt, my_new_present_cnt}.
 */
public class PresentRequest extends ApiRequest {

    public void request(JsonResponseListener listener) {
        setListner(listener);
        ApiCall.post(this, Globals.getInstance().getMyPresentCntUrl(), ApiCall.commonParams());
    }
}
