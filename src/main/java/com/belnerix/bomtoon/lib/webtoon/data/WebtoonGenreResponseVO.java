/*
 * Maps a response whose "data" object contains a comic list, top banners and a total count.
 * Jackson fills the fields through the annotations; the class only reads them back. Unknown keys
 * inside "data" are ignored.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonGenreResponseVO {
    @JsonProperty("data")
    private WeeklyDataVO data;

    public WeeklyDataVO getData() {
        return data;
    }

    /**
     * Static nested, so it needs no outer instance. ignoreUnknown covers only keys within "data".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WeeklyDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> genreComicItem;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> genreTopBannerItem;

        /**
         * The annotation string must keep the spelling "total_comcis_count" for the value to be
         * read; otherwise it remains 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        /**
         * Returns the list itself, which is null if "comics" was absent.
         */
        public ArrayList<ComicItemVO> getGenreComicItem() {
            return genreComicItem;
        }

        public ArrayList<BannerItemVO> getGenreTopBannerItem() {
            return genreTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }
}
