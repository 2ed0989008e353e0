package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to the device's registration with the main info (MainInfoRequest): {result}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainInfoResponseVO {

    @JsonProperty("result")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
