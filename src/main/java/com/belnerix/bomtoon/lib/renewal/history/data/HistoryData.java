/*
 * Holds the parsed answer of the history request as three lists of rows, one per tab, with each
 * row kept as three strings that Jackson reads from the matching keys. Unknown keys are skipped at
 * both levels. Each list starts empty, so a key missing from the answer leaves an empty list
 * instead of null.
 */
package com.belnerix.bomtoon.lib.renewal.history.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * my/my_use_info: the charge, coin use and mileage rows of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryData {

    /** One row: what happened, when, and the amount (coins or points, signed). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryItem {
        @JsonProperty("title")
        private String title;
        @JsonProperty("date")
        private String date;
        /**
         * The amount stays as the server's text, and ChargeFragment joins it into the row
         * unchanged, with no parsing or formatting.
         */
        @JsonProperty("amount")
        private String amount;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }
    }

    @JsonProperty("charge_list")
    private ArrayList<HistoryItem> chargeList = new ArrayList<>();
    @JsonProperty("coin_list")
    private ArrayList<HistoryItem> coinUsageList = new ArrayList<>();
    @JsonProperty("mileage_list")
    private ArrayList<HistoryItem> mileageList = new ArrayList<>();

    /**
     * The getters return the lists this object holds, not copies, so a caller that changes one
     * changes this object too.
     */
    public ArrayList<HistoryItem> getChargeList() {
        return chargeList;
    }

    public ArrayList<HistoryItem> getCoinUsageList() {
        return coinUsageList;
    }

    public ArrayList<HistoryItem> getMileageList() {
        return mileageList;
    }
}
