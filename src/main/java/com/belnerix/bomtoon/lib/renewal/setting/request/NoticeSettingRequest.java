package com.belnerix.bomtoon.lib.renewal.setting.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * my/my_noti_proc: turns one notice kind (event, comic, wait, night) on ("1") or off ("0"); the answer holds
 * result and the date of the change.
 */
public class NoticeSettingRequest extends ApiRequest {

    public void requestSetNoticeYn(JsonResponseListener listener, String code, String yn) {
        setListner(listener);
        Map<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("yn", yn);
        param.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST,
                Globals.getInstance().myNotiProcUrl(), param, this, this));
    }
}
