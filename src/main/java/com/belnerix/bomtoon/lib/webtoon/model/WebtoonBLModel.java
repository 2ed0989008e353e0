/*
 * Builds and queues POST requests for the BL title list, with one method for the first page and
 * one for later pages. Both send the same adult, hide_adult, sort and auth_key values, and only
 * later pages add offset. Each method hands the caller's listener to setListner before queueing
 * the request. It then passes this model as the last two FormRequest arguments, and the model's
 * onResponse and onErrorResponse overrides only defer to ApiRequest. The nested enum names the
 * integer sort codes callers pass as type.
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

public class WebtoonBLModel extends ApiRequest
{
       /**
        * Reads the adult-display preference and the user's adult flag fresh on every call, so a
        * changed setting takes effect from the next load rather than from when the model was
        * created.
        */
       public void loadFirstPage(ApiRequest.JsonResponseListener listener, final int type)
       {
           setListner(listener);
           RequestParams params = new RequestParams();
           // The RequestParams query string is appended to the URL, while the map from getParams
           // is filled in place below and becomes the POST parameters.
           String url = Globals.getInstance().blUrl() + params.getQuery();
           // If the preference has never been saved this is true, which ends up as hide_adult "0".
           final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
           final boolean adult_user = AppController.getUserData().isAdultUser();
           Map<String, String> requestParams = params.getParams();
           requestParams.put("adult", adult_user ? "1" : "0");
           // hide_adult is the inverse of the preference: enabled gives "0", disabled gives "1".
           requestParams.put("hide_adult", adult_enable ? "0" : "1");
           // Any int is sent as its decimal string with no check against the enum, so
           // Recent.getType() gives "2" and an unknown 7 is still sent as "7".
           requestParams.put("sort", Integer.toString(type));
           requestParams.put("auth_key", AppController.getUserData().getViewKey());
           FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this, this);
           AppController.getInstance().addToRequestQueue(request);
       }

       /**
        * Same parameters as loadFirstPage plus offset, posted to the separate list URL; for
        * example type 2 and offset 20 give sort "2" and offset "20".
        */
       public void loadNextPage(ApiRequest.JsonResponseListener listener, final int type, final int offset) {
           setListner(listener);
           RequestParams params = new RequestParams();
           String url = Globals.getInstance().blListUrl() + params.getQuery();
           final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
           final boolean adult_user = AppController.getUserData().isAdultUser();
           Map<String, String> request_parmas = params.getParams();
           request_parmas.put("adult", adult_user ? "1" : "0");
           request_parmas.put("hide_adult", adult_enable ? "0" : "1");
           request_parmas.put("sort", Integer.toString(type));
           request_parmas.put("offset", Integer.toString(offset));
           request_parmas.put("auth_key", AppController.getUserData().getViewKey());
           FormRequest request = new FormRequest(Request.Method.POST, url, request_parmas, this, this);
           AppController.getInstance().addToRequestQueue(request);
       }

       @Override
       public void setListner(ApiRequest.JsonResponseListener listener) {
           super.setListner(listener);
       }

       @Override
       public void onErrorResponse(VolleyError error) {
           super.onErrorResponse(error);
       }

      @Override
       public void onResponse(JSONObject response) {
           super.onResponse(response);
       }


    public enum EnumWebtoonBLSort {
        Popular(1),
        Recent(2),
        Theme(3)
        ;

        public final int value;

        EnumWebtoonBLSort(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in order and returns null when no code matches, for example 0 or 4,
         * so callers must check the result.
         */
        public static EnumWebtoonBLSort fromValue(int value) {
            for (EnumWebtoonBLSort _type : EnumWebtoonBLSort.values()) {
                if (_type.value == value) return _type;
            }
            return null;
        }

        /**
         * Returns the same code as the public value field.
         */
        public int getType() {
            return value;
        }
    }
}
