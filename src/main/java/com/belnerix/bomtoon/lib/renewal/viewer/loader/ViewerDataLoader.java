/*
 * Sends form POSTs whose answer comes back through this object itself: post stores the caller's
 * listener through the inherited setListner and passes this as both the success and the error
 * handler of the queued FormRequest. Every request starts from authParams, so each carries the
 * auth_key field.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.loader;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The paid viewers' requests whose answer the screen reads itself: an episode's viewer data (viewer) and the
 * opinion sent to the author (comic/set_opinion_proc).
 */
public class ViewerDataLoader extends ApiRequest {

    /**
     * The ids are put as given, null included, whereas sendOpinion turns each null id into an
     * empty string.
     */
    public void load(JsonResponseListener listener, String comicId, String episodeId) {
        Map<String, String> params = authParams();
        params.put("comic_id", comicId);
        params.put("episode_id", episodeId);
        post(Globals.getInstance().viewerUrl(), params, listener);
    }

    public void loadViewer(JsonResponseListener listener, String comicId, String episodeId) {
        load(listener, comicId, episodeId);
    }

    /**
     * Every field except the opinion text is sent as an empty string when null.
     */
    public void sendOpinion(JsonResponseListener listener, String comicId, String comicName, String episodeIdx,
                            String cpIdx, String text) {
        Map<String, String> params = authParams();
        params.put("comic_id", comicId == null ? "" : comicId);
        params.put("comic_name", comicName == null ? "" : comicName);
        params.put("episode_idx", episodeIdx == null ? "" : episodeIdx);
        params.put("cp_idx", cpIdx == null ? "" : cpIdx);
        params.put("opinion", text);
        post(Globals.getInstance().setOpinionProcUrl(), params, listener);
    }

    /**
     * Package-visible; a missing view key is sent as an empty string, so auth_key is always
     * present in the form.
     */
    static Map<String, String> authParams() {
        Map<String, String> params = new HashMap<>();
        String key = AppController.getUserData().getViewKey();
        params.put("auth_key", key == null ? "" : key);
        return params;
    }

    private void post(String url, Map<String, String> params, JsonResponseListener listener) {
        // The listener is set before the request is queued, because this object receives the
        // answer and hands it on to that listener.
        setListner(listener);
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, this, this));
    }
}
