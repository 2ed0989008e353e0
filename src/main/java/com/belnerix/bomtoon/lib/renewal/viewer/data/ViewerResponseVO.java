/*
 * Holds the viewer endpoint's JSON response as Jackson maps it through the field annotations. The
 * top level carries the status code, a result flag, gift-use fields, comic and episode
 * identifiers, and a message and code. The "data" object nests the images, viewer flags and the
 * comic and episode items. The class has getters but no setters, so only deserialization fills the
 * fields. isStatus turns the numeric status into a yes/no check.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ViewerResponseVO {
    /**
     * Raw numeric status from the "status" key. It is 0 when the key is absent, and isStatus reads
     * it rather than the separate "result" flag.
     */
    @JsonProperty("status")
    private int status;

    @JsonProperty("result")
    private boolean result;

    @JsonProperty("use_present")
    private boolean usePresent;

    /**
     * Kept as the string received, not parsed to a number, so callers must convert it themselves.
     */
    @JsonProperty("use_present_cnt")
    private String usePresentCnt;

    @JsonProperty("use_present_nm")
    private String usePresentNm;

    @JsonProperty("comic_id")
    private String comicId;

    @JsonProperty("comic_idx")
    private String comicIdx;

    @JsonProperty("episode_id")
    private String episodeId;

    @JsonProperty("message")
    private String message;

    @JsonProperty("code")
    private String code;

    /**
     * The JSON key is "data", but the field and its getter are named viewerVO.
     */
    @JsonProperty("data")
    private ViewerVO viewerVO;

    public String getCode() {
        return code;
    }

    public String getComicId() {
        return comicId;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getUsePresentCnt() {
        return usePresentCnt;
    }

    public String getUsePresentNm() {
        return usePresentNm;
    }

    public ViewerVO getViewerVO() {
        return viewerVO;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * True only for exactly 200. For example, 201, 500 or a missing status (0) all give false.
     * This is independent of isResult, which reports the "result" key.
     */
    public boolean isStatus() {
        if(status==200){
            return true;
        }else{
            return false;
        }
    }


    public boolean isUsePresent() {
        return usePresent;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ViewerResponseVO. It holds
     * everything under the "data" key.
     */
    public class ViewerVO {

        /**
         * Filled from "enc_images", an ordered list of image strings kept as sent.
         */
        @JsonProperty("enc_images")
        private ArrayList<String> images;

        @JsonProperty("image_infos")
        private ArrayList<ViewerImageInfoVO> imageInfoVOS;

        @JsonProperty("is_publish_viewer")
        private boolean isPublishViewer;

        @JsonProperty("is_expired")
        private boolean isExpired;

        @JsonProperty("is_comment")
        private boolean isComment;

        @JsonProperty("is_copyright")
        private boolean isCopyright;

        /**
         * Filled from "has_prev_episode" and exposed as isHasPrevEpisode.
         */
        @JsonProperty("has_prev_episode")
        private boolean isHasPrevEpisode;

        @JsonProperty("comment_count")
        private int commentCount;

        @JsonProperty("copyright")
        private String copyrightImageUrl;

        @JsonProperty("publish_viewer_direction")
        private String publishViewerDirection;

        @JsonProperty("comic")
        private ComicItemVO comic;

        @JsonProperty("episode")
        private EpisodeItemVO episode;

        public ComicItemVO getComic() {
            return comic;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getCopyrightImageUrl() {
            return copyrightImageUrl;
        }

        public EpisodeItemVO getEpisode() {
            return episode;
        }

        /**
         * Returns the list itself, not a copy, so changes by a caller show up here. It is null if
         * the key was missing.
         */
        public ArrayList<ViewerImageInfoVO> getImageInfoVOS() {
            return imageInfoVOS;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getPublishViewerDirection() {
            return publishViewerDirection;
        }

        public boolean isComment() {
            return isComment;
        }

        public boolean isCopyright() {
            return isCopyright;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isHasPrevEpisode() {
            return isHasPrevEpisode;
        }

        public boolean isPublishViewer() {
            return isPublishViewer;
        }
    }
}
