package com.belnerix.bomtoon.lib.renewal.search.view;

import android.app.Activity;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.List;

/**
 * The comics of a taste-tag search: the same rows as a keyword search.
 */
public class TagResultAdapter extends SearchResultAdapter {

    public TagResultAdapter(Activity activity, List<ComicItemVO> items, int layout) {
        super(activity, items, layout);
    }
}
