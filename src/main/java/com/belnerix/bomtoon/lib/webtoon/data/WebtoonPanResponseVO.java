/*
 * Maps a response whose "data" object holds a comic list, a total count and a sort string. Jackson
 * fills the fields from the annotations, and getters pass them back unchanged. Extra keys under
 * "data" are ignored.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonPanResponseVO {
    @JsonProperty("data")
    private RentDataVO data;

    public RentDataVO getData() {
        return data;
    }

    /**
     * Static nested so Jackson can build it directly. ignoreUnknown covers only the "data"
     * object's keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RentDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> panComicItem;

        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        /**
         * Stored exactly as received, with no validation of its value.
         */
        @JsonProperty("sort")
        private String sort;

        /**
         * Returns the stored list itself, which is null when "comics" was absent.
         */
        public ArrayList<ComicItemVO> getPanComicItem() {
            return panComicItem;
        }

        public String getSort() {
            return sort;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
