/*
 * A BaseAdapter that the grid asks for its count, items and views. getView fills one cell with a
 * ThemeItemVO's title and picture and sets the cell's tap to open RenewalMainPdsPickListActivity.
 * The title and pickSetType are fixed for the adapter and passed with every tap, while the theme's
 * idx differs from cell to cell.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The PD-pick themes of the older home pages in a ThemeGridView: each theme's picture and title; a tap opens
 * the PD-pick list of the set at that theme (its idx). The pages' last argument (0) is not used.
 */
public class ThemeAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ThemeItemVO> items;
    private final int layoutId;
    private final String title;
    private final int pickSetType;

    public ThemeAdapter(Activity activity, ArrayList<ThemeItemVO> items, int layoutId, String title, int pickSetType,
                        int unused) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<ThemeItemVO>() : items;
        this.layoutId = layoutId;
        this.title = title;
        this.pickSetType = pickSetType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ThemeItemVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not stable across list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. Otherwise the layout is inflated against the grid's
        // parent to get its layout params, but not attached, because the AdapterView attaches it.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutId, parent, false);
        // Views are looked up on every call, with no holder, so the layout must contain
        // main_item_title and main_item_thumbnail.
        final ThemeItemVO item = items.get(position);
        ((TextView) view.findViewById(R.id.main_item_title)).setText(item.getTitle());
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg)
                .into((ImageView) view.findViewById(R.id.main_item_thumbnail));
        // Setting the listener on every call replaces the one a recycled cell had, so a tap opens
        // the theme now shown in that cell.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalMainPdsPickListActivity.start(activity, title, pickSetType, item.getIdx());
            }
        });
        return view;
    }
}
