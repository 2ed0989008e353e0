/*
 * Holds a Jackson-mapped gift list reply: status and a result flag at the top, and under data a
 * present array whose entries become GiftItemVO objects.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GiftResponseVO {

    @JsonProperty("status")
    private String status;

    @JsonProperty("data")
    private Data data;

    @JsonProperty("result")
    private boolean result;

    public Data getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Inner class for the data block; getGiftList returns the mapped list itself, which is null
     * when present is missing.
     */
    public class Data {

        @JsonProperty("present")
        private ArrayList<GiftItemVO> giftList;

        public ArrayList<GiftItemVO> getGiftList() {
            return giftList;
        }
    }
}
