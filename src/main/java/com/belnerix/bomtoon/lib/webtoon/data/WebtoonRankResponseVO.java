/*
 * Maps the ranking reply, whose "data" object holds a date string and a list of ranked comics.
 * Getters return the parsed values as they are, null where a key is missing.
 */
package com.belnerix.bomtoon.lib.webtoon.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WebtoonRankResponseVO {

    @JsonProperty("data")
    private RankDataVO rankData;

    public RankDataVO getRankData() {
        return rankData;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RankDataVO {

        /**
         * The date is kept as the raw string from the reply; nothing here parses it.
         */
        @JsonProperty("date")
        private String date;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> rankComicItem;

        public String getDate() {
            return date;
        }

        public ArrayList<ComicItemVO> getRankComicItem() {
            return rankComicItem;
        }
    }
}
