/*
 * Models the hot clip detail reply: a list of comic entries under "comics" plus the total count
 * the server reports. Jackson fills each entry from its annotated fields, and the getters expose
 * the raw values alongside two flags derived from string codes. The favorite value is the one
 * field that can change after parsing, through its setter or the public field.
 */
package com.belnerix.bomtoon.lib.renewal.main.quick.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class HotClipDetailResponseVO implements Serializable {

    @JsonProperty("comics")
    private ArrayList<HotClipDetailComics> data;

    /**
     * Stays 0 when the key is missing, so an absent count reads the same as a zero count.
     */
    @JsonProperty("total_comics_count")
    private int totalCount;

    public ArrayList<HotClipDetailComics> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HotClipDetailComics implements Serializable{

        @JsonProperty("subtitle")
        private String subtitle;

        /**
         * Like the int fields below, this primitive defaults to false when the JSON omits it.
         */
        @JsonProperty("is_publish_viewer")
        private boolean isPublishViewer;

        @JsonProperty("thumbnail_width")
        private int thumbnailWidth;

        @JsonProperty("thumbnail_src")
        private String thumbnailSrc;

        @JsonProperty("idx")
        private String idx;

        @JsonProperty("thumbnail_height")
        private int thumbnailHeight;

        @JsonProperty("comic_id")
        private String comicId;

        @JsonProperty("episode_id")
        private String episodeId;

        @JsonProperty("content_type")
        private String contentType;

        @JsonProperty("title")
        private String title;

        @JsonProperty("favorite_yn")
        public String favoriteYn;


        public String getComicId() {
            return comicId;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public String getFavoriteYn() {
            return favoriteYn;
        }

        public String getIdx() {
            return idx;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getThumbnailHeight() {
            return thumbnailHeight;
        }

        public String getThumbnailSrc() {
            return thumbnailSrc;
        }

        public int getThumbnailWidth() {
            return thumbnailWidth;
        }

        public String getTitle() {
            return title;
        }

        /**
         * True only for an exact uppercase "Y"; "y", "N" or null all give false.
         */
        public boolean isFavorite() {
            return "Y".equals(favoriteYn);
        }

        public boolean isPublishViewer() {
            return isPublishViewer;
        }

        /**
         * Content type code "2" marks a text viewer; any other code, or a missing one, returns
         * false. contentType has no getter, so this method is its only reader.
         */
        public boolean isTextViewer() {
            if ("2".equals(contentType))
                return true;
            else return false;
        }

        /**
         * Only setter in the class; it overwrites the value read by isFavorite and getFavoriteYn.
         */
        public void setFavoriteYn(String favoriteYn) {
            this.favoriteYn = favoriteYn;
        }

    }
}
