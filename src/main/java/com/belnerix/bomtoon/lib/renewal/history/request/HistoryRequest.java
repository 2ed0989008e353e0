/*
 * Sends one POST for the user's history and queues it with this request object as both the answer
 * and the error handler. That object passes the JSON on to the listener, so the listener is set
 * before the request is queued.
 */
package com.belnerix.bomtoon.lib.renewal.history.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * my/my_use_info: the user's charge, coin use and mileage history, the latest `limit` rows of each.
 */
public class HistoryRequest extends ApiRequest {

    public void request(JsonResponseListener listener, int limit) {
        setListner(listener);
        Map<String, String> param = new HashMap<>();
        // The limit goes out as decimal text, so 20 becomes "20". The view key is read from the
        // user data at the moment of the call.
        param.put("limit", Integer.toString(limit));
        param.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().myUseInfoUrl(), param, this, this));
    }
}
