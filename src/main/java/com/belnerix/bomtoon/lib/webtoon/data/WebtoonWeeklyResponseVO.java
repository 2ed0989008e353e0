/*
 * Maps the weekly listing reply: the "data" object gives top banners, a comic list, a total count
 * and a day number, each returned as parsed. A missing list key yields null and a missing number
 * yields 0.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonWeeklyResponseVO {

    @JsonProperty("data")
    private WeeklyDataVO weeklyData;

    public WeeklyDataVO getWeeklyData() {
        return weeklyData;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WeeklyDataVO {

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> weeklyTopBannerItem;

        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> weeklyComicItem;

        /**
         * The JSON key "day" lands in weekDay as a plain int with no range check; when the key is
         * absent, getWeekDay returns 0.
         */
        @JsonProperty("day")
        private int weekDay;

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public int getWeekDay() {
            return weekDay;
        }

        public ArrayList<ComicItemVO> getWeeklyComicItem() {
            return weeklyComicItem;
        }

        public ArrayList<BannerItemVO> getWeeklyTopBannerItem() {
            return weeklyTopBannerItem;
        }
    }
}
