/*
 * Holds the outcome of a lottery event call as read by Jackson, which skips any key not mapped
 * here; the class has only getters, so its values come solely from deserialization.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventLotteryResultVO {

    /**
     * The JSON result flag is stored as isEvent and read back through isEvent(); a missing key
     * leaves false.
     */
    @JsonProperty("result")
    private boolean isEvent;

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    @JsonProperty("point")
    private String point;

    @JsonProperty("product")
    private String product;

    @JsonProperty("winner_message")
    private String winnerMessage;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPoint() {
        return point;
    }

    public String getProduct() {
        return product;
    }

    public String getWinnerMessage() {
        return winnerMessage;
    }

    public boolean isEvent() {
        return isEvent;
    }
}
