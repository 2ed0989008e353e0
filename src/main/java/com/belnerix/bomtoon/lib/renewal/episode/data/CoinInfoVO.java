/*
 * Carries coin pricing for one item, read from JSON: the current coin price, the org_coin amount
 * beside it, a free_code string and an is_purchase flag, all read-only once Jackson has filled
 * them.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CoinInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("coin")
    private int coin;

    @JsonProperty("free_code")
    private String freeCode;

    @JsonProperty("is_purchase")
    private boolean isPurchase;

    @JsonProperty("org_coin")
    private int orgCoin;

    public int getCoin() {
        return coin;
    }

    public String getFreeCode() {
        return freeCode;
    }

    public int getOrgCoin() {
        return orgCoin;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

}
