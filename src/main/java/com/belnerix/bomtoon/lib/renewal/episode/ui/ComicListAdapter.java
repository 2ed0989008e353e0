/*
 * Binds each ComicItemVO to a card inflated from the layout resource given to the constructor,
 * which must contain the comic_thumbnail and comic_name ids. Every row uses that one layout, and a
 * tap passes the row's comic to the click listener if one is set.
 */
package com.belnerix.bomtoon.lib.renewal.episode.ui;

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
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Comics as cards (thumbnail and name) in the given layout; a tap goes to the click listener with the comic.
 */
public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ViewHolder> {

    public interface OnComicClickListener {
        void onComicClick(View v, ComicItemVO item);
    }

    private final Activity activity;
    /**
     * Kept as given, not copied, so the caller's later changes show only after the adapter is
     * notified.
     */
    private final ArrayList<ComicItemVO> comics;
    private final int layout;
    private OnComicClickListener listener;

    public ComicListAdapter(Activity activity, ArrayList<ComicItemVO> comics, int layout) {
        this.activity = activity;
        // A null list becomes an empty one, giving zero rows rather than a failure in
        // getItemCount.
        this.comics = comics != null ? comics : new ArrayList<ComicItemVO>();
        this.layout = layout;
    }

    public void setOnComicClickListener(OnComicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type, so every row is inflated from the same layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured so the tap reports the comic bound to this row when it was bound.
        final ComicItemVO item = comics.get(position);
        holder.name.setText(item.getComicName());
        Glide.with(activity).load(item.getThumbnail()).placeholder(DrawableRes.thumbnail_placeholder).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time; with no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onComicClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.comic_thumbnail);
            name = view.findViewById(IdRes.comic_name);
        }
    }
}
