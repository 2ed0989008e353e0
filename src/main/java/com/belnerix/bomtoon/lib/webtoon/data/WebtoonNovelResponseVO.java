/*
 * Maps a novel-list answer with Jackson: the root's "data" object becomes NovelDataVO, which holds
 * the comics, the "day" number, the top banners and a total count, and unknown keys are skipped at
 * both levels.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The answer of a novel list: its data (NovelDataVO).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebtoonNovelResponseVO {
    @JsonProperty("data")
    private NovelDataVO novelData;

    public NovelDataVO getNovelData() {
        return novelData;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NovelDataVO {
        /**
         * Stays null when the answer has no "comics" key, so callers get null rather than an empty
         * list.
         */
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> novelComicItem;

        @JsonProperty("day")
        private int weekDay;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> novelTopBannerItem;

        /**
         * Bound only to the key spelled exactly as written here; without it the count stays 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        public ArrayList<ComicItemVO> getNovelComicItem() {
            return novelComicItem;
        }

        public ArrayList<BannerItemVO> getNovelTopBannerItem() {
            return novelTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public int getWeekDay() {
            return weekDay;
        }
    }
}
