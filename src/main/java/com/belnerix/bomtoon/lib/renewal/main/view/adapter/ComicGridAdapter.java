package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.ArrayList;

/**
 * The two-column grid of comics of the older grid screen: the rows of ComicListAdapter as grid cells.
 */
public class ComicGridAdapter extends ComicListAdapter {

    public ComicGridAdapter(Activity activity, FragmentManager fm, ArrayList<ComicItemVO> items, String title, int type) {
        super(activity, fm, items, title, type);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.comic_grid_item;
    }
}
