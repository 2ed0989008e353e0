/*
 * Builds and queues POST requests for the free-series listing, either as a first load or as an
 * offset-based page, and passes replies back through the ApiRequest callbacks. Each request method
 * registers the caller's listener and builds a parameter map. The map holds adult-visibility
 * flags, the sort, the user's view key and either the type or the offset. It then adds a
 * JsonRequest, with this model as both callbacks, to the shared request queue. The two enums hold
 * the wire strings for the type and sort arguments.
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
 * @desc 카테고리 화면 - 전체 작품 정보 (베스트, 도전 - 전체 정보, 최신순, 인기순)
 *
 */
public class NovelFreePublishModel extends ApiRequest {

    public NovelFreePublishModel() {

    }

    /**
     * Wire values for the type argument; requestFreePublishPage also puts the value into the URL
     * path.
     */
    public enum EnumNovelFreePublishType {
        All("best_challenge"), //베스트 + 도전
        Best("best"), //베스트
        Challenge("challenge");//도전

        public final String value;

        private EnumNovelFreePublishType(String s) {
            value = s;
        }

        /**
         * Linear match on value; an unknown string or null returns null, since equals(null) is
         * false.
         */
        public static EnumNovelFreePublishType fromValue(String s) {
            for (EnumNovelFreePublishType o : EnumNovelFreePublishType.values()) {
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

    public enum EnumNovelFreePublishSort {
        Recent("recent"), //최신순
        Pupular("popular");//인기순

        public final String value;

        private EnumNovelFreePublishSort(String s) {
            value = s;
        }

        /**
         * Same lookup as the type enum: no match, including null input, yields null.
         */
        public static EnumNovelFreePublishSort fromValue(String s) {
            for (EnumNovelFreePublishSort o : EnumNovelFreePublishSort.values()) {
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

    public void requestFreePublish(JsonResponseListener listener, String type, String sort) {
        setListner(listener);

        RequestParams requestParams = new RequestParams();
        String apiUrl = Globals.getInstance().novelFreeSeriesUrl();
        String url = apiUrl + requestParams.getQuery();

        // The preference defaults to true when unset, and the flag is inverted on the wire:
        // enabled sends hide_adult "0", disabled sends "1".
        boolean hideFlag = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        Map<String, String> param = requestParams.getParams();
        param.put("adult", isAdult ? "1" : "0");
        param.put("hide_adult", hideFlag ? "0" : "1");
        param.put("type", type);
        param.put("sort", sort);
        param.put("auth_key", AppController.getUserData().getViewKey());

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, param, this, this);
        AppController.getInstance().addToRequestQueue(jsonRequest);

    }

    //offset 기반 페이지 요청
    public void requestFreePublishPage(JsonResponseListener listener, String type, String sort, int offset) {
        setListner(listener);

        RequestParams requestParams = new RequestParams();
        // The type goes into the path instead of the parameters, so "best" gives freeSeriesUrl() +
        // "/best_list"; the base URL comes from freeSeriesUrl(), while requestFreePublish uses
        // novelFreeSeriesUrl().
        String apiUrl = Globals.getInstance().freeSeriesUrl() + "/" + type + "_list";
        String url = apiUrl + requestParams.getQuery();

        boolean hideFlag = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean isAdult = AppController.getUserData().isAdultUser();
        Map<String, String> param = requestParams.getParams();
        param.put("adult", isAdult ? "1" : "0");
        param.put("hide_adult", hideFlag ? "0" : "1");
        param.put("sort", sort);
        // The offset is sent as decimal text, so 40 becomes "40".
        param.put("offset", Integer.toString(offset));
        param.put("auth_key", AppController.getUserData().getViewKey());

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, param, this, this);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Passes Volley errors straight to the ApiRequest handling.
     */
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
