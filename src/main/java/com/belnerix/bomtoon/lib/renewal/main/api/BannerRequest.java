package com.belnerix.bomtoon.lib.renewal.main.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * Tells the server that a popup banner with a banner key was acted on (main/showed_popup_banner).
 */
public class BannerRequest extends ApiRequest {

    public void requestBanner(JsonResponseListener listener, String bannerKey) {
        setListner(listener);
        Map<String, String> params = ApiCall.commonParams();
        params.put("banner_key", bannerKey);
        ApiCall.post(this, Globals.getInstance().showedPopupBannerUrl(), params);
    }
}
