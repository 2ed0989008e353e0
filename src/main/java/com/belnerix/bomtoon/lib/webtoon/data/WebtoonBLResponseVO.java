/*
 * Maps a listing response whose "data" object holds a comic list, a day number, theme items, top
 * banners and a total count. Jackson fills the fields from their annotations, and the getters only
 * read them back. Unknown keys inside "data" are ignored because the nested class is annotated for
 * that.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonBLResponseVO {
    @JsonProperty("data")
    private BLDataVO data;

    public BLDataVO getData() {
        return data;
    }

    /**
     * Static nested, so Jackson can build it without an outer instance. ignoreUnknown covers only
     * keys inside "data", not the top level.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BLDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> blComicItem;

        /**
         * Integer from "day". It stays 0 when the key is absent.
         */
        @JsonProperty("day")
        private int weekDay;

        @JsonProperty("themes")
        private ArrayList<ThemeItemVO> blThemeItem;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> blTopBannerItem;

        /**
         * The key must match the JSON spelling "total_comcis_count" exactly, or the count stays 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        /**
         * Returns the list itself, or null when "comics" was not sent.
         */
        public ArrayList<ComicItemVO> getBLComicItem() {
            return blComicItem;
        }

        public ArrayList<ThemeItemVO> getBLThemeItem() {
            return blThemeItem;
        }

        public ArrayList<BannerItemVO> getBLTopBannerItem() {
            return blTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public int getWeekDay() {
            return weekDay;
        }
    }
}
