/*
 * Stand-in for the Eltetec offerwall SDK's TicketPageInfo (the SDK is not served by Maven Central): the ticket
 * page's title, colours and point unit.
 */
package com.eltetec.offerwall.core;

public class TicketPageInfo {
    private String title;
    private int colorType;
    private String colorFlag;
    private String pointUnit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorFlag(String colorFlag) {
        this.colorFlag = colorFlag;
    }

    public void setPointUnit(String pointUnit) {
        this.pointUnit = pointUnit;
    }
}
