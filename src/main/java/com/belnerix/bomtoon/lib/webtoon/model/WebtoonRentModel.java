/*
 * Requests rental listings, posting to rentUrl for the first page and to rentListUrl, with an
 * offset, for later pages. Each call reads the adult preference, the user's adult flag and view
 * key right then, and adds them with the string sort code to the RequestParams map. The listener
 * is handed to setListner before queueing. The model passes itself as both FormRequest callback
 * arguments. Its onResponse and onErrorResponse add nothing beyond calling ApiRequest, and the
 * enum lists the accepted sort codes.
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

public class WebtoonRentModel extends ApiRequest
{

    /**
     * type is posted as sort with no validation, so an unknown string still reaches the server.
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final String type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().rentUrl() + params.getQuery();
        // Default true when the key is absent, which sends hide_adult "0".
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        requestParams.put("adult", adult_user ? "1" : "0");
        // The preference meaning is inverted here: true means show, sent as "0".
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        requestParams.put("sort", type);
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Takes offset before type, the same order as the one-coin and scroll models. Example: offset
     * 20 with "complete" gives offset "20" and sort "complete".
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final int offset, final String type) {
         setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().rentListUrl() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> request_parmas = params.getParams();
        request_parmas.put("adult", adult_user ? "1" : "0");
        request_parmas.put("hide_adult", adult_enable ? "0" : "1");
        // Sent as the decimal string of the int, for example 0 as "0".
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


    /**
     * Same seven codes as EnumQuickOnecoinType, including both numeric and word forms.
     */
    public enum EnumQuickRentType {
        Popular("1"),
        Recent("2"),
        Week("weekly"),
        Complete("complete"),
        Bl("bl"),
        Rommance("romance"),
        Publish("publish"),
        ;


        public final String value;

        EnumQuickRentType(String value) {
            this.value = value;
        }

        /**
         * Linear search with String.equals; a null, a differently cased or an unlisted code
         * returns null.
         */
        public static EnumQuickRentType fromValue(String value) {
            for (EnumQuickRentType _type : EnumQuickRentType.values()) {
                if (_type.value.equals(value)) return _type;
            }
            return null;
        }

        /**
         * Returns the stored code string.
         */
        public String getType() {
            return value;
        }
    }

}
