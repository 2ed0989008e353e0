/*
 * Jackson-mapped event entry: result becomes isEvent, and image and url are kept as strings;
 * unknown keys are ignored, and missing ones stay null or false.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventLotteryVO {

    @JsonProperty("result")
    private boolean isEvent;

    @JsonProperty("image")
    private String image;

    @JsonProperty("url")
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEvent() {
        return isEvent;
    }
}
