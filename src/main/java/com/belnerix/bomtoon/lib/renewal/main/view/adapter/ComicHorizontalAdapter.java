/*
 * Binds a list of ComicItemVO into rows of a layout the caller chooses, one holder per row, and
 * passes taps back to the owning page instead of acting on them itself. The page builds it with
 * the list and layout id, may call setOnItemClickListener and setWaitFreeMode, and RecyclerView
 * then calls onCreateViewHolder and onBindViewHolder as rows appear. The items list is the
 * caller's own object, so the page changes it and notifies the adapter itself.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A horizontal row of comics on the older home pages (item layout given by the page): the thumbnail, the
 * name and the author, or in wait-free mode the wait-free time. A tap goes to the page's item listener.
 */
public class ComicHorizontalAdapter extends RecyclerView.Adapter<ComicHorizontalAdapter.ViewHolder> {

    /**
     * Gets the tapped row view and the row's adapter position as read at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Activity activity;
    protected final ArrayList<ComicItemVO> items;
    private final int layoutId;
    private OnItemClickListener listener;
    private boolean waitFreeMode = false;

    public ComicHorizontalAdapter(Activity activity, ArrayList<ComicItemVO> items, int layoutId) {
        this.activity = activity;
        // A null list becomes a new empty one, so getItemCount returns 0 instead of throwing. A
        // non-null list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<ComicItemVO>() : items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows each comic's wait-free time instead of its author. */
    public void setWaitFreeMode() {
        // The mode cannot be turned back off. Rows bound before the call keep showing the author
        // until RecyclerView binds them again.
        this.waitFreeMode = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain main_item_thumbnail, main_item_title and main_item_subtitle,
        // because binding writes to each of them with no null check.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ComicItemVO item = items.get(position);
        holder.title.setText(item.getComicName());
        if (waitFreeMode) {
            holder.subtitle.setText(item.getWaitFreeRemainTime());
        } else {
            holder.subtitle.setText(item.getComicAuthor());
        }
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnItemClickListener is called, or with a null listener, does
                // nothing.
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right after inserts or removals above this row. While the row is being
                    // removed it can be RecyclerView.NO_POSITION (-1), and that value is passed on
                    // as is.
                    listener.onItemClick(v, holder.getAdapterPosition());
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
        final TextView subtitle;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.main_item_thumbnail);
            title = view.findViewById(R.id.main_item_title);
            subtitle = view.findViewById(R.id.main_item_subtitle);
        }
    }
}
