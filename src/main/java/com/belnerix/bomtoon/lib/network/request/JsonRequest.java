package com.belnerix.bomtoon.lib.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * The older API's form request (FormRequest) under the name its callers use.
 */
public class JsonRequest extends FormRequest {

    public JsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
              Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }
}
