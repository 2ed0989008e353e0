/*
 * Maps notification-setting flags from JSON and turns each one into a boolean.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveVO {

    @JsonProperty("comic_noti_yn")
    private int                comicNotiYn;
    @JsonProperty("event_noti_yn")
    private int                eventNotiYn;
    @JsonProperty("night_noti_yn")
    private String             nightNotiYn;
    @JsonProperty("sms_target")
    private String             smsTarget;
    @JsonProperty("wait_noti_yn")
    private String             waitfreeNotiYn;

    public String getSmsTarget() {
        return smsTarget;
    }

    public String getWaitfreeNotiYn() {
        return waitfreeNotiYn;
    }

    /**
     * The comic and event flags arrive as ints and count as on only when equal to 1. The night and
     * wait-free flags arrive as strings and are on only for "1", so null or any other text reads
     * as off.
     */
    public boolean isComicNotiYn() {
        return comicNotiYn == 1;
    }

    public boolean isEventNotiYn() {
        return eventNotiYn == 1;
    }

    public boolean isNightNotiYn() {
        return "1".equals(nightNotiYn);
    }

    public boolean isWaitFreeNotiYn() {
        return "1".equals(waitfreeNotiYn);
    }
}
