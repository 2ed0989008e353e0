package com.belnerix.bomtoon.lib.util;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.FormRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's account requests on its API (Globals): each answers its listener with its request code
 * and the answer's JSON, or null when the request or its answer failed.
 */
public class AccountApi {

    public static final int REQUEST_USER_INFO = 104;
    public static final int REQUEST_LOGOUT = 105;
    public static final int REQUEST_REGISTRATION = 208;
    public static final int REQUEST_VERSION_CHECK = 212;
    public static final int REQUEST_TRANSACTION_CHECK = 301;

    public interface ApiResponseListener {
        void onResponse(AccountApi accountApi, int requestCode, JSONObject json);
    }

    /**
     * The logged-in user's info (my/get_my_info), for the user's view key.
     */
    public void requestUserInfo(ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        post(Globals.getInstance().getMyInfoUrl(), params, REQUEST_USER_INFO, listener);
    }

    /**
     * The app check (app/checkAppVersion) for this version and store: result true when an update is offered.
     */
    public void requestVersionCheck(ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("version", BalconyApplication.instance.getAppVersion());
        params.put("store", AppController.getInstance().getStoreName());
        post(Globals.getInstance().checkAppVersionUrl(), params, REQUEST_VERSION_CHECK, listener);
    }

    /**
     * The logout of the logged-in user (login/logout).
     */
    public void logout(ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        post(Globals.getInstance().logoutUrl(), params, REQUEST_LOGOUT, listener);
    }

    /**
     * The push key of this device for the user (app/registPush).
     */
    public void sendRegistration(ApiResponseListener listener, String userId, String registrationId, String appVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("reg_id", registrationId);
        params.put("version", appVersion);
        params.put("device_id", BalconyApplication.instance.getDeviceId_2());
        params.put("store", AppController.getInstance().getStoreName());
        post(Globals.getInstance().registPushUrl(), params, REQUEST_REGISTRATION, listener);
    }

    /**
     * The server's check of a Play Store purchase (payment/verify_play_store_in_app): its answer has "status"
     * ("200") and "result".
     */
    public void requestTransactionCheck(ApiResponseListener listener, String deviceId, String userId, String orderId,
                                        int payType, String product, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("user_id", userId);
        params.put("order_id", orderId);
        params.put("pay_type", String.valueOf(payType));
        params.put("product", product);
        params.put("token", token);
        post(Globals.getInstance().verifyPlayStoreInAppUrl(), params, REQUEST_TRANSACTION_CHECK, listener);
    }

    private void post(String url, Map<String, String> params, final int requestCode, final ApiResponseListener listener) {
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params,
                json -> listener.onResponse(this, requestCode, json), error -> listener.onResponse(this, requestCode, null)));
    }
}
