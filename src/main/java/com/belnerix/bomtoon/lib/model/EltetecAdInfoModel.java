/*
 * Sends two kinds of GET request through the app's shared Volley queue. Each call first stores the
 * caller's listener in the ApiRequest base, then passes this object as both the success and the
 * error listener. Responses and errors go unchanged to the ApiRequest base class handlers.
 */
package com.belnerix.bomtoon.lib.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.util.RequestParams;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EltetecAdInfoModel extends ApiRequest
{
    @Override
    public void setListner(JsonResponseListener _listner)
    {
        super.setListner(_listner);
    }

	
	public void RequestAdInfo(JsonResponseListener listner)
	{
		setListner(listner);
		
		// Logged-in users are identified by their user index; anyone else is sent as "0".
		final String user_key = (AppController.getUserData().isLogin() == true) ? Integer.toString(AppController.getUserData().getIndex()) : "0";

		String url = com.belnerix.bomtoon.lib.config.Globals.getOfferwall_base_url() + "api/ad_info.pin?pubkey=ELTETEC_PUBKEY";
		// All request data travels in the query string, with os_flag fixed at 1 in this call.
		url += "&usrkey=" + user_key + "&os_flag=" + 1 + "&adv_id=adid";
		// The map is left empty, so FormRequest gets no form fields for this call.
		HashMap<String, String> params = new HashMap<>();
		
		FormRequest request = new FormRequest(Request.Method.GET, url, params, this, this );
		AppController.getInstance().addToRequestQueue(request);
	}
	
	
	public void RequestFreeCoin(JsonResponseListener listner)
	{
		setListner(listner);
		
		RequestParams payment_params = new RequestParams();
		// The URL and the params map are built from the same RequestParams instance, so both
		// come from one snapshot.
		String url = Globals.getInstance().checkCoinsUrl() + payment_params.getQuery();
		Map<String, String> params = payment_params.getParams();
		FormRequest request = new FormRequest(Request.Method.GET, url, params, this, this);
		AppController.getInstance().addToRequestQueue(request);
	}

	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Passes the error unchanged to ApiRequest, as onResponse does for successful results.
		super.onErrorResponse(error);
	}




	@Override
	public void onResponse(JSONObject jObject)
	{
		super.onResponse(jObject);
	}
	
}
