/*
 * Holds the Jackson-bound response for the real-time novel ranking: the top-level "data" object
 * maps to RankDataVO, which carries a date string and the ranked list of ComicItemVO entries.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/*실시간랭킹 response 정보*/
public class NovelRankResponseVO {
    @JsonProperty("data")
    private RankDataVO rankData;

    public RankDataVO getRankData() {
        return rankData;
    }

    /*랭킹관련 데이터*/
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RankDataVO {
        @JsonProperty("date")
        private String date;

        /**
         * The list keeps the order in which the JSON "comics" array delivers the entries.
         */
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
