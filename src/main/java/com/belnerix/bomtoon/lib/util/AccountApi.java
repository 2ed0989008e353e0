package com.belnerix.bomtoon.lib.util;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's account requests on its API (Globals): each answers its listener with its request code
 * and the answer's JSON, or null when the request or its answer failed.
 */
public class AccountApi {

    public static final int REQUEST_USER_INFO = 104;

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

    private void post(String url, final Map<String, String> params, final int requestCode, final ApiResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                json = null;
            }
            listener.onResponse(this, requestCode, json);
        }, error -> listener.onResponse(this, requestCode, null)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
