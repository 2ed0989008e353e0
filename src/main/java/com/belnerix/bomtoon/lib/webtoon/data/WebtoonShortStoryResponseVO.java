/*
 * Maps the short-story listing reply, reading top banners, a total count and a comic list from the
 * "data" object. Getters return the parsed fields directly: absent list keys leave null and an
 * absent count leaves 0.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonShortStoryResponseVO {

    /**
     * If "data" is missing, getShortStoryData returns null, so callers must check it first.
     */
    @JsonProperty("data")
    private ShortStoryDataVO shortStoryData;

    public ShortStoryDataVO getShortStoryData() {
        return shortStoryData;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShortStoryDataVO {

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> shortStoryTopBannerItem;

        /**
         * The count is stored as sent and is not derived from the size of the comic list.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> shortStoryComicItem;

        public ArrayList<ComicItemVO> getShortStoryComicItem() {
            return shortStoryComicItem;
        }

        public ArrayList<BannerItemVO> getShortStoryTopBannerItem() {
            return shortStoryTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
