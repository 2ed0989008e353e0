/*
 * Jackson maps a viewer API response onto this object. Top-level fields carry result, status, code
 * and message, plus comic and episode ids and the present-use fields. The "data" object is mapped
 * into the inner ViewerVO, which holds the comic, the episode, the image info list, the encrypted
 * image strings and the viewer flags. Both types only expose getters, because Jackson fills the
 * private fields directly through @JsonProperty.
 */
package com.belnerix.bomtoon.lib.renewal.viewer.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class FSViewerResponseVO{

    @JsonProperty("data")
    private ViewerVO viewerVO;

    @JsonProperty("result")
    private boolean result;
    @JsonProperty("message")
    private String message;
    @JsonProperty("status")
    private int status;
    @JsonProperty("code")
    private String code;

    @JsonProperty("comic_idx")
    private String comicIdx;

    @JsonProperty("comic_id")
    private String comicId;

    @JsonProperty("episode_id")
    private String episodeId;

    @JsonProperty("use_present")
    private boolean usePresent;

    /**
     * The present count arrives and is kept as a string, and nothing here parses it.
     */
    @JsonProperty("use_present_cnt")
    private String usePresentCnt;

    @JsonProperty("use_present_nm")
    private String usePresentNm;

    public ViewerVO getViewerVO() {
        return viewerVO;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    // status 값은 200 이면 정상.
    public int getStatus() {
        return status;
    }

    /**
     * Any other value gives false, including the int default 0 when "status" is missing from the
     * JSON. getStatus still returns the raw number.
     */
    public boolean isStatus() {
        if (status == 200) {
            return true;
        } else {
            return false;
        }
    }

    public String getCode() {
        return code;
    }

    public String getComicIdx() {
        return comicIdx;
    }

    public String getComicId() {
        return comicId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public boolean isUsePresent() {
        return usePresent;
    }

    public String getUsePresentCnt() {
        return usePresentCnt;
    }

    public String getUsePresentNm() {
        return usePresentNm;
    }

    /**
     * Holds the contents of the "data" object. Any key that is missing leaves its object field
     * null or its primitive field at false or 0.
     */
    public class ViewerVO {

        @JsonProperty("comic")
        private ComicItemVO comic;
        /**
         * The getters return these list references directly, so a caller that changes a list
         * changes this object.
         */
        @JsonProperty("image_infos")
        private ArrayList<ViewerImageInfoVO> imageInfoVOS;
        @JsonProperty("enc_images")
        private ArrayList<String> images;
        @JsonProperty("has_prev_episode")
        private boolean isHasPrevEpisode;
        @JsonProperty("is_publish_viewer")
        private boolean isPublishViewer;
        @JsonProperty("is_expired")
        private boolean isExpired;
        @JsonProperty("is_comment")
        private boolean isComment;
        @JsonProperty("is_copyright")
        private boolean isCopyright;
        @JsonProperty("comment_count")
        private int commentCount;
        @JsonProperty("episode")
        private EpisodeItemVO episode;
        /**
         * Kept as the raw string; no value is interpreted in this class.
         */
        @JsonProperty("publish_viewer_direction")
        private String publishViewerDirection;


        public ComicItemVO getComic() {
            return comic;
        }

        public ArrayList<ViewerImageInfoVO> getImageInfoVOS() {
            return imageInfoVOS;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public boolean isHasPrevEpisode() {
            return isHasPrevEpisode;
        }

        public boolean isPublishViewer() {
            return isPublishViewer;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public boolean isComment() {
            return isComment;
        }

        public boolean isCopyright() {
            return isCopyright;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public EpisodeItemVO getEpisode() {
            return episode;
        }

        public String getPublishViewerDirection() {
            return publishViewerDirection;
        }
    }
}
