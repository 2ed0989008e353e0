/*
 * Maps a one-coin list answer onto Jackson-read objects: the outer object keeps only its "data"
 * member, and the nested object holds the comic total, the day, the comics and the top banners,
 * with any other key skipped.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The answer of a one-coin list: its data (OneCoinDataVO).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NovelOneCoinResponseVO {
    /**
     * When the answer has no "data" member, this stays null, so a caller of getOneCoinData must
     * check it first.
     */
    @JsonProperty("data")
    private OneCoinDataVO oneCoinData;

    public OneCoinDataVO getOneCoinData() {
        return oneCoinData;
    }

    /**
     * @title : NovelOneCoinResponseVO.OneCoinDataVO
     * @desc : 1코인 데이터 VO class
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OneCoinDataVO {

        /**
         * The key has to match the server's spelling exactly; when it is absent, the count stays
         * 0.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        @JsonProperty("day")
        private int weekDay;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> onecoinComicItem;

        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> onecoinTopBannerItem;


        /**
         * Null when the answer has no "comics" array; an empty array gives an empty list.
         */
        public ArrayList<ComicItemVO> getOnecoinComicItem() {
            return onecoinComicItem;
        }

        public ArrayList<BannerItemVO> getOnecoinTopBannerItem() {
            return onecoinTopBannerItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }


    }
}
