/*
 * Shows each BannerItemVO as a row of the fixed main_sale_banner_item layout in a RecyclerView. A
 * tap opens the banner's link through BannerLinkHandler.
 */
package com.belnerix.bomtoon.lib.renewal.main.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * All sale banners one under another (the sale list screen): each banner's picture; a tap follows its link.
 */
public class SaleBannerListAdapter extends RecyclerView.Adapter<SaleBannerListAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<BannerItemVO> items;

    public SaleBannerListAdapter(Activity activity, FragmentManager fm, ArrayList<BannerItemVO> items, String title) {
        this.activity = activity;
        // A null list becomes an empty one. A given list is kept by reference, so the caller's
        // changes appear after it notifies the adapter.
        this.items = items == null ? new ArrayList<BannerItemVO>() : items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain main_item_thumbnail, which the holder binds the picture into.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_sale_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The banner is captured when the row is bound, so a tap opens that banner's link even if
        // the list changes later without a rebind.
        final BannerItemVO item = items.get(position);
        // noimg shows while the picture loads and stays if the load fails.
        Glide.with(activity).load(item.getThumbnail()).placeholder(R.drawable.noimg).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerLinkHandler.openBanner(activity, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.main_item_thumbnail);
        }
    }
}
