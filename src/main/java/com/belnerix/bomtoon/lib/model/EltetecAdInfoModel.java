package com.belnerix.bomtoon.lib.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.util.CoinRequestParams;
import com.belnerix.bomtoon.lib.util.MapRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends ad-info and free-coin requests. Responses go to the listener registered with setListner.
 */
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
		
		// Users who are not logged in are sent as user key "0".
		final String user_key = (AppController.getUser().isLogin() == true) ? Integer.toString(AppController.getUser().getIndex()) : "0";

		String url = "https://ssl.eltetec.com/api/ad_info.pin?pubkey=ELTETEC_PUBKEY";
		url += "&usrkey=" + user_key + "&os_flag=" + 1 + "&adv_id=adid";
		HashMap<String, String> params = new HashMap<>();
		
		// The params map is empty; every value travels in the query string.
		MapRequest request = new MapRequest(Request.Method.GET, url, params, this, this );
		AppController.getInstance().addToRequestQueue(request);
	}
	
	
	public void RequestFreeCoin(JsonResponseListener listner)
	{
		setListner(listner);
		
		CoinRequestParams payment_params = new CoinRequestParams();
		// The URL and the params map are built from the same CoinRequestParams instance, so both
		// come from one snapshot.
		String url = Globals.getInstance().checkCoinsUrl() + payment_params.getQueryString();
		Map<String, String> params = payment_params.getParams();
		MapRequest request = new MapRequest(Request.Method.GET, url, params, this, this);
		AppController.getInstance().addToRequestQueue(request);
	}

	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
	}




	@Override
	public void onResponse(JSONObject jObject)
	{
		super.onResponse(jObject);
	}
	
}
