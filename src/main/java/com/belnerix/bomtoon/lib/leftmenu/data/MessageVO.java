/*
 * Holds one message entry that Jackson reads from snake_case JSON keys, plus three view-state
 * flags that are not mapped from JSON. The button-visibility getters work their answers out from
 * the link and alarm type instead of only from the stored flags, and isArrowBtnShow builds on
 * isDetailLinkBtnShow.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("SpellCheckingInspection")
public class MessageVO {

    @JsonProperty("alarm_type")
    private String      alarmType;
    @JsonProperty("contents")
    private String      contents;
    @JsonProperty("idx")
    private String      idx;
    @JsonProperty("image_url")
    private String      imageUrl;
    @JsonProperty("link_url")
    private String      linkUrl;
    @JsonProperty("posting_time")
    private String      postingTime;
    @JsonProperty("thumbnail")
    private String      thumbnail;
    @JsonProperty("title")
    private String      title;
    @JsonProperty("type")
    private String      type;

    private boolean     isArrowBtnShow;
    private boolean     isDetailLinkBtnShow;
    private boolean     isUnfold;

    public String getAlarmType() {
        // A missing alarm type falls back to "1", so comparisons such as the one in
        // isDetailLinkBtnShow never see null.
        return alarmType != null ? alarmType : "1";
    }

    public String getContents() {
        return contents;
    }

    public String getIdx() {
        return idx;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPostingTime() {
        return postingTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isArrowBtnShow() {
        // True whenever the detail-link button shows, even if the stored arrow flag is false. For
        // example, alarm type "4" with a non-empty link gives true whatever setArrowBtnShow was
        // given.
        return isDetailLinkBtnShow() || isArrowBtnShow;
    }

    public boolean isDetailLinkBtnShow() {
        // Worked out from the data alone: only alarm type "4" together with a non-null, non-empty
        // link returns true.
        boolean linkIsEmpty = linkUrl == null || "".equals(linkUrl);
        boolean isEligibleAlarm = "4".equals(getAlarmType());
        if (!isEligibleAlarm || linkIsEmpty) {
            return false;
        }
        return true;
    }

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setArrowBtnShow(boolean arrowBtnShow) {
        isArrowBtnShow = arrowBtnShow;
    }

    public void setDetailLinkBtnShow(boolean detailLinkBtnShow) {
        isDetailLinkBtnShow = detailLinkBtnShow;
    }

    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }
}
