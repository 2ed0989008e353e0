/*
 * Holds one emoticon image as Jackson reads it from the full_url, emoticon_idx and idx keys. It
 * can also prefix the relative URL with the web base URL.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon.data;

import com.belnerix.bomtoon.lib.Globals;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EmoticonImageVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("full_url")
    private String fullUrl;
    @JsonProperty("emoticon_idx")
    private String emoticonIdx;
    @JsonProperty("idx")
    private String idx;

    public String getEmoticonIdx() {
        return emoticonIdx;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getIdx() {
        return idx;
    }

    /**
     * Joins the base and fullUrl as they are, with no separator added between them.
     */
    public String getServerFullUrl() {
        return Globals.webUrl() + fullUrl;
    }
}
