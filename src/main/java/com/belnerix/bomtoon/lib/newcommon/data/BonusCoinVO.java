/*
 * Holds one bonus entry bound from JSON by Jackson, with unknown keys ignored, and builds a short
 * label from its balance and type.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusCoinVO implements Serializable {

    @JsonProperty("idx")
    private int idx;
    @JsonProperty("details")
    private String details;
    @JsonProperty("balance")
    private int balance;
    @JsonProperty("type")
    private String type;

    public int getBalance() {
        return balance;
    }

    /**
     * Type "M" labels the balance as mileage, and any other type, null included, labels it as
     * coins; e.g. 500 with "M" gives "500마일리지".
     */
    public String getBonusText() {
        String bonusStr = balance
                + (("M".equals(type))
                        ? "마일리지"
                        : "코인");
        return bonusStr;
    }

    public String getDetails() {
        return details;
    }

    public int getIdx() {
        return idx;
    }

    public String getType() {
        return type;
    }
}
