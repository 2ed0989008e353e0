/*
 * Adapts a list of comics to a grid whose cell layout the caller chooses. That layout must contain
 * the title, subtitle and thumbnail ids that each cell fills. A cell shows the comic's name, its
 * remaining wait-free time and its thumbnail, and a tap opens the comic's episode list with an
 * empty area.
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
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A grid of comics in a ThemeGridView (the wait-free grid screen): thumbnail, name and wait-free time; a tap
 * opens the comic's episode list.
 */
public class ComicGridListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ComicItemVO> items;
    private final int layoutId;

    public ComicGridListAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutId) {
        this.activity = activity;
        // A null list becomes an empty one, so the grid counts zero cells instead of failing. A
        // non-null list is kept as given.
        this.items = items == null ? new ArrayList<ComicItemVO>() : items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ComicItemVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id follows the slot, not the comic, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and every field and the click listener are set again below,
        // so nothing from the cell's previous comic remains.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutId, parent, false);
        final ComicItemVO item = items.get(position);
        ((TextView) view.findViewById(R.id.main_item_title)).setText(item.getComicName());
        ((TextView) view.findViewById(R.id.main_item_subtitle)).setText(item.getWaitFreeRemainTime());
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg)
                .into((ImageView) view.findViewById(R.id.main_item_thumbnail));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalEpisodeListActivity.startEpisodeList(activity, item.getComicId(), "");
            }
        });
        return view;
    }
}
