/*
 * Holds one bottom-banner entry bound from JSON by Jackson, which skips unknown keys. Its helpers
 * convert app_target through AppUtil.parseAppTarget and read the last path segment of link_url,
 * either as a comic key or as a number.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BottomBannerItemVO implements Serializable {

    @JsonProperty("link_url")
    private String linkUrl;
    /**
     * Bound from the "thumbnail" key, so the JSON name differs from the field name.
     */
    @JsonProperty("thumbnail")
    private String imageUrl;
    @JsonProperty("app_target")
    private String appTarget;
    @JsonProperty("tab_type")
    private String tabType;
    @JsonProperty("webtoon_index")
    private String webtoonIndex;

    /**
     * Converts the raw string on each call, so the int is never stored.
     */
    public int getAppTarget() {
        return AppUtil.parseAppTarget(appTarget);
    }

    /**
     * Returns the last "/" segment; e.g. "a/b/42" gives "42". A null link_url throws here, unlike
     * in themeIndex.
     */
    public String getBannerComicKey() {
        String[] arrStr = linkUrl.split("/");
        return arrStr[arrStr.length - 1];
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getWebtoonIndex() {
        return webtoonIndex;
    }

    /**
     * Reads the last path segment, or the whole link if it has no "/", as an int. Any failure,
     * such as "a/b/xyz", gives 0.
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
