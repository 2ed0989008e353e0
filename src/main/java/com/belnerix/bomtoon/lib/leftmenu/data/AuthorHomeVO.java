/*
 * Holds a Jackson-mapped reply with code, message and otp strings and a result flag; the bare
 * annotation on result maps it under its own field name.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthorHomeVO {

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    @JsonProperty("otp")
    private String otp;

    @JsonProperty
    private boolean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public boolean isResult() {
        return result;
    }
}
