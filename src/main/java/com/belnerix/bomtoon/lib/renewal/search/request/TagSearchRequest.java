/*
 * Each method registers the caller's listener on this ApiRequest, builds a map of string
 * parameters and queues a POST JsonRequest with this object as both the response and error
 * handler, so answers come back through ApiRequest to that listener. The tag list call sends only
 * the type and view key. The tag search also sends the tags, the offset and the user's adult flag.
 */
package com.belnerix.bomtoon.lib.renewal.search.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The taste-tag screen's requests: the tag list of a type ("c" webtoon, "n" novel) and the comics that carry all the
 * chosen tags ("a,b,c"), by pages of 50.
 */
public class TagSearchRequest extends ApiRequest {

    public void requestTagList(JsonResponseListener listener, String type) {
        setListner(listener);
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().getTagListUrl(), param, this, this));
    }

    public void searchByTags(JsonResponseListener listener, String tags, String type, int offset) {
        setListner(listener);
        Map<String, String> param = new HashMap<>();
        param.put("tags", tags);
        param.put("type", type);
        // The offset is sent as a decimal string, for example "50" for the second page.
        param.put("offset", Integer.toString(offset));
        // Adult users send "1" and all others send "0".
        param.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        param.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().getTasteTagsUrl(), param, this, this));
    }
}
