package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.content.Context;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.ArrayList;

/**
 * A million-views list of the older home pages: the same ranked rows as RankAdapter.
 */
public class MillionAdapter extends RankAdapter {

    public MillionAdapter(Context context, int layoutId, ArrayList<ComicItemVO> items, String area) {
        super(context, layoutId, items, area);
    }
}
