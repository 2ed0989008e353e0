/*
 * Loads titles by genre: loadFirstPage posts to genreUrl, and loadNextPage posts to genreListUrl
 * with an offset for further pages. Unlike the sort-based models, the caller's string code is sent
 * under the genre key and no sort key is added. Every request also carries adult, hide_adult and
 * auth_key, taken from the preference and the current user at call time. The listener is set
 * through setListner before queueing, and the model passes itself twice to FormRequest. The enum
 * lists the genre string codes.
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

public class WebtoonGenreModel extends ApiRequest {

    /**
     * type is a genre code string such as EnumWebtoonGenreType.Drama.getType(), which is "3"; it
     * is put into the map as given, with no validation.
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final String type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().genreUrl() + params.getQuery();
        // Read on every call; the default true means a user who never changed the setting is sent
        // hide_adult "0".
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        // An adult user sends "1", anyone else "0".
        requestParams.put("adult", adult_user ? "1" : "0");
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        // Genre replaces the sort key used by the other list models.
        requestParams.put("genre", type);
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Keeps the same genre key as the first page and adds offset as a decimal string, so offset 40
     * is sent as "40".
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final String type, final int offset) {
        setListner(listener);
        RequestParams params = new RequestParams();
        // A different endpoint from the first page, so the two URLs must be kept in step.
        String url = Globals.getInstance().genreListUrl() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> request_parmas = params.getParams();
        request_parmas.put("adult", adult_user ? "1" : "0");
        request_parmas.put("hide_adult", adult_enable ? "0" : "1");
        request_parmas.put("genre", type);
        request_parmas.put("offset", Integer.toString(offset));
        request_parmas.put("auth_key", AppController.getUserData().getViewKey());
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

    public enum EnumWebtoonGenreType
    {
        /**
         * Codes run from "0" to "8" as strings, not ints, so lookups compare text.
         */
        Romance("0"),
        BL("1"),                //BL
        Fantasy("2"),           //Fantasy
        Drama("3"),            //Drama
        Gag("4"),               //Gag
        Omnibus("5"),           //Omnibus
        ActSpo("6"),            //ActSpo
        Horror("7"),            //Horror
        Back("8");              //Back

        public final String value;

        EnumWebtoonGenreType(String value) {
            this.value = value;
        }

        /**
         * Matching uses String.equals and is exact: " 3" or "03" returns null. A null argument
         * also returns null, because every constant's value is non-null and equals(null) is false.
         */
        public static EnumWebtoonGenreType fromValue(String value) {
            for (EnumWebtoonGenreType _type : EnumWebtoonGenreType.values()) {
                if (_type.value.equals(value)) return _type;
            }
            return null;
        }

        /**
         * Returns the code string itself, ready for the genre parameter.
         */
        public String getType() {
            return value;
        }

    }
}
