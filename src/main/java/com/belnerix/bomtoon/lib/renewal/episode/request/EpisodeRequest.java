package com.belnerix.bomtoon.lib.renewal.episode.request;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The free series' requests: its episode list, alarm, favourite, report, and the pass check before an episode
 * opens. Each call has its own listener, so calls may overlap.
 */
public class EpisodeRequest {

    public void requestEpisodeList(ApiRequest.JsonResponseListener listener, String comicKey) {
        Map<String, String> param = params();
        param.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        post(Globals.getInstance().freeSeriesEpListUrl() + comicKey, param, listener);
    }

    /** status "on" or "off" */
    public void requestPush(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        param.put("status", status);
        post(Globals.getInstance().freeSeriesSetPushComicUrl() + comicId, param, listener);
    }

    /** status "on" or "off" */
    public void requestFavorite(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        param.put("status", status);
        post(Globals.getInstance().freeSeriesSetFavoriteComicUrl() + comicId, param, listener);
    }

    public void requestReport(ApiRequest.JsonResponseListener listener, String comicId) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        post(Globals.getInstance().setReportComicUrl(comicId), param, listener);
    }

    public void requestPayment(ApiRequest.JsonResponseListener listener, String comicKey, String episodeId) {
        Map<String, String> param = params();
        param.put("comic_id", comicKey);
        param.put("episode_id", episodeId);
        post(Globals.getInstance().freeSeriesPurchaseEpisodeUrl(), param, listener);
    }

    private static Map<String, String> params() {
        Map<String, String> param = new HashMap<>();
        param.put("auth_key", AppController.getUserData().getViewKey());
        return param;
    }

    private static void post(String url, Map<String, String> param, ApiRequest.JsonResponseListener listener) {
        ApiRequest call = new ApiRequest();
        call.setListner(listener);
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST, url, param, call, call));
    }
}
