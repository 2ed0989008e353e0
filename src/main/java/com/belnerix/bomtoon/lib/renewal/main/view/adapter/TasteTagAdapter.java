/*
 * Binds TasteTagItemVO names into chips of the main_taste_tag_item layout and starts
 * TagTasteSearchActivity for the tapped tag. The list is the caller's own object, with null turned
 * into an empty list.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.main.data.TasteTagItemVO;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;

import java.util.ArrayList;

/**
 * The recommended taste tags of the older home pages, one chip each; a tap searches the tag.
 */
public class TasteTagAdapter extends RecyclerView.Adapter<TasteTagAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<TasteTagItemVO> items;

    public TasteTagAdapter(Activity activity, ArrayList<TasteTagItemVO> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<TasteTagItemVO>() : items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_taste_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TasteTagItemVO item = items.get(position);
        // The "#" is for display only: a tag named drama shows as "#drama", while a tap passes
        // plain drama.
        holder.name.setText("#" + item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so the search uses the tag this chip was
                // bound to.
                TagTasteSearchActivity.startWithResult(activity, item.getName(), false, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            // The layout must contain main_item_title, which holds the tag text.
            name = view.findViewById(R.id.main_item_title);
        }
    }
}
