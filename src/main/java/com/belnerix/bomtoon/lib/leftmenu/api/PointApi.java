package com.belnerix.bomtoon.lib.leftmenu.api;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;

import java.util.Map;

/**
 * The user's points (check and exchange), the alarm box and the coupon box.
 */
public class PointApi {

    /** my/check_mileage: {result, need_login, point, message}. */
    public void requestPoint(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().checkMileageUrl(), LeftMenuRequest.params(), listener);
    }

    /** my/trans_mileage: exchanges that many points; {result, message}. */
    public void exchangePoint(ApiRequest.JsonResponseListener listener, int point) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("point", String.valueOf(point));
        LeftMenuRequest.post(Globals.getInstance().transMileageUrl(), params, listener);
    }

    /** Alarm: one page of the user's alarms (AlarmResponseVO). */
    public void getAlarms(ApiRequest.JsonResponseListener listener, int page) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("page", String.valueOf(page));
        LeftMenuRequest.post(Globals.getInstance().alarmUrl(), params, listener);
    }

    /** Alarm: the user's alarms of one box category. */
    public void getBoxItem(ApiRequest.JsonResponseListener listener, String category) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("category", category);
        LeftMenuRequest.post(Globals.getInstance().alarmUrl(), params, listener);
    }

    /** coupon: the coupon form's state with its captcha (CouponResponseVO). */
    public void getCoupon(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().couponUrl(), LeftMenuRequest.params(), listener);
    }

    /** coupon/refreshCaptcha: a new captcha (CouponResponseVO). */
    public void checkCoupon(ApiRequest.JsonResponseListener listener) {
        LeftMenuRequest.post(Globals.getInstance().getRefrushCaptcha(), LeftMenuRequest.params(), listener);
    }

    /** coupon/insertCoupon: uses the coupon code with its pin, for the captcha of idx (CouponResponseVO). */
    public void submitCoupon(ApiRequest.JsonResponseListener listener, String code, String pin, String idx) {
        Map<String, String> params = LeftMenuRequest.params();
        params.put("coupon_code", code);
        params.put("coupon_pin", pin);
        params.put("idx", idx);
        LeftMenuRequest.post(Globals.getInstance().checkCouponUrl(), params, listener);
    }
}
