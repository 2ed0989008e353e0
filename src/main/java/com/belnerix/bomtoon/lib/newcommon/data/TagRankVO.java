/*
 * Holds one row of a tag ranking read from JSON: its order, label, tag id, arrow status and
 * comics. An isCheck flag with no JSON key of its own holds client-side selection. getImageArrow
 * turns the arrow status string into a drawable id.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)

public class TagRankVO implements Serializable {
    @JsonProperty("order_no")
    private String orderNo;
    @JsonProperty("text")
    private String text;
    @JsonProperty("arrow_status")
    private String arrowStatus;
    @JsonProperty("tag_idx")
    private String tagIdx;
    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comics;
    /**
     * Starts false and changes only through setCheck.
     */
    private boolean isCheck=false;

    public String getArrowStatus(){
        return arrowStatus;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    public int getImageArrow(){
        // The literal is compared first so a null arrowStatus cannot throw. "1" gives arrow_up and
        // "-1" gives arrow_down. Anything else, such as "0" or null, gives 0, meaning no arrow
        // image.
        if("1".equals(arrowStatus)){
            return DrawableRes.arrow_up;
        }else if("-1".equals(arrowStatus)){
            return DrawableRes.arrow_down;
        }else{
            return 0;
        }
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTagIdx() {
        return tagIdx;
    }

    public String getText() {
        return text;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
