/*
 * Shows one row for each found id. onCreateViewHolder inflates the row layout and keeps its three
 * views in an IdViewHolder, and onBindViewHolder fills them from the IdVO at that position. The
 * adapter stores the caller's list itself, not a copy, so changes to that list show only after the
 * adapter is notified.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.data.IdListResponseVO;

import java.util.List;

/**
 * The ids found for a phone: the masked id with the icon of its account type (none for type "0", an id login).
 */
public class FindIdListAdapter extends RecyclerView.Adapter<FindIdListAdapter.IdViewHolder> {

    private final Context context;
    private final List<IdListResponseVO.IdVO> ids;

    public FindIdListAdapter(Context context, List<IdListResponseVO.IdVO> ids) {
        this.context = context;
        this.ids = ids;
    }

    @NonNull
    @Override
    public IdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IdViewHolder(LayoutInflater.from(context).inflate(LayoutRes.item_left_menu_find_id, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IdViewHolder holder, int position) {
        IdListResponseVO.IdVO id = ids.get(position);
        holder.text.setText(id.getMaskUserId());
        // A resource id of 0 means no icon: the view becomes INVISIBLE, not GONE, so it still
        // takes its space in the row.
        if (id.getIconImageRes() != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(id.getIconImageRes());
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        // Rows are recycled, so with no back resource the background is cleared, or the row could
        // keep the previous id's back.
        if (id.getIconBackRes() != 0) {
            holder.iconBack.setBackgroundResource(id.getIconBackRes());
        } else {
            holder.iconBack.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown instead of failing.
        return ids == null ? 0 : ids.size();
    }

    static class IdViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout iconBack;
        final ImageView icon;
        final TextView text;

        IdViewHolder(View view) {
            super(view);
            iconBack = view.findViewById(IdRes.find_id_icon_back);
            icon = view.findViewById(IdRes.find_id_icon);
            text = view.findViewById(IdRes.find_id_text);
        }
    }
}
