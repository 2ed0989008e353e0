/*
 * Holds one picked entry for the main screen as a Jackson-bound bean: a nested ComicItemVO plus
 * text and image fields, each read and written only through its plain getter and setter. Unknown
 * JSON keys are skipped because of the class annotation, so extra server fields do not break
 * parsing.
 */
package com.belnerix.bomtoon.lib.renewal.main.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PdsPickListVO {
    private ComicItemVO comicItemVO;
    private String description;
    /**
     * This field is a primitive, so an entry whose idx was never set reads as 0 rather than null.
     */
    private int idx;
    private String newThumbnail;
    private String pdpickThumbnail;
    private String themeBadge;
    private String thumbnail;
    private String title;
    /**
     * Starts false and changes only through setTitleType; its getter is isTitleType, with no get
     * prefix.
     */
    private boolean isTitleType = false;

    public ComicItemVO getComicItemVO() {
        return this.comicItemVO;
    }

    public String getDescription() {
        return this.description;
    }

    public int getIdx() {
        return this.idx;
    }

    public String getNewThumbnail() {
        return this.newThumbnail;
    }

    public String getPdpickThumbnail() {
        return this.pdpickThumbnail;
    }

    public String getThemeBadge() {
        return this.themeBadge;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isTitleType() {
        return this.isTitleType;
    }

    public void setComicItemVO(ComicItemVO comicItemVO) {
        this.comicItemVO = comicItemVO;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setNewThumbnail(String newThumbnail) {
        this.newThumbnail = newThumbnail;
    }

    public void setPdpickThumbnail(String pdpickThumbnail) {
        this.pdpickThumbnail = pdpickThumbnail;
    }

    public void setThemeBadge(String themeBadge) {
        this.themeBadge = themeBadge;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleType(boolean titleType) {
        this.isTitleType = titleType;
    }
}
