/*
 * Turns a list of ComicItemVO into rows of a fixed layout and handles taps itself by starting
 * RenewalEpisodeListActivity. The short constructor delegates with an empty title and type 0. The
 * title field is what each tap passes along, and type is only handed back through getType.
 * Subclasses can swap the row layout by overriding getItemLayout, as long as the new layout keeps
 * the three ids the holder looks up.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A one-column list of comics (the older list screens): thumbnail, name and author, or in recent mode the
 * episode last read; a tap opens the comic's episode list, with the list's title as its source.
 */
public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ViewHolder> {

    protected final Activity activity;
    protected final ArrayList<ComicItemVO> items;
    private final String title;
    private final int type;
    private boolean recentMode = false;

    public ComicListAdapter(Activity activity, FragmentManager fm, ArrayList<ComicItemVO> items) {
        this(activity, fm, items, "", 0);
    }

    public ComicListAdapter(Activity activity, FragmentManager fm, ArrayList<ComicItemVO> items, String title, int type) {
        this.activity = activity;
        // A null list becomes an empty one. Otherwise the caller's list is kept by reference, so
        // its later changes show once the adapter is notified.
        this.items = items == null ? new ArrayList<ComicItemVO>() : items;
        this.title = title;
        this.type = type;
    }

    /** Shows the episode last read instead of the author (the recent comics). */
    public void setRecentMode(boolean recentMode) {
        // Rows already on screen keep their old subtitle until they are bound again, for example
        // after notifyDataSetChanged.
        this.recentMode = recentMode;
    }

    public int getType() {
        return type;
    }

    /**
     * Called from onCreateViewHolder for each new holder. The layout it names must hold
     * main_item_thumbnail, main_item_title and main_item_subtitle, or binding fails on a null
     * view.
     */
    protected int getItemLayout() {
        return R.layout.main_comic_list_item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured at bind time, so a tap opens the comic this row was last bound to,
        // whatever the list holds by then.
        final ComicItemVO item = items.get(position);
        holder.title.setText(item.getComicName());
        // With recent mode on, the row shows the item's episode title; with it off, it shows the
        // author.
        holder.subtitle.setText(recentMode ? item.getEpisodeTitle() : item.getComicAuthor());
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalEpisodeListActivity.startEpisodeList(activity, item.getComicId(), title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView subtitle;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.main_item_thumbnail);
            title = view.findViewById(R.id.main_item_title);
            subtitle = view.findViewById(R.id.main_item_subtitle);
        }
    }
}
