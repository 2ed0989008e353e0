/*
 * Holds one banner entry bound from JSON by Jackson, which skips unknown keys. Its helpers read
 * the last path segment of link_url, either as a comic key or as a number, and convert app_target
 * through AppUtil.parseAppTarget.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerItemVO implements Serializable {

    @JsonProperty("link_url")
    private String linkUrl;
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("app_target")
    private String target;
    @JsonProperty("tab_type")
    private String tabType;
    @JsonProperty("webtoon_index")
    private String webtoonIndex;

    /**
     * Not set in this class; getTargetType computes its value from target on each call.
     */
    public int _target_type = 0;

    /**
     * Returns the last "/" segment, e.g. "comic/detail/abc" gives "abc". A link without "/" comes
     * back whole, and a null link throws.
     */
    public String getComicKey() {
        String[] arrStr = linkUrl.split("/");
        return arrStr[arrStr.length - 1];
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTabType() {
        if (this.tabType == null || this.tabType.isEmpty()) {
            return "";
        }
        return this.tabType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetType() {
        return AppUtil.parseAppTarget(this.target);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWebtoonIndex() {
        return webtoonIndex;
    }

    /**
     * Parses the last path segment, or the whole link if it has no "/". Null, empty or non-numeric
     * input, or a value beyond int range, yields 0 because every exception is swallowed.
     */
    public int themeIndex() {
        int id  = 0;
        try {
            if(this.linkUrl != null && !this.linkUrl.isEmpty()) {
                if(this.linkUrl.contains("/")) {
                    String[] arrStr = this.linkUrl.split("/");
                    id = Integer.valueOf(arrStr[arrStr.length - 1]);
                }else {
                    id = Integer.valueOf(this.linkUrl);
                }

            }
        }catch(Exception e) {

        }

        return id;
    }
}
