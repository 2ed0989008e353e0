/*
 * Binds gifts into recycled rows. setGiftList swaps in a new list, and refresh redraws the held
 * one after its items change. Each bind sets the row's button listener again, so the button always
 * acts on the gift now shown in that row. Receiving is handed to the hosting activity, and the
 * adapter itself changes nothing in the gifts.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.GiftItemVO;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The gift list's gifts: thumbnail, title, count and the last day; a gift not received yet has a button that
 * receives it through the screen (GiftListActivity.sendGift with the gift's idx and present_idx).
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private ArrayList<GiftItemVO> gifts;

    public GiftListAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<GiftItemVO> gifts) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.gifts = gifts != null ? gifts : new ArrayList<GiftItemVO>();
    }

    public void setGiftList(ArrayList<GiftItemVO> giftList) {
        this.gifts = giftList != null ? giftList : new ArrayList<GiftItemVO>();
        notifyDataSetChanged();
    }

    /**
     * For when gifts in the held list changed without a new list being set: every row is bound
     * again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_left_menu_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        final GiftItemVO gift = gifts.get(position);
        holder.title.setText(gift.getTitle());
        // A rental with a count of 3 shows "Rental x 3", anything else with 3 shows "x 3".
        holder.count.setText((gift.isRent() ? "Rental x " : "x ") + gift.getCount());
        // With no end datetime the period is set to empty text rather than left alone, since a
        // recycled row may still show the previous gift's date.
        holder.period.setText(gift.getEndDatetime() != null ? "Until " + gift.getEndDateDay() : "");
        Glide.with(activity).load(gift.getThumbnail()).placeholder(DrawableRes.image_placeholder).into(holder.thumbnail);

        holder.receiveButton.setText(gift.isReceive() ? "Received" : "Receive");
        // Disabled once received; the click check below tests the flag again, because it can
        // change after this bind.
        holder.receiveButton.setEnabled(!gift.isReceive());
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only if the gift is still not received, the host is a GiftListActivity and
                // the fragment manager hasn't saved its state, so nothing is started after
                // onSaveInstanceState.
                if (!gift.isReceive() && activity instanceof GiftListActivity && !fragmentManager.isStateSaved()) {
                    ((GiftListActivity) activity).sendGift(gift.getIdx(), gift.getPresentIdx());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView count;
        final TextView period;
        final TextView receiveButton;

        GiftViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.gift_thumbnail);
            title = view.findViewById(IdRes.gift_title);
            count = view.findViewById(IdRes.gift_count);
            period = view.findViewById(IdRes.gift_period);
            receiveButton = view.findViewById(IdRes.gift_receive_button);
        }
    }
}
