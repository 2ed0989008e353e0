/*
 * Maps a response whose "data" object carries three comic lists, from "comics", "today_comics" and
 * "wait_free_comics", plus a total count. Jackson fills the fields from the annotations, and
 * getters hand them out unchanged. Unknown keys within "data" are ignored.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonFreeResponseVO {
    @JsonProperty("data")
    private FreeDataVO data;

    public FreeDataVO getData() {
        return data;
    }

    /**
     * Static nested, so Jackson can instantiate it alone. ignoreUnknown lets unexpected keys under
     * "data" pass without failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreeDataVO {
        @JsonProperty("comics")
        private ArrayList<ComicItemVO> freeComicItem;

        @JsonProperty("today_comics")
        private ArrayList<ComicItemVO> todayFreeComicItem;

        /**
         * Bound to "total_comcis_count" as spelled in the JSON; it stays 0 if the key is absent.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("wait_free_comics")
        private ArrayList<ComicItemVO> waitFreeComicsItem;

        /**
         * Each list getter returns the stored list itself, which is null when its key was not
         * sent.
         */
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
}
