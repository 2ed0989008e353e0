/*
 * Holds one theme entry read from JSON, with its comic list and several thumbnail variants. Two
 * getters apply fallbacks instead of returning raw fields. getPdpickThumbnail uses
 * renewal_thumbnail when thumbnail_1 is absent. getThemeBadge maps the badge code to a Korean
 * display label, with recommend as the default.
 */
package com.belnerix.bomtoon.lib.newcommon.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeItemVO implements Serializable {
    @JsonProperty("title")
    private String title;
    @JsonProperty("idx")
    private int idx;
    @JsonProperty("renewal_thumbnail")
    private String newThumbnail;
    @JsonProperty("thumbnail")
    private String thumbnail;
    @JsonProperty("description")
    private String description;
    @JsonProperty("thumbnail_1")
    private String pdpickThumbnail; //pdpick썸네일
    @JsonProperty("theme_badge")
    private String themeBadge;

    @JsonProperty("comics")
    private ArrayList<ComicItemVO> comicItemVOS;

    public ArrayList<ComicItemVO> getComicItemVOS() {
        return comicItemVOS;
    }

    public String getDescription() {
        return description;
    }

    public int getIdx() {
        return idx;
    }

    public String getNewThumbnail() {
        return newThumbnail;
    }

    public String getPdpickThumbnail() {
        // A null or empty thumbnail_1 returns newThumbnail instead, which may itself be null.
        if(pdpickThumbnail!=null){
            if(!pdpickThumbnail.isEmpty()){
                //문자열이 있는경우
                return pdpickThumbnail;
            }else{
                return newThumbnail;
            }
        }else{
            return newThumbnail;
        }
    }

    public String getThemeBadge() {
        // Matching is case-sensitive, so "new" maps to the new-release label and "NEW" falls to
        // the recommend default. Null or any unknown code also maps to recommend.
        if(themeBadge ==null){
            return "추천";
        }else if(themeBadge.equals("recommend")){
            return "추천";
        }else if(themeBadge.equals("new")){
            return "신작";
        }else if(themeBadge.equals("sale")){
            return "세일";
        }else{
            return "추천";
        }
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
