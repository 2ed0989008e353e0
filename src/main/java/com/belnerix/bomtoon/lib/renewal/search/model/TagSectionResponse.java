/*
 * Jackson reads this from the tag list answer and skips unknown fields. A missing "tags" keeps the
 * empty default, but an explicit null reaches callers of getTags as null.
 */
package com.belnerix.bomtoon.lib.renewal.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * tag/get_tag_list: the taste tags of one type, in section order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagSectionResponse {

    @JsonProperty("result")
    private boolean success;
    @JsonProperty("tags")
    private ArrayList<TagItem> tags = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<TagItem> getTags() {
        return tags;
    }
}
