package com.belnerix.bomtoon.lib.leftmenu.api;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the left menu's APIs: a form POST with the user's auth key, answered to its own listener, so
 * that one Api object can have several requests under way.
 */
final class LeftMenuRequest {

    private LeftMenuRequest() {
    }

    /** The form parameters with the logged-in user's auth key. */
    static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        return params;
    }

    static void post(String url, Map<String, String> params, ApiRequest.JsonResponseListener listener) {
        ApiRequest request = new ApiRequest();
        request.setListner(listener);
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST, url, params, request, request));
    }
}
