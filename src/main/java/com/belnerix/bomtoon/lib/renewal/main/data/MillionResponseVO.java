/*
 * Jackson-mapped group of comics with an id string and a title; unknown keys are skipped, and
 * getComicItem returns the parsed list itself, or null when the reply has no comics key.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MillionResponseVO {

    @JsonProperty("idx")
    private String index;

    @JsonProperty("title")
    private String title;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comicItem;

    public ArrayList<ComicItemVO> getComicItem() {
        return comicItem;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
