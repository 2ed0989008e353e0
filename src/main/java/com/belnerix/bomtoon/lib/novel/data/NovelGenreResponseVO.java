/*
 * Jackson maps a genre response whose "data" object holds top banners, a comic list and a total
 * count. The nested class skips properties it does not declare. Absent lists stay null and an
 * absent count stays 0.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 웹소설 > 장르
 */
public class NovelGenreResponseVO {
    @JsonProperty("data")
    private CompleteDataVO genreData;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CompleteDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> genreTopBannerItem;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> genreComicItem;

        /**
         * Bound to the key spelled "total_comcis_count" and taken as sent, not computed from the
         * comic list.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        public ArrayList<BannerItemVO> getGenreTopBannerItem() {
            return genreTopBannerItem;
        }

        public ArrayList<ComicItemVO> getNovelGenreComicItem() {
            return genreComicItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }

    public CompleteDataVO getGenreData() {
        return genreData;
    }
}
