/*
 * Holds a total purchase summary read from JSON as a coin amount and a count, exposed through
 * read-only getters.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TotalPurchaseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("coin")
    private int coin;

    @JsonProperty("count")
    private int count;

    public int getCoin() {
        return coin;
    }

    public int getCount() {
        return count;
    }

}
