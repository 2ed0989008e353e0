package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The quick menu's gift page: the comics given to the user (my/present, {data:{comics[]}}), with the adult flags and the view key that the
 * tab models send.
 */
public class QuickGiftFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        ApiRequest request = new ApiRequest();
        request.setListner(listener);
        Map<String, String> params = new HashMap<>();
        params.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        params.put("hide_adult", AppPreferences.getInstance().getBoolean("adult_enable", true) ? "0" : "1");
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("offset", Integer.toString(offset));
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().myPresentUrl(), params, request, request));
    }

    @Override
    protected String categoryName() {
        return "선물함";
    }
}
