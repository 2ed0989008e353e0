/*
 * Loads listings from the scroll endpoints: scrollUrl serves the first page, and scrollListUrl
 * serves later pages, which also send an offset. Each call reads the adult preference and the
 * user's adult flag and view key at that moment, puts them with a string sort code into the
 * RequestParams map, and queues a POST FormRequest. The caller's listener goes through setListner
 * first. This model is passed as both callback arguments, and its overrides only call the
 * ApiRequest versions.
 */
package com.belnerix.bomtoon.lib.webtoon.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.util.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class WebtoonPanModel extends ApiRequest
{
    /**
     * type is the sort string, normally "1" or "2" from EnumWebtoonPanType, though any string is
     * accepted and sent.
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final String type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().scrollUrl() + params.getQuery();
        // Default true when unset, giving hide_adult "0"; a user who disabled it gets "1".
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        // The value depends only on the user's own adult flag, not on the preference.
        requestParams.put("adult", adult_user ? "1" : "0");
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        requestParams.put("sort", type);
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * The offset is the first parameter after the listener, then type; for example offset 15 and
     * "2" post offset "15" and sort "2".
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final int offset, final String type) {
        setListner(listener);
        RequestParams params = new RequestParams();
        // The later-page endpoint is distinct from scrollUrl; both receive the same parameter
        // names apart from offset.
        String url = Globals.getInstance().scrollListUrl() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> request_parmas = params.getParams();
        request_parmas.put("adult", adult_user ? "1" : "0");
        request_parmas.put("hide_adult", adult_enable ? "0" : "1");
        request_parmas.put("offset", Integer.toString(offset));
        request_parmas.put("auth_key", AppController.getUserData().getViewKey());
        request_parmas.put("sort", type);
        FormRequest request = new FormRequest(Request.Method.POST, url, request_parmas, this, this);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void setListner(ApiRequest.JsonResponseListener listener){
        super.setListner(listener);
    }
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }

    public enum EnumWebtoonPanType {
        Popular("1"),
        Recent("2");


        public final String value;

        EnumWebtoonPanType(String value) {
            this.value = value;
        }

        /**
         * Compares with equals, so only exactly "1" or "2" match; anything else, including null,
         * returns null.
         */
        public static EnumWebtoonPanType fromValue(String value) {
            for (EnumWebtoonPanType _type : EnumWebtoonPanType.values()) {
                if (_type.value.equals(value)) return _type;
            }
            return null;
        }

        /**
         * Same string as the value field.
         */
        public String getType() {
            return value;
        }

    }
}
