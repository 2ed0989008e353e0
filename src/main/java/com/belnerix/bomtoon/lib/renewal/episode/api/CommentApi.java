package com.belnerix.bomtoon.lib.renewal.episode.api;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The comic home's, the viewers' and the comment screen's requests: the episode list, alarm and favourite, the purchases and
 * rentals paid with the user's coins (one episode, all, a package), the gift, and the comments (list by pages of
 * 50, write, delete, like, report). Each call has its own listener, so calls may overlap.
 */
public class CommentApi {

    public void requestEpisodeList(ApiRequest.JsonResponseListener listener, String comicKey) {
        Map<String, String> param = params();
        param.put("adult", AppController.getUserData().isAdultUser() ? "1" : "0");
        param.put("hide_adult", AppPreferences.getInstance().getBoolean("adult_enable", true) ? "0" : "1");
        post(Globals.getInstance().epListUrl() + comicKey, param, listener);
    }

    /** status "on" or "off" */
    public void setPush(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        param.put("status", status);
        post(Globals.getInstance().setPushComicUrl() + comicId, param, listener);
    }

    /** status "on" or "off" */
    public void setFavorite(ApiRequest.JsonResponseListener listener, String comicId, String status) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        param.put("status", status);
        post(Globals.getInstance().comicSetFavoriteUrl() + comicId, param, listener);
    }

    public void buyEpisode(ApiRequest.JsonResponseListener listener, String comicId, String episodeId) {
        post(Globals.getInstance().purchaseEpisodeUrl(), episodeParams(comicId, episodeId), listener);
    }

    /** An ownership ticket used on an episode: the server takes the ticket, or the coins, as for a purchase. */
    public void useTicket(ApiRequest.JsonResponseListener listener, String comicId, String episodeId) {
        buyEpisode(listener, comicId, episodeId);
    }

    public void buyAllEpisodes(ApiRequest.JsonResponseListener listener, String comicId) {
        post(Globals.getInstance().purchaseEpisodeAllUrl(), episodeParams(comicId, null), listener);
    }

    public void buyPackage(ApiRequest.JsonResponseListener listener, String comicId, String packageIdx) {
        Map<String, String> param = episodeParams(comicId, null);
        param.put("package_idx", packageIdx);
        post(Globals.getInstance().purchasePackageUrl(), param, listener);
    }

    public void rentEpisode(ApiRequest.JsonResponseListener listener, String comicId, String episodeId) {
        post(Globals.getInstance().rentEpisodeUrl(), episodeParams(comicId, episodeId), listener);
    }

    public void rentAllEpisodes(ApiRequest.JsonResponseListener listener, String comicId) {
        post(Globals.getInstance().rentEpisodeAllUrl(), episodeParams(comicId, null), listener);
    }

    public void rentPackage(ApiRequest.JsonResponseListener listener, String comicId, String packageIdx) {
        Map<String, String> param = episodeParams(comicId, null);
        param.put("package_idx", packageIdx);
        post(Globals.getInstance().rentPackageUrl(), param, listener);
    }

    /** Receives all the gifts of the comic (by the comic's idx). */
    public void requestGift(ApiRequest.JsonResponseListener listener, String comicIdx) {
        Map<String, String> param = params();
        param.put("comic_idx", comicIdx);
        post(Globals.getInstance().recvPresentComicAllUrl(), param, listener);
    }

    /** sort "recent" or "good"; type "comic" or "freeseries"; offset in rows. */
    public void getComments(ApiRequest.JsonResponseListener listener, String comicId, String episodeId, String sort,
                            int offset, String type) {
        Map<String, String> param = episodeParams(comicId, episodeId);
        param.put("sort", sort);
        param.put("offset", Integer.toString(offset));
        param.put("type", type);
        post(Globals.getInstance().commentListUrl(), param, listener);
    }

    /** image: "set_item" of the emoticon, or empty. */
    public void writeComment(ApiRequest.JsonResponseListener listener, String comicId, String episodeId,
                             String content, String image) {
        Map<String, String> param = episodeParams(comicId, episodeId);
        param.put("content", content);
        param.put("image", image);
        post(Globals.getInstance().commentRegistUrl(), param, listener);
    }

    public void deleteComment(ApiRequest.JsonResponseListener listener, int commentIdx) {
        Map<String, String> param = params();
        param.put("idx", Integer.toString(commentIdx));
        post(Globals.getInstance().commentRemoveUrl(), param, listener);
    }

    /** status "on" or "off" */
    public void likeComment(ApiRequest.JsonResponseListener listener, int commentIdx, String status) {
        Map<String, String> param = params();
        param.put("idx", Integer.toString(commentIdx));
        param.put("status", status);
        post(Globals.getInstance().setGoodCommentUrl(), param, listener);
    }

    public void reportComment(ApiRequest.JsonResponseListener listener, int commentIdx) {
        Map<String, String> param = params();
        param.put("idx", Integer.toString(commentIdx));
        post(Globals.getInstance().setReportCommentUrl(), param, listener);
    }

    private static Map<String, String> episodeParams(String comicId, String episodeId) {
        Map<String, String> param = params();
        param.put("comic_id", comicId);
        if (episodeId != null) {
            param.put("episode_id", episodeId);
        }
        return param;
    }

    /** The parameters every call sends: the user's auth key. */
    public static Map<String, String> params() {
        Map<String, String> param = new HashMap<>();
        param.put("auth_key", AppController.getUserData().getViewKey());
        return param;
    }

    /** Posts the form to the url; the answer (or the failure) goes to the listener. */
    public static void post(String url, Map<String, String> param, ApiRequest.JsonResponseListener listener) {
        ApiRequest call = new ApiRequest();
        call.setListner(listener);
        AppController.getInstance().addToRequestQueue(new JsonRequest(Request.Method.POST, url, param, call, call));
    }
}
