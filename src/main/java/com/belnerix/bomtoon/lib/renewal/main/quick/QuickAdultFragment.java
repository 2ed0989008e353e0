package com.belnerix.bomtoon.lib.renewal.main.quick;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The quick menu's hot-click page (only for an adult user still to be verified): the hot clips (hotclip,
 * {comics[], total_comics_count}); a clip opens the hot-clip pager at it (QuickHotClipPopupActivity, action "Seen").
 */
public class QuickAdultFragment extends QuickPageFragment {

    @Override
    protected void requestPage(ApiRequest.JsonResponseListener listener, int offset) {
        ApiRequest request = new ApiRequest();
        request.setListner(listener);
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        params.put("offset", Integer.toString(offset));
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().hotclipUrl(), params, request, request));
    }

    @Override
    protected String categoryName() {
        return "핫클립";
    }

    @Override
    protected void openItem(int position) {
        QuickHotClipPopupActivity.launch(quickMenuActivity, "Seen", position);
    }
}
