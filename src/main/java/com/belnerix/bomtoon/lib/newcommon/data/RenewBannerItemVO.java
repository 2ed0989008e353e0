/*
 * Holds one banner entry read by Jackson from JSON. Most getters return a field as received, and
 * some derive values. getComicKey and themeIndex both read the last slash-separated segment of
 * link_url; themeIndex also parses it as an int. getTargetType converts app_target on each call
 * through AppUtil.parseTargetType. It is separate from the public _target_type field, which this
 * class only ever reads.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.belnerix.bomtoon.lib.util.AppUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown keys in the payload are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RenewBannerItemVO implements Serializable {
    @JsonProperty("idx")
    private int idx;
    @JsonProperty("app_target")
    private String target;
    @JsonProperty("tab_type")
    private String tabType;
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("text_thumbnail")
    private String textThumbnail;
    @JsonProperty("link_url")
    private String linkUrl;
    @JsonProperty("banner_key")
    private String bannerKey;
    @JsonProperty("banner_type")
    private int bannerType;

    @JsonProperty("main_word_1")
    private String mainWord1;
    @JsonProperty("main_word_2")
    private String mainWord2;
    @JsonProperty("button_word_1")
    private String buttonWord1;
    @JsonProperty("button_color_1")
    private String buttonColor1;
    @JsonProperty("sub_word_1")
    private String subWord1;
    @JsonProperty("sub_word_2")
    private String subWord2;

    @JsonProperty("main_color_1")
    private String mainColor1;
    @JsonProperty("main_color_2")
    private String mainColor2;

    @JsonProperty("webtoon_index")
    private String webtoonIndex;

    @JsonProperty("sub_color_1")
    private String subColor1;

    /**
     * Starts at 0 and is never assigned in this class; it has no link to getTargetType, which
     * recomputes from target.
     */
    public int _target_type = 0;


    //////////////////////////getter////////////////////////////
    public String getBannerKey() {
        return bannerKey;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getButtonColor1() {
        return buttonColor1;
    }

    public String getButtonWord1() {
        return buttonWord1;
    }

    public String getComicKey() {
        // String.split drops trailing empty strings, so "a/b/123" gives "123", "a/b/" gives "b",
        // and a value without "/" is returned whole.
        String[] split = linkUrl.split("/");
        String item = split[split.length-1];
        return item;
    }

    public int getIdx() {
        return idx;
    }

    public String getIdxString() {
        try{
            return String.valueOf(idx);
        }catch (Exception e){
            return "0";
        }
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMainColor1() {
        return mainColor1;
    }

    public String getMainColor2() {
        return mainColor2;
    }

    public String getMainWord1() {
        return mainWord1;
    }

    public String getMainWord2() {
        return mainWord2;
    }

    public String getSubColor1() {
        return subColor1;
    }

    public String getSubWord1() {
        return subWord1;
    }

    public String getSubWord2() {
        return subWord2;
    }

    /**
     * Null and empty are both normalized to "", so callers can compare the result without a null
     * check.
     */
    public String getTabType() {
        if(tabType ==null){
            return "";
        }
        if(tabType.isEmpty()){
            return "";
        }
        return tabType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetType() {
        return AppUtil.parseTargetType(target);
    }

    public String getTextThumbnail() {
        return textThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWebtoonIndex() {
        return webtoonIndex;
    }

    public int get_target_type() {
        return _target_type;
    }
    ////////////////////////getter끝////////////////////////

    public boolean isBannerKey() {
        if(bannerKey !=null){
            if(!bannerKey.isEmpty()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Examples: "theme/15" gives 15, "15" gives 15, and null or empty gives 0. Any parse or index
     * failure falls through to the catch and gives 0. For instance, "theme/abc" throws
     * NumberFormatException, and "/" splits to an empty array, so index -1 throws.
     */
    public int themeIndex() {
        try{
            int idx = 0;
            if (linkUrl!=null){
                if(!linkUrl.isEmpty()){
                    // The split is computed before the contains check but is only used in the "/"
                    // branch.
                    String split[] = linkUrl.split("/");
                    if(linkUrl.contains("/")){
                        String index = split[split.length-1];
                        idx = Integer.valueOf(index);
                    }else{
                        idx = Integer.valueOf(linkUrl);
                    }
                }
            }
            return idx;
        }catch (Exception e){
            return 0;
        }
    }
}
