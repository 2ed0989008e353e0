package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

/**
 * One tab of the emoticon keyboard: its pages, its tab icons (on and off) and whether the page dots show.
 */
public abstract class CustomPageSetEntity {

    protected final String uuid = UUID.randomUUID().toString();
    protected int pageCount;
    protected boolean showIndicator = true;
    protected String onIconUrl;
    protected String offIconUrl;

    public String getUuid() {
        return uuid;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public String getOnIconUrl() {
        return onIconUrl;
    }

    public String getOffIconUrl() {
        return offIconUrl;
    }

    /** The view of the given page of this set. */
    public abstract View instantiatePage(ViewGroup container, int page);
}
