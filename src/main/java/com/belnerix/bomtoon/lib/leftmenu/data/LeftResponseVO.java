/*
 * Read-only value object that Jackson fills from a JSON response, holding a success flag, a
 * message and user info, with no setters.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LeftResponseVO {

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("message")
    private String message;

    /**
     * The JSON key "info" maps to the differently named userInfo field.
     */
    @JsonProperty("info")
    private UserInfoVO userInfo;

    public String getMessage() {
        return message;
    }

    public UserInfoVO getUserInfo() {
        return userInfo;
    }

    public boolean isResult() {
        return result;
    }
}
