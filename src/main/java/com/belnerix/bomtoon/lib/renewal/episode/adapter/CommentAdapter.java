/*
 * Binds comments to rows of item_episode_comment in a RecyclerView. The adapter keeps its own
 * list, filled by the constructor and then replaced by setComments or extended by addComments. How
 * each row is shown also depends on the episode name map, the image server URL, the comic name and
 * the type string given at construction. All three buttons of a row share one click handler, which
 * passes the view and the row's current position to a single listener.
 */
package com.belnerix.bomtoon.lib.renewal.episode.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.renewal.episode.data.CommentResponseVO;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a comic (or free series): writer, date, the episode it was written on, the text and its emoticon,
 * the likes, and like / report / delete (own comments only) buttons, which go to the click listener with the row.
 * A like button shows the new state (selected: liked) before the listener hears of it.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    public interface OnCommentClickListener {
        void onCommentClick(View view, int position);
    }

    private final Activity activity;
    /**
     * The adapter's own list: the constructor and setters copy elements into it, so later changes
     * to a caller's list do not reach the adapter.
     */
    private final ArrayList<CommentResponseVO.CommentVO> comments = new ArrayList<>();
    private final String type;
    private String comicName = "";
    private String imageServerUrl = "";
    /**
     * Maps an episode id to the name shown on a row's episode line; setEpisodeNames replaces it
     * wholesale.
     */
    private Map<String, String> episodeNames = new HashMap<>();
    private OnCommentClickListener listener;

    public CommentAdapter(Activity activity, ArrayList<CommentResponseVO.CommentVO> comments, String type) {
        this.activity = activity;
        this.type = type;
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public void addComments(List<CommentResponseVO.CommentVO> more) {
        if (more == null) {
            return;
        }
        // New rows are appended after the existing ones; for example, 20 shown and 10 more give an
        // insert of 10 at position 20, so the existing rows are not rebound.
        int start = comments.size();
        comments.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void setComments(List<CommentResponseVO.CommentVO> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        // A full reset, since the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl != null ? imageServerUrl : "";
    }

    public void setEpisodeNames(Map<String, String> episodeNames) {
        this.episodeNames = episodeNames != null ? episodeNames : new HashMap<String, String>();
        // Every row's episode line depends on the map, so all rows are rebound.
        notifyDataSetChanged();
    }

    public CommentResponseVO.CommentVO getItem(int position) {
        // No bounds check: a position outside 0 to size - 1 throws.
        return comments.get(position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CommentResponseVO.CommentVO comment = comments.get(position);
        holder.user.setText(comment.getUserId());
        holder.date.setText(comment.getDate());
        String episodeName = episodeNames.get(comment.getEpisodeId());
        // A comment whose episode id has no name in the map falls back to the comic name when type
        // is "comic", and to an empty line otherwise.
        holder.episode.setText(episodeName != null ? episodeName : ("comic".equals(type) ? comicName : ""));
        // Boolean.TRUE.equals treats a null flag as false, here and for the best, good and mine
        // flags below.
        holder.content.setText(Boolean.TRUE.equals(comment.isBlock()) ? activity.getString(R.string.comment_blocked)
                : comment.getContent());
        holder.best.setVisibility(Boolean.TRUE.equals(comment.isBest()) ? View.VISIBLE : View.GONE);
        String emoticon = comment.getEmoticonImageFullUrl();
        if (emoticon != null && !emoticon.isEmpty()) {
            holder.emoticon.setVisibility(View.VISIBLE);
            Glide.with(activity).load(emoticon).placeholder(R.drawable.image_small_placeholder).into(holder.emoticon);
        } else {
            holder.emoticon.setVisibility(View.GONE);
        }
        String thumbnail = comment.getUserThumbnail();
        if (thumbnail != null && !thumbnail.isEmpty()) {
            // A thumbnail starting with "http" is loaded as is; any other is taken as a path on
            // the image server, so "/u/1.png" becomes imageServerUrl + "/u/1.png", and with the
            // URL unset the bare path is loaded.
            Glide.with(activity).load(thumbnail.startsWith("http") ? thumbnail : imageServerUrl + thumbnail)
                    .placeholder(R.drawable.image_small_placeholder).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.image_small_placeholder);
        }
        holder.like.setText(comment.getGood());
        holder.like.setSelected(Boolean.TRUE.equals(comment.isGood()));
        // Own comments show delete and hide report; all others show report and hide delete.
        holder.report.setVisibility(Boolean.TRUE.equals(comment.isMine()) ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(Boolean.TRUE.equals(comment.isMine()) ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since inserts above can move the row after
                // binding; NO_POSITION means the row is being removed.
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                // The toggle happens only when a listener exists, and the comment's good flag is
                // not changed here, so the next bind shows the state held in the data.
                if (v == holder.like) {
                    v.setSelected(!v.isSelected());
                }
                // The listener tells the buttons apart by the view it receives.
                listener.onCommentClick(v, at);
            }
        };
        holder.like.setOnClickListener(click);
        holder.report.setOnClickListener(click);
        holder.delete.setOnClickListener(click);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView user;
        final TextView date;
        final TextView episode;
        final TextView best;
        final TextView content;
        final ImageView emoticon;
        final TextView like;
        final TextView report;
        final TextView delete;

        /**
         * The ids must exist in item_episode_comment; otherwise findViewById gives null and
         * binding then throws.
         */
        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.comment_thumbnail);
            user = view.findViewById(R.id.comment_user);
            date = view.findViewById(R.id.comment_date);
            episode = view.findViewById(R.id.comment_episode);
            best = view.findViewById(R.id.comment_best);
            content = view.findViewById(R.id.comment_content);
            emoticon = view.findViewById(R.id.comment_emoticon);
            like = view.findViewById(R.id.comment_like);
            report = view.findViewById(R.id.comment_report);
            delete = view.findViewById(R.id.comment_delete);
        }
    }
}
