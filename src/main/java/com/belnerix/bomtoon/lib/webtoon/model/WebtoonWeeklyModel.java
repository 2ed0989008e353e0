/*
 * Builds POST requests for weekly webtoon data and sends them through the app's Volley queue, with
 * this model as both the success and the error callback. Each request method first stores the
 * caller's listener, then fills a RequestParams map with the adult flags, the user's view key and
 * the week token, and queues a MapPostRequest to a URL taken from Globals. The nested enum maps
 * day choices to the strings sent as the week parameter.
 */
package com.belnerix.bomtoon.lib.webtoon.model;

import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.MapPostRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class WebtoonWeeklyModel extends ApiRequest{

    /**
     * Each constant carries the token sent to the server: the seven days use short lowercase
     * names, Ten sends "10" and All sends "all".
     */
    public enum EnumWebtoonWeeklyWeek
    {
        Mon("mon")
        , Tues("tue")
        , Wed("wed")
        , Thu("thu")
        , Fri("fri")
        , Sat("sat")
        , Sun("sun")
        , Ten("10")
        , All("all");

        public final String value;

        EnumWebtoonWeeklyWeek(String value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants comparing tokens; an unknown token or null returns null,
         * because equals never matches null.
         */
        public static EnumWebtoonWeeklyWeek fromValue(String val){
            for(EnumWebtoonWeeklyWeek mem : EnumWebtoonWeeklyWeek.values()){
                if(mem.value.equals(val)){
                    return mem;
                }
            }
            return null;
        }

        public String getType() {
            return value;
        }
    }

    /**
     * These overrides only delegate to ApiRequest, so response handling and listener storage are
     * whatever the base class does.
     */
    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
    }

    @Override
    public void setListner(JsonResponseListener listner) {
        super.setListner(listner);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    /**
     * Queues one request to the weekly URL for the given week token; the listener is stored before
     * the request is built, so it is in place before any callback can arrive.
     */
    public void a(JsonResponseListener listener, String week) {
        setListner(listener);

        RequestParams p = new RequestParams();
        // The helper's query string goes on the URL, while its map, filled in below, is sent as
        // the POST body.
        String url = Globals.getInstance().weeklyUrl() + p.getQuery();

        // hide_adult is the inverse of the adult_enable preference, which defaults to true, so a
        // user who never set it sends hide_adult=0.
        boolean adultEnabled = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();

        Map<String, String> getParams = p.getParams();
        getParams.put("adult", adultUser ? "1" : "0");
        getParams.put("hide_adult", adultEnabled ? "0" : "1");
        getParams.put("auth_key", AppController.getUserData().getViewKey());

        getParams.put("week", week);
        // 1 matches Volley's Request.Method.POST; this object is passed twice so onResponse and
        // onErrorResponse above receive the outcome.
        MapPostRequest appReq = new MapPostRequest(1, url, getParams, this, this);
        AppController.getInstance().addToRequestQueue(appReq);
    }
    /**
     * Same parameters as a, plus an offset for paging, sent to the weekly list URL instead.
     */
    public void b(JsonResponseListener listener, String week, int offset) {
        setListner(listener);

        RequestParams p = new RequestParams();
        String url = Globals.getInstance().weeklyListUrl() + p.getQuery();

        boolean adultEnabled = AppPreferences.getInstance().getBoolean("adult_enable", true);
        boolean adultUser = AppController.getUserData().isAdultUser();

        Map<String, String> getParams = p.getParams();
        getParams.put("adult", adultUser ? "1" : "0");
        getParams.put("hide_adult", adultEnabled ? "0" : "1");
        getParams.put("week", week);
        getParams.put("auth_key", AppController.getUserData().getViewKey());
        // Offset is sent as decimal text, e.g. 20 becomes "20".
        getParams.put("offset", Integer.toString(offset));

        MapPostRequest appReq = new MapPostRequest(1, url, getParams, this, this);
        AppController.getInstance().addToRequestQueue(appReq);
    }
}
