/*
 * Keeps its own list of messages, filled by the constructor and by setMessageList, which either
 * replaces them or adds a page. onBindViewHolder draws each row from its message's fields. The
 * fold state lives on the MessageVO itself, so a toggle flips that flag and rebinds just that row,
 * and an unfolded message stays unfolded when its row is recycled or scrolled back. The detail
 * button opens the message's link, with its title, in RenewalWebViewActivity.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.leftmenu.data.MessageVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm box's messages: title, date and an optional thumbnail; a message with contents opens and closes with
 * its arrow, and an alarm of type "4" with a link shows a button that opens the link.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private final Activity activity;
    /**
     * A private list that the caller's messages are copied into, so later changes to the caller's
     * list don't reach the adapter.
     */
    private final List<MessageVO> messages = new ArrayList<>();

    public MessageListAdapter(Activity activity, List<MessageVO> messages) {
        this.activity = activity;
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    /**
     * clear true replaces the messages (first page, refresh), false adds a page after them.
     */
    public void setMessageList(List<MessageVO> messageList, boolean clear) {
        if (clear) {
            messages.clear();
        }
        if (messageList != null) {
            messages.addAll(messageList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_left_menu_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        final MessageVO message = messages.get(position);
        holder.title.setText(message.getTitle());
        holder.date.setText(message.getPostingTime());
        holder.contents.setText(message.getContents());

        // A non-empty thumbnail is used first, then the image URL; with neither, the view is GONE
        // so the row takes no image space.
        String image = message.getThumbnail() != null && !message.getThumbnail().isEmpty() ? message.getThumbnail() : message.getImageUrl();
        if (image != null && !image.isEmpty()) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            Glide.with(activity).load(image).into(holder.thumbnail);
        } else {
            holder.thumbnail.setVisibility(View.GONE);
        }

        boolean hasContents = message.getContents() != null && !message.getContents().isEmpty();
        // The arrow shows when there are contents or the message asks for it, and the contents
        // themselves stay hidden until the message is unfolded.
        holder.arrow.setVisibility(hasContents || message.isArrowBtnShow() ? View.VISIBLE : View.GONE);
        // A folded message's arrow is at 0 degrees; an unfolded one's is turned over, at 180.
        holder.arrow.setRotation(message.isUnfold() ? 180f : 0f);
        holder.contents.setVisibility(message.isUnfold() ? View.VISIBLE : View.GONE);
        // The detail button shows only inside an unfolded message that allows it.
        holder.detailButton.setVisibility(message.isUnfold() && message.isDetailLinkBtnShow() ? View.VISIBLE : View.GONE);

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setUnfold(!message.isUnfold());
                // The position is looked up again at click time, since the row's position when it
                // was bound may have moved; indexOf finds the message in the current list by
                // equals.
                notifyItemChanged(messages.indexOf(message));
            }
        };
        holder.arrow.setOnClickListener(toggle);
        // The whole row toggles as well, even when the arrow is hidden.
        holder.itemView.setOnClickListener(toggle);
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalWebViewActivity.start(activity, message.getTitle(), message.getLinkUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView date;
        final ImageView arrow;
        final TextView contents;
        final TextView detailButton;

        MessageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.message_thumbnail);
            title = view.findViewById(IdRes.message_title);
            date = view.findViewById(IdRes.message_date);
            arrow = view.findViewById(IdRes.message_arrow);
            contents = view.findViewById(IdRes.message_contents);
            detailButton = view.findViewById(IdRes.message_detail_button);
        }
    }
}
