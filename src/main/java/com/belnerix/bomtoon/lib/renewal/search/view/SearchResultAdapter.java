/*
 * Keeps its own copy of the search results and grows it page by page through addItems, which tells
 * RecyclerView only about the new rows. Each row is filled from a layout the caller chooses. A tap
 * opens FreePublishEpisodeListActivity or RenewalEpisodeListActivity depending on the item's
 * isFsComic flag, and passes the comic's name in both cases.
 */
package com.belnerix.bomtoon.lib.renewal.search.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The comics of a search, one row each (thumbnail, name, author, genres); a row opens the comic's episode list
 * (a free series opens its own list).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * The adapter owns this list. The constructor copies the given items into it, so later changes
     * to the caller's list are not seen here.
     */
    private final List<ComicItemVO> items = new ArrayList<>();
    private final int layout;

    public SearchResultAdapter(Activity activity, List<ComicItemVO> items, int layout) {
        this.activity = activity;
        this.layout = layout;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * For example, with 50 rows shown and 50 more added, start is 50 and rows 50 to 99 are
     * announced as inserted. An empty list announces zero rows, and a null list throws inside
     * addAll.
     */
    public void addItems(List<ComicItemVO> more) {
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain result_thumbnail, result_title, result_author and result_genre.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured at bind time, so a tap opens the comic this row was bound to.
        final ComicItemVO item = items.get(position);
        holder.title.setText(item.getComicName());
        holder.author.setText(item.getComicAuthor());
        holder.genre.setText(item.getGenres());
        // thumbnail_placeholder shows while the picture loads and stays if the load fails.
        Glide.with(activity).load(item.getThumbnail()).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isFsComic()) {
                    FreePublishEpisodeListActivity.start(activity, item.getComicId(), item.getComicName());
                } else {
                    RenewalEpisodeListActivity.startEpisodeList(activity, item.getComicId(), item.getComicName());
                }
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
        final TextView author;
        final TextView genre;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.result_thumbnail);
            title = view.findViewById(IdRes.result_title);
            author = view.findViewById(IdRes.result_author);
            genre = view.findViewById(IdRes.result_genre);
        }
    }
}
