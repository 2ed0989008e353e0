/*
 * Stand-in for the Eltetec offerwall SDK's TicketHistoryItem (the SDK is not served by Maven Central): one entry
 * of a point history as TicketViewModel fills it.
 */
package com.eltetec.offerwall.core;

public class TicketHistoryItem {
    private String regDate;
    private String expireDate;
    private String title;
    private String status;
    private int point;

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
