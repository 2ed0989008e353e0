/*
 * Binds ranked ComicItemVO rows into a layout the caller chooses and opens the tapped comic's
 * episode list itself. The rank shown comes from the row's position, not from the item, so the
 * list order is the ranking. Two fields can change after creation: replaceItems swaps the whole
 * list, and setArea changes what later taps pass. Each tap reads area at the moment it fires.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The ranked list of the older home pages: the rank, thumbnail, name and author of each comic; a tap opens
 * the comic's episode list, with the page's area as its source.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    protected final Context context;
    private final int layoutId;
    private ArrayList<ComicItemVO> items;
    private String area;

    public RankAdapter(Context context, int layoutId, ArrayList<ComicItemVO> items, String area) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getItemCount returns 0.
        this.items = items == null ? new ArrayList<ComicItemVO>() : items;
        this.area = area;
    }

    /** The list shown from now on (the caller notifies the change). */
    public void replaceItems(ArrayList<ComicItemVO> items) {
        // Null is turned into an empty list, as in the constructor.
        this.items = items == null ? new ArrayList<ComicItemVO>() : items;
    }

    /** The area that a tapped comic opens under from now on. */
    public void setArea(String area) {
        // Rows already bound need no rebind, because the click listener reads this field when
        // tapped, not when bound.
        this.area = area;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Besides the thumbnail, title and subtitle ids, layoutId must also contain
        // main_item_rank.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ComicItemVO item = items.get(position);
        // Positions count from 0, so the first row shows "1" and the tenth shows "10".
        holder.rank.setText(String.valueOf(position + 1));
        holder.title.setText(item.getComicName());
        holder.subtitle.setText(item.getComicAuthor());
        Glide.with(context).load(item.getThumbnail()).placeholder(R.drawable.noimg).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, such as an application context, a tap
                // does nothing, because starting the episode list takes an Activity.
                if (context instanceof Activity) {
                    RenewalEpisodeListActivity.startEpisodeList((Activity) context, item.getComicId(), area);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final ImageView thumbnail;
        final TextView title;
        final TextView subtitle;

        ViewHolder(View view) {
            super(view);
            rank = view.findViewById(R.id.main_item_rank);
            thumbnail = view.findViewById(R.id.main_item_thumbnail);
            title = view.findViewById(R.id.main_item_title);
            subtitle = view.findViewById(R.id.main_item_subtitle);
        }
    }
}
