/*
 * Sends the free-series viewer's two POST calls, an episode's viewer data and the favourite mark,
 * through AppController's request queue. Each call builds its form with authParams, which holds
 * the user's view key and the comic id, and then adds one field of its own. post sets the listener
 * on this object before queueing, because this object is passed as both the answer and the error
 * callback of the request.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The free-series viewers' requests: an episode's viewer data (freeseries/ep_view) and the favourite mark
 * (freeseries/setFavoriteComic/{comic}, "on" or "off").
 */
public class ViewerRequest extends ApiRequest {

    public void requestViewer(JsonResponseListener listener, String comicId, String episodeId) {
        Map<String, String> params = authParams(comicId);
        params.put("episode_id", episodeId);
        post(Globals.getInstance().epViewUrl(), params, listener);
    }

    public void sendViewerRequest(JsonResponseListener listener, String comicId, String episodeId) {
        requestViewer(listener, comicId, episodeId);
    }

    public void setFavorite(JsonResponseListener listener, String comicId, String onOff) {
        Map<String, String> params = authParams(comicId);
        params.put("status", onOff);
        // The comic id goes twice: appended to the favourite URL as the last path part, and in the
        // form as comic_id.
        post(Globals.getInstance().freeSeriesSetFavoriteComicUrl() + comicId, params, listener);
    }

    public void sendFavorite(JsonResponseListener listener, String comicId, String onOff) {
        setFavorite(listener, comicId, onOff);
    }

    private static Map<String, String> authParams(String comicId) {
        Map<String, String> params = new HashMap<>();
        String key = AppController.getUserData().getViewKey();
        // A missing view key or comic id is sent as an empty field instead of leaving the field
        // out.
        params.put("auth_key", key == null ? "" : key);
        params.put("comic_id", comicId == null ? "" : comicId);
        return params;
    }

    private void post(String url, Map<String, String> params, JsonResponseListener listener) {
        // The listener must be on this object before the request is queued, since the request
        // answers to this object.
        setListner(listener);
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, this, this));
    }
}
