/*
 * Fetches publish listings with a string sort code, posting the first page to publishUrl and later
 * pages to publishListUrl with an added offset. Both methods build the same adult, hide_adult,
 * sort and auth_key entries from the current preference and user data, so the two requests only
 * differ by endpoint and offset. The caller's listener is registered through setListner before
 * each request is queued. FormRequest receives this model for both of its callback arguments, and
 * the model's callbacks defer to ApiRequest.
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

public class WebtoonPublishModel extends ApiRequest
{
    /**
     * type is sent unchanged as sort, for example EnumWebtoonPublishSort.Bl.getType() gives "bl".
     */
    public void loadFirstPage(ApiRequest.JsonResponseListener listener, final String type)
    {
        setListner(listener);
        RequestParams params = new RequestParams();
        String url = Globals.getInstance().publishUrl() + params.getQuery();
        // Read at call time; if never stored the default true results in hide_adult "0".
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> requestParams = params.getParams();
        requestParams.put("adult", adult_user ? "1" : "0");
        // An enabled preference sends "0" and a disabled one sends "1".
        requestParams.put("hide_adult", adult_enable ? "0" : "1");
        requestParams.put("sort", type);
        requestParams.put("auth_key", AppController.getUserData().getViewKey());
        FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this,this);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Argument order is type then offset, as in the BL and complete models but not the one-coin,
     * scroll or rent ones; offset 10 is posted as "10".
     */
    public void loadNextPage(ApiRequest.JsonResponseListener listener, final String type, final int offset) {
        setListner(listener);
        RequestParams params = new RequestParams();
        // A separate list endpoint from publishUrl, so paging never hits the first-page URL.
        String url = Globals.getInstance().publishListUrl() + params.getQuery();
        final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
        final boolean adult_user = AppController.getUserData().isAdultUser();
        Map<String, String> request_parmas = params.getParams();
        request_parmas.put("adult", adult_user ? "1" : "0");
        request_parmas.put("hide_adult", adult_enable ? "0" : "1");
        request_parmas.put("sort", type);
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

    /**
     * Only Home uses a numeric code; the rest are lower-case words that must match exactly in
     * fromValue.
     */
    public enum EnumWebtoonPublishSort {
        Home("1"),
        Weekly("weekly"),
        Complete("complete"),
        Bl("bl"),
        Romance("romance"),
        ;

        public final String value;

        EnumWebtoonPublishSort(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive comparison: "Weekly" returns null, as do null and any code not
         * listed.
         */
        public static EnumWebtoonPublishSort fromValue(String value) {
            for (EnumWebtoonPublishSort _type : EnumWebtoonPublishSort.values()) {
                if (_type.value.equals(value)) return _type;
            }
            return null;
        }

        /**
         * Returns the code string, suitable for the type argument.
         */
        public String getType() {
            return value;
        }
    }
}
