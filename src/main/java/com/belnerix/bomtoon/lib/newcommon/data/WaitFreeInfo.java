/*
 * Holds a comic's wait-free rental state as read from JSON. Values are exposed unchanged.
 * isRentable is the only field with a setter, so it can be changed after deserialization.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WaitFreeInfo implements Serializable {
    /**
     * The rental hours arrive as a string and are not parsed here.
     */
    @JsonProperty("rent_hour")
    private String renHour;
    @JsonProperty("print_period")
    private String periodHour;
    @JsonProperty("is_rentable")
    private boolean isRentable;
    @JsonProperty("is_wait_free_comic")
    private boolean isWaitFreeComic;
    /**
     * A primitive int, so a missing except_cnt key leaves it at 0.
     */
    @JsonProperty("except_cnt")
    private int exceptCount;
    @JsonProperty("remain_datetime")
    private String remainDatetime;

    ///////////////getter///////////////

    public int getExceptCount() {
        return exceptCount;
    }

    public String getPeriodHour() {
        return periodHour;
    }

    public String getRemainDatetime() {
        return remainDatetime;
    }

    public String getRenHour() {
        return renHour;
    }

    public boolean isRentable() {
        return isRentable;
    }

    public boolean isWaitFreeComic() {
        return isWaitFreeComic;
    }

    public void setRentable(boolean rentable) {
        isRentable = rentable;
    }
}
