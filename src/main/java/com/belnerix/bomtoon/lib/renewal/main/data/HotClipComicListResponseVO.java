/*
 * Carries a list of clip comics and their total count as read by Jackson. Each HotClipComics entry
 * holds an id, an order number as a string, and a thumbnail address with its width and height.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class HotClipComicListResponseVO {

    @JsonProperty("total_comics_count")
    private int totalComicsCount;

    @JsonProperty("comics")
    private ArrayList<HotClipComics> comics;

    public ArrayList<HotClipComics> getComics() {
        return comics;
    }

    public int getTotalComicsCount() {
        return totalComicsCount;
    }

    /**
     * Of the two classes here, only the nested entries carry ignoreUnknown, so extra keys inside
     * each comic are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HotClipComics {
        @JsonProperty("idx")
        private String idx;

        @JsonProperty("order_no")
        private String orderNo;

        @JsonProperty("thumbnail_src")
        private String imgUrl;

        /**
         * Width and height are ints, so a reply without them leaves 0 in each.
         */
        @JsonProperty("thumbnail_width")
        private int width;

        @JsonProperty("thumbnail_height")
        private int height;

        public int getHeight() {
            return height;
        }

        public String getIdx() {
            return idx;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getWidth() {
            return width;
        }
    }


}
