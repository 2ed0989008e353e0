/*
 * Holds an emoticon entry's off-state and on-state image URLs and its idx, filled by Jackson from
 * snake_case keys. The Sever getters prefix each relative URL with the web base URL.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EmoticonInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("off_full_url")
    private String offFullUrl;
    @JsonProperty("on_full_url")
    private String onFullUrl;
    @JsonProperty("idx")
    private String idx;

    public String getIdx() {
        return idx;
    }

    public String getOffFullUrl() {
        return offFullUrl;
    }

    /**
     * Plain string concatenation of the base and the off URL, with no separator inserted.
     */
    public String getOffSeverFullUrl() {
        return Globals.webUrl() + offFullUrl;
    }

    public String getOnFullUrl() {
        return onFullUrl;
    }

    public String getOnSeverFullUrl() {
        return Globals.webUrl() + onFullUrl;
    }
}
