/*
 * Holds a Jackson-mapped coupon reply in which each annotation gives no key, so every field maps
 * under its own name; coin and date stay strings as sent, and idx is a primitive that is 0 when
 * absent.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CouponResponseVO {

    @JsonProperty
    private String status;

    @JsonProperty
    private String message;

    @JsonProperty
    private boolean result;

    @JsonProperty
    private String coin;

    @JsonProperty
    private String date;

    @JsonProperty
    private String captcha;

    @JsonProperty
    private int idx;

    public String getCaptcha() {
        return captcha;
    }

    public String getCoin() {
        return coin;
    }

    public String getDate() {
        return date;
    }

    public int getIdx() {
        return idx;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }
}
