/*
 * Requests completed-series lists from the server in two steps: loadFirstPage posts to completeUrl
 * without an offset, and loadNextPage posts to completeListUrl with one. Both build their form
 * from the same adult preference, the user's adult flag, an integer sort code and the user's view
 * key. The caller's listener is passed to setListner before the request is queued. The model
 * itself is given to FormRequest for both callback arguments, and its response and error overrides
 * simply call ApiRequest.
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

public class WebtoonCompleteModel extends ApiRequest
{
    /**
     * The preference and the user data are read on each call, so nothing from an earlier load is
     * reused.
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final int type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        // The query from RequestParams goes on the URL, and its getParams map is filled below and
        // sent as the POST body.
        String url = Globals.getInstance().completeUrl() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        requestParams.put("adult", adult_user ? "1" : "0");
        // With the preference missing the default true makes hide_adult "0"; turning the setting
        // off makes it "1".
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        // type is not checked against EnumWebtoonCompleteSort, and Recommend.getType() would be
        // sent as "2".
        requestParams.put("sort", Integer.toString(type));
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Differs from loadFirstPage only in the URL and the extra offset, for example offset 30 sent
     * as "30"; the argument order is type then offset.
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final int type, final int offset) {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().completeListUrl() + params.getQuery();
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
    public void setListner(ApiRequest.JsonResponseListener listener){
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

    public enum EnumWebtoonCompleteSort {
                Popular(1),
                Recommend(2);


        public final int value;

            EnumWebtoonCompleteSort(int value) {
                this.value = value;
            }

            /**
             * Returns null for any code other than 1 or 2, so a stored or server-sent value
             * outside that range must be handled by the caller.
             */
            public static EnumWebtoonCompleteSort fromValue(int value) {
                for (EnumWebtoonCompleteSort _type : EnumWebtoonCompleteSort.values()) {
                    if (_type.value == value) return _type;
                }
                return null;
            }

            /**
             * Gives the same number as the value field, which is what loadFirstPage and
             * loadNextPage expect as type.
             */
            public int getType() {
                return value;
            }
        }
}
