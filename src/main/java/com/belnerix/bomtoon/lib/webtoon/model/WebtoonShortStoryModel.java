/*
 * Loads short-story lists with an integer sort code, using shorttoonUrl for the first page and
 * shorttoonListUrl plus an offset for later pages. Both methods read the adult preference and the
 * current user's adult flag and view key on every call, fill the RequestParams map and queue a
 * POST FormRequest. The caller's listener is set through setListner before the request goes out,
 * and the model passes itself for both callbacks. Those callbacks only call ApiRequest, and the
 * enum lists the two sort codes.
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

public class WebtoonShortStoryModel extends ApiRequest {

       /**
        * type is turned into its decimal string, so Popular.getType() sends sort "1".
        */
       public void loadFirstPage(ApiRequest.JsonResponseListener listener, final int type)
       {
           setListner(listener);
           RequestParams params = new RequestParams();
           // The RequestParams query string is added to the URL, and its getParams map is filled
           // below and used as the POST parameters.
           String url = Globals.getInstance().shorttoonUrl() + params.getQuery();
           // If the preference was never written, true is used, giving hide_adult "0".
           final boolean adult_enable = AppPreferences.getInstance().getBoolean("adult_enable", true);
           final boolean adult_user = AppController.getUserData().isAdultUser();
           Map<String, String> requestParams = params.getParams();
           // Only the user's own adult flag decides this, giving "1" for an adult user and "0"
           // otherwise.
           requestParams.put("adult", adult_user ? "1" : "0");
           requestParams.put("hide_adult", adult_enable ? "0" : "1");
           requestParams.put("sort", Integer.toString(type));
           requestParams.put("auth_key", AppController.getUserData().getViewKey());
           FormRequest request = new FormRequest(Request.Method.POST, url, requestParams, this, this);
           AppController.getInstance().addToRequestQueue(request);
       }

       /**
        * Order is type then offset. Example: type 2 and offset 20 post sort "2" and offset "20".
        */
       public void loadNextPage(ApiRequest.JsonResponseListener listener, final int type, final int offset) {
           setListner(listener);
           RequestParams params = new RequestParams();
           // Later pages use their own endpoint rather than shorttoonUrl.
           String url = Globals.getInstance().shorttoonListUrl() + params.getQuery();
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


    public enum EnumWebtoonShortStorySort {
        Popular(1),
        Recent(2);

        public final int value;

        EnumWebtoonShortStorySort(int value) {
            this.value = value;
        }

        /**
         * Codes other than 1 and 2 return null, so callers must handle a missing match.
         */
        public static EnumWebtoonShortStorySort fromValue(int value) {
            for (EnumWebtoonShortStorySort _type : EnumWebtoonShortStorySort.values()) {
                if (_type.value == value) return _type;
            }
            return null;
        }

        /**
         * Returns the value field, the int that the load methods take as type.
         */
        public int getType() {
            return value;
        }
    }
}
