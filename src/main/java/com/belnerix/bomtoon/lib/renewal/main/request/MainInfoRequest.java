/*
 * Posts the device's push registration id, together with the shared common parameters, to the push
 * registration address, and reports the answer to the given listener.
 */
package com.belnerix.bomtoon.lib.renewal.main.request;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;

import java.util.Map;

/**
 * The device's push registration with the main info (app/registPush): {result}.
 */
public class MainInfoRequest extends ApiRequest {

    public void request(JsonResponseListener listener, String registrationId) {
        setListner(listener);
        Map<String, String> params = ApiCall.commonParams();
        // A null id is sent as an empty value, so the key is still present.
        params.put("registration_id", registrationId == null ? "" : registrationId);
        ApiCall.post(this, Globals.getInstance().registPushUrl(), params);
    }
}
