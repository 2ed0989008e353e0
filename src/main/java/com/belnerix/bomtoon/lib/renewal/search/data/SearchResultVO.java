package com.belnerix.bomtoon.lib.renewal.search.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The search answer: the comics found (search/get) or the ranked tags with their comics (the recommended list).
 * An answer without a list gives an empty one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultVO {

    @JsonProperty("result")
    private boolean success;
    @JsonProperty("list")
    private ArrayList<ComicItemVO> results = new ArrayList<>();
    @JsonProperty("tag_ranks")
    private ArrayList<TagRankVO> tagRanks = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ComicItemVO> getResults() {
        return results != null ? results : new ArrayList<ComicItemVO>();
    }

    public ArrayList<TagRankVO> getTagRanks() {
        return tagRanks != null ? tagRanks : new ArrayList<TagRankVO>();
    }
}
