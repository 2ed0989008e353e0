/*
 * Maps a response whose "data" object holds a comic list, a total count and a sort string. Jackson
 * fills the fields through the annotations, and getters return them as stored. Unknown keys within
 * "data" are skipped.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonOnecoinResponseVO {
    @JsonProperty("data")
    private RentDataVO data;

    public RentDataVO getData() {
        return data;
    }

    /**
     * Static nested for standalone instantiation. ignoreUnknown applies to keys under "data".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RentDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> onecoinComicItem;

        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        /**
         * The sort string is kept as sent, with no check against a fixed set of values.
         */
        @JsonProperty("sort")
        private String sort;

        /**
         * Returns the list itself, or null if "comics" was missing.
         */
        public ArrayList<ComicItemVO> getOnecoinComicItem() {
            return onecoinComicItem;
        }

        public String getSort() {
            return sort;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
