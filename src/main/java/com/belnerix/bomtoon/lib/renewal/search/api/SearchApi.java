package com.belnerix.bomtoon.lib.renewal.search.api;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The search screen's requests: a keyword (or "#tag") search by pages of 50, and the recommended tag ranks.
 */
public class SearchApi extends ApiRequest {

    /** search/get: the comics whose name, author or tag holds the keyword; a keyword starting with # is a tag. */
    public void requestSearch(JsonResponseListener listener, String keyword, int offset) {
        setListner(listener);
        Map<String, String> param = baseParams();
        param.put("keyword", keyword);
        param.put("offset", Integer.toString(offset));
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().searchGetUrl(), param, this, this));
    }

    /** search: the ranked tags, each with its comics. */
    public void requestRecommended(JsonResponseListener listener) {
        setListner(listener);
        Map<String, String> param = baseParams();
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().searchUrl(), param, this, this));
    }

    private static Map<String, String> baseParams() {
        boolean hideFlag = AppPreferences.getInstance().getBoolean("adult_enable", true);
        Map<String, String> param = new HashMap<>();
        param.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        param.put("hide_adult", hideFlag ? "0" : "1");
        param.put("auth_key", AppController.getUserData().getViewKey());
        return param;
    }
}
