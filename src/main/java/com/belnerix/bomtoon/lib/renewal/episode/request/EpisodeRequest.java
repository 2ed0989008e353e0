/*
 * Builds each free-series request from CommentApi.params, which holds the user's auth key, plus
 * its own fields, and sends it through CommentApi.post, which queues a POST and passes the answer
 * or failure to the given listener. The list, alarm and favourite URLs get the comic key or id
 * appended, and report builds its URL from the id. No state is shared between calls.
 */
package com.belnerix.bomtoon.lib.renewal.episode.request;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;

import java.util.Map;

/**
 * The free series' requests: its episode list, alarm, favourite, report, and the pass check before an episode
 * opens. Each call has its own listener, so calls may overlap (sent as CommentApi's).
 */
public class EpisodeRequest {

    public void requestEpisodeList(ApiRequest.JsonResponseListener listener, String comicKey) {
        Map<String, String> param = CommentApi.params();
        // Only the adult flag is added, "1" for an adult user and "0" otherwise.
        param.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        CommentApi.post(Globals.getInstance().freeSeriesEpListUrl() + comicKey, param, listener);
    }

    /** status "on" or "off" */
    public void requestPush(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = CommentApi.params();
        param.put("comic_id", comicId);
        param.put("status", status);
        // The comic id travels both in the URL and in the form.
        CommentApi.post(Globals.getInstance().freeSeriesSetPushComicUrl() + comicId, param, listener);
    }

    /** status "on" or "off" */
    public void requestFavorite(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = CommentApi.params();
        param.put("comic_id", comicId);
        param.put("status", status);
        CommentApi.post(Globals.getInstance().freeSeriesSetFavoriteComicUrl() + comicId, param, listener);
    }

    public void requestReport(ApiRequest.JsonResponseListener listener, String comicId) {
        Map<String, String> param = CommentApi.params();
        param.put("comic_id", comicId);
        // Globals builds the report URL from the id, which is also sent in the form.
        CommentApi.post(Globals.getInstance().setReportComicUrl(comicId), param, listener);
    }

    public void requestPayment(ApiRequest.JsonResponseListener listener, String comicKey, String episodeId) {
        Map<String, String> param = CommentApi.params();
        // The comic key goes under the comic_id field together with the episode id.
        param.put("comic_id", comicKey);
        param.put("episode_id", episodeId);
        CommentApi.post(Globals.getInstance().freeSeriesPurchaseEpisodeUrl(), param, listener);
    }
}
