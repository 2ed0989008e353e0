/*
 * Holds the rent state of an episode read from JSON: a status code, current and original coin
 * prices, sale and rent flags, a rent duration in hours and a text field. Status is tested against
 * the single letters "E", "N" and "R", each read by its own method, and a null status makes all
 * three checks false.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RentInfoVO implements Serializable {

    @JsonProperty("coin")
    private int coin;
    @JsonProperty("is_rent")
    private boolean isRent;
    @JsonProperty("is_sale")
    private boolean isSale;
    @JsonProperty("is_rent_total")
    private boolean isRentTotal;
    @JsonProperty("status")
    private String status;
    @JsonProperty("original_coin")
    private int originalCoin;
    @JsonProperty("rent_one_hour")
    private String rentOneHour;
    @JsonProperty("text")
    private String text;

    public int getCoin() {
        return coin;
    }

    public int getOriginalCoin() {
        return originalCoin;
    }

    /**
     * 대여 기간 (시간 단위)을 일수로 변환
     * return 대여 일수
     */
    public String getRentOneHour() {
        // Integer division drops any remainder, so "72" gives "3" and "30" gives "1"; a null or
        // non-numeric rent_one_hour throws NumberFormatException.
        return String.valueOf(Integer.valueOf(rentOneHour) / 24);
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public boolean isEndRent() {

        if (status == null) {
            return false;
        }

        if ("E".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoRent() {

        if (status == null) {
            return false;
        }

        if ("N".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRent() {
        return isRent;
    }

    public boolean isRentPossible() {
        // Comparing String.valueOf(coin) to "0" is the same as coin != 0. So status "N" with coin
        // 10 gives true, while coin 0 or status "R" gives false; a null status also gives false.
        return ("N".equals(status) || "E".equals(status)) && !"0".equals(String.valueOf(getCoin()));
    }

    public boolean isRentTotal() {
        return isRentTotal;
    }

    public boolean isRenting() {

        if (status == null) {
            return false;
        }

        if ("R".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSale() {
        return isSale;
    }

}
