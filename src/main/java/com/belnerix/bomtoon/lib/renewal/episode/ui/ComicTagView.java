package com.belnerix.bomtoon.lib.renewal.episode.ui;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicTagVO;

/**
 * One tag of a comic as a "#tag" chip; a tag that can be searched is drawn in the accent colour, and a selected one
 * filled.
 */
public class ComicTagView extends TextView {

    public ComicTagView(Activity activity, ComicTagVO tag, boolean selected) {
        super(activity);
        setText("#" + tag.getTagText());
        setPadding(20, 8, 20, 8);
        setBackgroundResource(selected ? DrawableRes.selected_tag_background : DrawableRes.unselected_tag_background);
        setTextColor(selected ? Color.WHITE : (tag.isSearchPossible() ? 0xFFFF0559 : Color.DKGRAY));
    }
}
