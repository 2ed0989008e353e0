/*
 * Sends POST requests for one-coin listings. Each request carries adult, hide_adult and auth_key,
 * taken from the current preference and user data, plus a string sort code. Only follow-up pages
 * add an offset. Each load registers the caller's listener through setListner before queueing a
 * FormRequest, which receives this model for both of its listener arguments. The model's own
 * onResponse and onErrorResponse only forward to ApiRequest. The enum mixes numeric codes with
 * word codes.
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

/**
 * Loads the one-coin list. The first page goes through onecoinUrl and further pages through
 * getOnecoinList.
 */
public class WebtoonOnecoinModel extends ApiRequest
{
    /**
     * type is a string, for example EnumQuickOnecoinType.Week.getType(), which gives "weekly"; it
     * is sent unchanged as sort.
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final String type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().onecoinUrl() + params.getQuery();
        // With no stored preference the default true leads to hide_adult "0".
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        requestParams.put("adult", adult_user ? "1" : "0");
        // Inverted on purpose relative to the preference name: enabled means do not hide, so "0".
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        requestParams.put("sort", type);
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }
    /**
     * Here offset comes before type, the reverse of the genre, complete and BL models, so callers
     * switching between models must watch the order. Example: offset 20 and "bl" give offset "20"
     * and sort "bl".
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final int offset, final String type) {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().getOnecoinList() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> request_parmas = params.getParams();
        request_parmas.put("adult", adult_user ? "1" : "0");
        request_parmas.put("hide_adult", adult_enable ? "0" : "1");
        // Converted with Integer.toString, so a negative offset is sent as, for example, "-1"
        // without any check.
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
     * Holds the same seven codes as EnumQuickRentType, in the same order.
     */
    public enum EnumQuickOnecoinType {
        Popular("1"),
        Recent("2"),
        Week("weekly"),
        Complete("complete"),
        Bl("bl"),
        Rommance("romance"),
        Publish("publish")
        ;

        public final String value;

        EnumQuickOnecoinType(String value) {
            this.value = value;
        }

        /**
         * Case-sensitive exact match, so "Weekly" or "BL" return null; null input also returns
         * null.
         */
        public static EnumQuickOnecoinType fromValue(String value) {
            for (EnumQuickOnecoinType _type : EnumQuickOnecoinType.values()) {
                if (_type.value.equals(value)) return _type;
            }
            return null;
        }

        /**
         * Returns the stored code string unchanged.
         */
        public String getType() {
            return value;
        }
    }

}
