/*
 * Posts an empty form to the emoticon list address through the app's request queue. This object is
 * both the success and the error listener, so the answer reaches the given JsonResponseListener
 * with its status.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.api;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;

/**
 * The comment keyboard's emoticon sets (emoticon/get_emoticon_list): the answer is an EmoticonSetResponse.
 */
public class EmoticonApi extends ApiRequest {

    public void requestEmoticons(JsonResponseListener listener) {
        // Stored on this object, so a second request before the first answers sends both answers
        // to the newer listener.
        setListner(listener);
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().emoticonListUrl(), new HashMap<>(), this, this));
    }
}
