/*
 * Describes the Jackson mapping of an alarm list reply: a status string, a result flag, and a data
 * block with paging values and the alarm_list entries as MessageVO objects.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AlarmResponseVO {

    @JsonProperty("status")
    private String status;

    @JsonProperty("data")
    private AlarmVO data;

    @JsonProperty("result")
    private boolean result;

    public AlarmVO getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Inner class for the data block; perList, page and total_cnt are primitives, so keys missing
     * from the JSON leave them at 0, while a missing alarm_list leaves the list null.
     */
    public class AlarmVO {

        @JsonProperty("perList")
        private int perList;

        @JsonProperty("page")
        private int page;

        @JsonProperty("total_cnt")
        private int totalCnt;

        @JsonProperty("alarm_list")
        private List<MessageVO> messageList;

        public List<MessageVO> getMessageList() {
            return messageList;
        }

        public int getPage() {
            return page;
        }

        public int getPerList() {
            return perList;
        }

        public int getTotalCnt() {
            return totalCnt;
        }
    }
}
