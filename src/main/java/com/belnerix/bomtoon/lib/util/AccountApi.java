package com.belnerix.bomtoon.lib.util;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's account requests on its API (Globals): each answers its listener with its request code
 * and the answer's JSON, or null when the request or its answer failed.
 */
public class AccountApi {

    public static final int REQUEST_USER_INFO = 104;
    public static final int REQUEST_VERSION_CHECK = 212;

    public interface ApiResponseListener {
        void onResponse(AccountApi accountApi, int requestCode, JSONObject json);
    }

    /**
     * The logged-in user's info (my/get_my_info), for the user's view key.
     */
    public void requestUserInfo(ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        post(Globals.getInstance().getMyInfoUrl(), params, REQUEST_USER_INFO, listener);
    }

    /**
     * The app check (app/checkAppVersion) for this version and store: result true when an update is offered.
     */
    public void requestVersionCheck(ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("version", BalconyApplication.instance.getAppVersion());
        params.put("store", AppController.getInstance().getStoreName());
        post(Globals.getInstance().checkAppVersionUrl(), params, REQUEST_VERSION_CHECK, listener);
    }

    private void post(String url, Map<String, String> params, final int requestCode, final ApiResponseListener listener) {
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params,
                json -> listener.onResponse(this, requestCode, json), error -> listener.onResponse(this, requestCode, null)));
    }
}
