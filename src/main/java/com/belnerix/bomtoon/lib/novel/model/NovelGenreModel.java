/*
 * Builds and queues POST requests for novel works filtered by genre, either as a first load from
 * novelGenreUrl() or as an offset page from novelGenreListUrl(). Both methods register the
 * listener and fill a parameter map with the adult flags, the genre code and the user's view key,
 * plus the offset when paging. They then add a JsonRequest, with this model as both callbacks, to
 * the shared request queue. Replies and errors pass straight through to ApiRequest.
 */
package com.belnerix.bomtoon.lib.novel.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.JsonRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.RequestParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 카테고리 화면 - 장르별 작품정보 (인기작, 추천작, BL, 로맨스, 로판, 판타지)
 */
public class NovelGenreModel extends ApiRequest {
    /**
     * Genre codes sent as the genre parameter; the first two are numeric strings and the rest are
     * short words, so compare by value, not by constant name.
     */
    public enum EnumNovelGenreType {
        Popular("1"), //인기작
        Recommend("2"), //추천작
        Bl("bl"), //BL
        Romance("romance"), //로맨스
        Ropan("rofan"), //로판
        Fantasy("fan");//판타지

        public final String value;

        private EnumNovelGenreType(String s) {
            value = s;
        }

        /**
         * Returns the first constant whose value equals s, or null when none does, including for
         * null input; "fan" maps to Fantasy, but "fantasy" gives null.
         */
        public static EnumNovelGenreType fromValue(String s) {
            for (EnumNovelGenreType o : EnumNovelGenreType.values()) {
                if (o.value.equals(s)) {
                    return o;
                }
            }
            return null;
        }

        public String getType() {
            return value;
        }

    }

    public NovelGenreModel() {

    }

    public void requestGenreComics(JsonResponseListener listener, String type) {
        setListner(listener);

        RequestParams requestParams = new RequestParams();
        String apiUrl = Globals.getInstance().novelGenreUrl();
        String url = apiUrl + requestParams.getQuery();

        // An unset adult_enable preference reads as true and sends hide_adult "0"; adult is "1"
        // only for an adult user.
        boolean hideFlag = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        Map<String, String> param = requestParams.getParams();
        param.put("adult", isAdult ? "1" : "0");
        param.put("hide_adult", hideFlag ? "0" : "1");
        param.put("genre", type);
        param.put("auth_key", AppController.getUserData().getViewKey());

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    public void requestGenreComicsPage(JsonResponseListener listener, String type, int offset) {
        setListner(listener);

        RequestParams requestParams = new RequestParams();
        String apiUrl = Globals.getInstance().novelGenreListUrl();
        String url = apiUrl + requestParams.getQuery();

        boolean hideFlag = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();

        Map<String, String> param = requestParams.getParams();
        param.put("adult", isAdult ? "1" : "0");
        param.put("hide_adult", hideFlag ? "0" : "1");
        param.put("genre", type);
        // Apart from the URL, the offset is the only added parameter; offset 20 sends "20"
        // alongside the same genre code.
        param.put("offset", Integer.toString(offset));
        param.put("auth_key", AppController.getUserData().getViewKey());

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, param, this, this);

        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

    }

    @Override
    public void setListner(JsonResponseListener listner) {

        super.setListner(listner);

    }

    @Override
    public void onResponse(JSONObject jObject) {

        super.onResponse(jObject);

    }
}
