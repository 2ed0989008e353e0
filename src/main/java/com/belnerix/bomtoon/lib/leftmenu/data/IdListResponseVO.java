/*
 * Maps an account list reply in which each member_list entry becomes an IdVO with a masked user id
 * and a type code. IdVO turns that code into drawable resource ids for an icon background and an
 * icon image, using 0 where no drawable applies.
 */
package com.belnerix.bomtoon.lib.leftmenu.data;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IdListResponseVO {
    @JsonProperty("status")
    private String status;

    @JsonProperty("member_list")
    private List<IdVO> data;

    @JsonProperty("result")
    private boolean result;

    public List<IdVO> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Static nested class marked ignoreUnknown, so extra keys in a member entry are skipped
     * instead of failing the mapping.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IdVO {

        @JsonProperty("mask_user_id")
        private String mask_user_id;

        @JsonProperty("type")
        private String type;

        /**
         * Only types "5" and "7" have a background; "0", null and every other code give 0. For
         * example, type "1" has an image but returns 0 here.
         */
        public int getIconBackRes() {
            if ("0".equals(type)) {
                return 0;
            } else if ("5".equals(type)) {
                return DrawableRes.icon_back_type5;
            } else if ("7".equals(type)) {
                return DrawableRes.icon_back_type7;
            } else {
                return 0;
            }
        }

        /**
         * Types "1", "2", "3", "5" and "7" map to images; "0", null and any other code give 0.
         * Matching is exact, so " 5" with a space gives 0.
         */
        public int getIconImageRes() {
            if ("0".equals(type)) {
                return 0;
            } else if ("1".equals(type)) {
                return DrawableRes.icon_image_type1;
            } else if ("2".equals(type)) {
                return DrawableRes.icon_image_type2;
            } else if ("3".equals(type)) {
                return DrawableRes.icon_image_type3;
            } else if ("5".equals(type)) {
                return DrawableRes.icon_image_type5;
            } else if ("7".equals(type)) {
                return DrawableRes.icon_image_type7;
            } else {
                return 0;
            }
        }

        public String getMaskUserId() {
            return mask_user_id;
        }

        public String getType() {
            return type;
        }
    }
}
