/*
 * Wraps a comic-list response. The top-level "data" object is bound to ComicListDataVO, whose
 * "comics", "date" and "title" keys fill its private fields through the annotations, since the
 * class has no setters.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonComicListResponseVO {
    @JsonProperty("data")
    private ComicListDataVO data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ComicListDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> comicItemVOS;
        @JsonProperty("date")
        private String date;
        @JsonProperty("title")
        private String title;

        /**
         * Returns the list bound from the "comics" key, which stays null when that key is absent.
         */
        public ArrayList<ComicItemVO> getComicListComicItem() {
            return this.comicItemVOS;
        }

        public String getDate() {
            return this.date;
        }

        public String getTitle() {
            return this.title;
        }
    }

    public ComicListDataVO getData() {
        return this.data;
    }
}
