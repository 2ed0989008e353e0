package com.belnerix.bomtoon.lib.leftmenu.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * The author home's one-time code and the ids found for a phone authentication.
 */
public class AuthorApi {

    /** my/get_freeseries_otp: AuthorHomeVO {result, otp, code, message}. */
    public void requestOtp(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().freeSeriesOtpUrl(), LeftMenuRequest.params(), listener);
    }

    /** login/find_id_result: the ids of the phone authentication findIdKey (IdListResponseVO). */
    public void findId(ApiRequest.JsonResponseListener listener, String findIdKey) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("find_id_key", findIdKey);
        LeftMenuRequest.post(Globals.getInstance().findIdResultUrl(), params, listener);
    }
}
