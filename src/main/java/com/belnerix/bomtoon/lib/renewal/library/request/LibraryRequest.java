/*
 * Builds the POST form for the library lists and queues it. This request object is both the answer
 * and the error handler, and it passes the JSON on to the listener set first.
 */
package com.belnerix.bomtoon.lib.renewal.library.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * my/library: the user's library lists, in the sort, filter and page type the screen asks for.
 */
public class LibraryRequest extends ApiRequest {

    public void request(JsonResponseListener listener, String sort, String filter, String page) {
        setListner(listener);
        Map<String, String> param = new HashMap<>();
        // Sort, filter and page go out as given. MyLibraryFragment keeps its current values as
        // static strings that start as "0", "0" and "2".
        param.put("sort", sort);
        param.put("filter", filter);
        param.put("page_type", page);
        // The view key is read from the user data at the moment of the call.
        param.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().libraryUrl(), param, this, this));
    }
}
