/*
 * Stand-in for the Eltetec offerwall SDK's TicketHistory (the SDK is not served by Maven Central): a point
 * history as TicketViewModel fills it.
 */
package com.eltetec.offerwall.core;

import java.util.List;

public class TicketHistory {
    private String startDate;
    private String endDate;
    private List<TicketHistoryItem> items;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setItems(List<TicketHistoryItem> items) {
        this.items = items;
    }
}
