package com.belnerix.bomtoon.lib.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The older screens' request base: it is the Volley listener of its requests and hands each answer to its
 * JsonResponseListener, with the HTTP status (200 for an answer; the error's status, or 0 without one, and no JSON
 * for a failed request).
 */
public class ApiRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    public interface JsonResponseListener {
        void onResponse(int status, JSONObject json);
    }

    private JsonResponseListener listener;

    public void setListner(JsonResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject json) {
        if (listener != null) {
            listener.onResponse(200, json);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onResponse(error.networkResponse != null ? error.networkResponse.statusCode : 0, null);
        }
    }
}
