/*
 * Jackson reads this from the tag search answer and skips unknown fields. A missing "result"
 * leaves success false. getResults turns a null "list" into a fresh empty list, which is not
 * stored back.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * tag/get_taste_tags: the comics that carry the chosen tags, one page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagSearchResponse {

    @JsonProperty("result")
    private boolean success;
    @JsonProperty("list")
    private ArrayList<ComicItemVO> results = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ComicItemVO> getResults() {
        return results != null ? results : new ArrayList<ComicItemVO>();
    }
}
