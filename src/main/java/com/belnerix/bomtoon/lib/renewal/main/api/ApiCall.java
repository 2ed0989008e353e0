package com.belnerix.bomtoon.lib.renewal.main.api;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * How the older main screens' requests are sent: a form POST on the app's request queue, answered to the
 * request (an ApiRequest, which hands the JSON to its listener), with the parameters every call sends.
 */
public final class ApiCall {

    private ApiCall() {
    }

    /** The user's key and the age type of the app bar. */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        String authKey = AppController.getUserData().getViewKey();
        params.put("auth_key", authKey == null ? "" : authKey);
        params.put("adult", AppController.getUserData().getAppAgeType() == null ? ""
                : AppController.getUserData().getAppAgeType().getType());
        return params;
    }

    public static void post(ApiRequest request, String url, Map<String, String> params) {
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, request, request));
    }
}
