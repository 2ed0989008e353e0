package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A recommended taste tag of the older main page's answer (MainResponseVO, "recommend_tag"). It holds the
 * members that the built older classes call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TasteTagItemVO implements Serializable {

    @JsonProperty("idx")
    private String idx;

    @JsonProperty("name")
    private String name;

    public String getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }
}
