package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The wait-free list of one category (main/wait_free_comics_list): the category shown, the count of the
 * extra categories offered, and the comics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaitBomComicListResponseVO {

    @JsonProperty("category")
    private String category;

    @JsonProperty("count")
    private int count;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics = new ArrayList<>();

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }
}
