/*
 * Jackson maps a response whose "data" object holds a list of top banners, a list of comics and a
 * total comic count. The nested class skips JSON properties it does not declare. A list missing
 * from the JSON stays null, and a missing count stays 0.
 */
package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NovelFreePublishResponseVO {
    /**
     * Stays null if the response has no "data" object.
     */
    @JsonProperty("data")
    private FreePublushDataVO freePublishData;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FreePublushDataVO {
        @JsonProperty("top_banners")
        private ArrayList<BannerItemVO> freePublishTopBannerItem;

        @JsonProperty("comics")
        private ArrayList<ComicItemVO> freePublishComicItem;

        /**
         * The JSON key is read with the spelling "total_comcis_count", so the server must send
         * exactly that key.
         */
        @JsonProperty("total_comcis_count")
        private int totalComcisCount;

        public ArrayList<BannerItemVO> getFreePublishTopBannerItem() {
            return freePublishTopBannerItem;
        }

        public ArrayList<ComicItemVO> getNovelFreePublishComicItem() {
            return freePublishComicItem;
        }

        public int getTotalComcisCount() {
            return totalComcisCount;
        }
    }

    public FreePublushDataVO getFreePublishData() {
        return freePublishData;
    }
}
