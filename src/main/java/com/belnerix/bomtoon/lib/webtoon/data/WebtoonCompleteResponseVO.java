/*
 * Maps a listing response whose "data" object holds a comic list, a day number, top banners and a
 * total count. Jackson fills the private fields through their annotations, and getters expose
 * them. Extra keys inside "data" are skipped.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonCompleteResponseVO {
    @JsonProperty("data")
    private CompleteDataVO data;

    public CompleteDataVO getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing object. ignoreUnknown applies only
     * to the "data" object's keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CompleteDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> completeComicItem;

        /**
         * Taken from "day". An absent key leaves it at 0.
         */
        @JsonProperty("day")
        private int weekDay;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> completeTopBannerItem;

        /**
         * Spelled "total_comcis_count" to match the JSON key; changing the string stops the count
         * being read.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        /**
         * Returns the list itself, not a copy. It is null if "comics" was missing.
         */
        public ArrayList<ComicItemVO> getCompleteComicItem() {
            return completeComicItem;
        }

        public ArrayList<BannerItemVO> getCompleteTopBannerItem() {
            return completeTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public int getWeekDay() {
            return weekDay;
        }
    }
}
