/*
 * Jackson maps a response whose "data" object holds three comic lists (all comics, today's comics
 * and wait-free comics) plus a total count. The nested class skips properties it does not declare.
 * Absent lists stay null and an absent count stays 0, so callers check for null before iterating.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NovelFreeResponseVO {
    @JsonProperty("data")
    private FreeDataVO freeData;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreeDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> freeComicItem;

        @JsonProperty("today_comics")
        private ArrayList<ComicItemVO> todayFreeComicItem;

        /**
         * Bound to the key spelled "total_comcis_count"; the value comes from the server and is
         * not derived from any list size here.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicsItem;

        public ArrayList<ComicItemVO> getFreeComicItem() {
            return freeComicItem;
        }

        public ArrayList<ComicItemVO> getTodayFreeComicItem() {
            return todayFreeComicItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }

        public ArrayList<ComicItemVO> getWaitFreeComicsItem() {
            return waitFreeComicsItem;
        }
    }

    public FreeDataVO getFreeData() {
        return freeData;
    }
}
