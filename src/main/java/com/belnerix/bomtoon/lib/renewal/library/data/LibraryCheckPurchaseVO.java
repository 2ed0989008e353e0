/*
 * Holds the reply of a purchase check: Jackson fills the private fields from the snake_case JSON
 * keys named in each JsonProperty, and callers only read them through the getters.
 */
package com.belnerix.bomtoon.lib.renewal.library.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LibraryCheckPurchaseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "comic_id")
    private String comicId;
    @JsonProperty(value = "message")
    private String message;
    @JsonProperty(value = "total_cnt")
    private int totalCount;
    @JsonProperty(value = "total_coin")
    private int totalCoin;

    /**
     * A key absent from the JSON leaves the Java default in its field: null, 0 or false.
     */
    @JsonProperty(value = "result")
    private boolean result;

    public String getComicId() {
        return comicId;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isResult() {
        return result;
    }
}
