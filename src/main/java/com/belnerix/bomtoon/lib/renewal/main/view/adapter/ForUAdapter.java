package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.ArrayList;

/**
 * The home page's row of for-you comics: a ComicHorizontalAdapter on its own item layout.
 */
public class ForUAdapter extends ComicHorizontalAdapter {

    public ForUAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutId) {
        super(activity, items, layoutId);
    }
}
