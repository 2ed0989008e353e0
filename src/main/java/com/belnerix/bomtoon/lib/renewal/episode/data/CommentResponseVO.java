/*
 * Models a comment list response read by Jackson, adding to the shared response type the comic
 * name, a map of episode names keyed by string, an image server URL, the total comment count and a
 * list of CommentVO entries. Unknown JSON keys are skipped on both the outer and the nested class,
 * so extra server fields do not fail parsing. The total count is offered both as a raw int and as
 * a display string that switches to the 만 (ten-thousand) unit at 10,000. Each CommentVO turns its
 * numeric badge code into two display flags.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.CommonResponseVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResponseVO extends CommonResponseVO {

    @JsonProperty("comic_name")
    private String comicName;

    @JsonProperty("comments")
    private ArrayList<CommentVO> comments;

    @JsonProperty("episode_names")
    private Map<String, String> episodeNames;

    @JsonProperty("img_url")
    private String imageServerUrl;

    @JsonProperty("total_comments_count")
    private int totalCommentsCount;

    public String getComicName() {
        return comicName;
    }

    public ArrayList<CommentVO> getComments() {
        return comments;
    }

    public Map<String, String> getEpisodeNames() {
        return episodeNames;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public int getIntTotalCommentsCount() {
        return totalCommentsCount;
    }

    /**
     * Below 10,000 the count is printed whole with grouping, so 9876 becomes "9,876". From 10,000
     * up it is divided by 10,000 and shown to one decimal with 만, so 12345 becomes 1.2345 and
     * prints "1.2만", and 19999 rounds up to "2.0만". Both branches take their separators from the
     * default locale.
     */
    public String getStringTotalCommentsCount() {
        if (totalCommentsCount < 10_000) {
            DecimalFormat df = new DecimalFormat("###,###");
            return df.format(totalCommentsCount);
        } else {
            double d = ((double) totalCommentsCount) / 10_000;
            String count = String.format("%.1f", d) + "만";
            return count;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommentVO {

        @JsonProperty("content")
        private String content;

        @JsonProperty("date")
        private String date;

        @JsonProperty("emoticon_image_full_url")
        private String emoticonImageFullUrl;

        @JsonProperty("emoticon_url")
        private String emoticonurl;

        @JsonProperty("episode_id")
        private String episodeId;

        @JsonProperty("good")
        private String good;

        @JsonProperty("idx")
        private int idx;

        /**
         * This and the Boolean flags that follow stay null when their key is absent, so unboxing a
         * missing one into a boolean throws NullPointerException.
         */
        @JsonProperty("is_approval")
        private Boolean isApproval;

        @JsonProperty("is_best")
        private Boolean isBest;

        @JsonProperty("is_block")
        private Boolean isBlock;

        @JsonProperty("is_good")
        private Boolean isGood;

        @JsonProperty("is_mine")
        private Boolean isMine;

        /**
         * Starts false, so a comment without is_report reads as not reported rather than null.
         */
        @JsonProperty("is_report")
        private Boolean isReport = false;

        /**
         * Initialised from isReport, which is still false at that point, so this also defaults to
         * false. A later is_report_user_comment value from JSON replaces it, and the two fields
         * are independent after parsing.
         */
        @JsonProperty("is_report_user_comment")
        private Boolean isReportUser = isReport;

        @JsonProperty("user_id")
        private String userId;

        @JsonProperty("user_idx")
        private String userIdx;

        @JsonProperty("user_profile")
        private String userProfile;

        @JsonProperty("user_thumbnail")
        private String userThumbnail;

        /**
         * Badge code from the server. Only 1 and 2 are tested below; any other value, including
         * the default 0 when the key is missing, turns both derived flags off.
         */
        @JsonProperty("user_profile_badge")
        private int userProfileBadge;

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        /**
         * Returns the emoticon_url value, while the next getter returns emoticon_image_full_url;
         * they come from two separate keys.
         */
        public String getEmoticonIamgeString() {
            return emoticonurl;
        }

        public String getEmoticonImageFullUrl() {
            return emoticonImageFullUrl;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public String getGood() {
            return good;
        }

        public int getIdx() {
            return idx;
        }

        public Boolean isApproval() {
            return isApproval;
        }

        public Boolean isBest() {
            return isBest;
        }

        public Boolean isBlock() {
            return isBlock;
        }

        public Boolean isGood() {
            return isGood;
        }

        public Boolean isMine() {
            return isMine;
        }

        public boolean isProfileBadge() {
            if (2 == userProfileBadge) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * True for code 1 or 2, so code 2 sets both this flag and isProfileBadge, while code 1
         * sets only this one.
         */
        public boolean isProfileLine() {
            if (1 == userProfileBadge || 2 == userProfileBadge) {
                return true;
            } else {
                return false;
            }
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIdx() {
            return userIdx;
        }

        public String getUserProfile() {
            return userProfile;
        }

        public String getUserThumbnail() {
            return userThumbnail;
        }

        public Boolean isReport() {
            return isReport;
        }

        public Boolean isReportUser() {
            return isReportUser;
        }
    }
}
