package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to a change of the app's age type (my/change_show_status): whether it was made, the server's
 * message, and whether the user must pass adult verification first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppTypeChangeResult {

    @JsonProperty("result")
    private boolean success;

    @JsonProperty("message")
    private String message;

    @JsonProperty("need_adult_auth")
    private boolean needAdultAuth;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNeedAdultAuth() {
        return needAdultAuth;
    }
}
