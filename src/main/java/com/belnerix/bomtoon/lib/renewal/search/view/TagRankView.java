/*
 * Builds each row in code as a vertical stack of two parts: a compact line (rank, tag, arrow) and
 * an expanded block (bold title and up to three comic cells). collapse and expand swap which part
 * is visible. The click flag decides what a tap on the compact line or the title reports, and
 * expand leaves that flag untouched, so setClick(true) is a separate call. The height getters let
 * the container measure both parts.
 */
package com.belnerix.bomtoon.lib.renewal.search.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.TagRankVO;
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One row of the tag ranking: the rank, the tag and its up/down arrow; expanded, the tag's title and its comics.
 * A tap on a collapsed row selects it (OnItemClickListener); once selected (setClick(true)) a tap searches the tag
 * (OnTagClickListener). Any touch tells OnInteractionListener; OnInitListener hears when the row is built.
 */
public class TagRankView extends LinearLayout {

    /**
     * index is the row's zero-based position, as passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int index, String tag);
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public interface OnInitListener {
        void onInit(int index);
    }

    public interface OnInteractionListener {
        void onInteraction();
    }

    private final LinearLayout smallLayout;
    private final LinearLayout bigLayout;
    private final TextView titleText;
    /**
     * False sends taps to the item-click listener, true to the tag-click listener; collapse resets
     * it to false.
     */
    private boolean click;

    @SuppressLint("ClickableViewAccessibility")
    public TagRankView(final Activity activity, final int index, boolean showComics, final TagRankVO rank,
                       ArrayList<ComicItemVO> comics, final OnItemClickListener itemClickListener,
                       final OnTagClickListener tagClickListener, OnInitListener initListener,
                       final OnInteractionListener interactionListener) {
        super(activity);
        setOrientation(VERTICAL);
        smallLayout = new LinearLayout(activity);
        smallLayout.setOrientation(HORIZONTAL);
        TextView rankText = new TextView(activity);
        // Ranks are shown one-based: index 0 prints 1.
        rankText.setText(String.valueOf(index + 1));
        rankText.setTypeface(null, Typeface.BOLD);
        rankText.setPadding(0, 8, 24, 8);
        TextView tagText = new TextView(activity);
        tagText.setText("#" + rank.getText());
        tagText.setPadding(0, 8, 24, 8);
        ImageView arrow = new ImageView(activity);
        arrow.setImageResource(rank.getImageArrow());
        smallLayout.addView(rankText);
        smallLayout.addView(tagText);
        smallLayout.addView(arrow);
        addView(smallLayout);

        bigLayout = new LinearLayout(activity);
        bigLayout.setOrientation(VERTICAL);
        titleText = new TextView(activity);
        titleText.setText("#" + rank.getText());
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setVisibility(GONE);
        bigLayout.addView(titleText);
        LinearLayout comicRow = new LinearLayout(activity);
        comicRow.setOrientation(HORIZONTAL);
        // The comic row is added even when comics are hidden or null, so the expanded block then
        // holds only the title.
        if (showComics && comics != null) {
            // At most three cells: a list of five comics shows the first three.
            for (int i = 0; i < comics.size() && i < 3; i++) {
                final ComicItemVO comic = comics.get(i);
                LinearLayout cell = new LinearLayout(activity);
                cell.setOrientation(VERTICAL);
                ImageView thumbnail = new ImageView(activity);
                // Fixed at 200 by 260 pixels, not dp, so the thumbnail's size on screen depends on
                // screen density.
                thumbnail.setLayoutParams(new LayoutParams(200, 260));
                Glide.with(activity).load(comic.getThumbnail()).placeholder(DrawableRes.thumbnail_placeholder).into(thumbnail);
                TextView name = new TextView(activity);
                name.setText(comic.getComicName());
                cell.addView(thumbnail);
                cell.addView(name);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Free-publish comics and regular comics open different episode list
                        // screens, each given the comic's id and name.
                        if (comic.isFsComic()) {
                            FreePublishEpisodeListActivity.start(activity, comic.getComicId(), comic.getComicName());
                        } else {
                            RenewalEpisodeListActivity.startEpisodeList(activity, comic.getComicId(), comic.getComicName());
                        }
                    }
                });
                comicRow.addView(cell);
            }
        }
        bigLayout.addView(comicRow);
        addView(bigLayout);

        OnClickListener rowClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a later setClick changes what an already built row does.
                if (click) {
                    tagClickListener.onTagClick(rank.getText());
                } else {
                    itemClickListener.onItemClick(index, rank.getText());
                }
            }
        };
        smallLayout.setOnClickListener(rowClick);
        titleText.setOnClickListener(rowClick);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                interactionListener.onInteraction();
                // Returning false leaves the event unconsumed, so normal touch handling goes on
                // after the listener is told.
                return false;
            }
        });
        if (initListener != null) {
            // Once the view is in its container (the screen keeps it as lastRecommendView after this constructor).
            post(() -> initListener.onInit(index));
        }
    }

    public void collapse() {
        click = false;
        bigLayout.setVisibility(GONE);
        titleText.setVisibility(GONE);
        smallLayout.setVisibility(VISIBLE);
    }

    /**
     * Leaves click as it was; whether a tap on the shown title selects or searches depends on
     * setClick.
     */
    public void expand() {
        bigLayout.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        smallLayout.setVisibility(GONE);
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    /**
     * measure does not check visibility, so the container can get both heights whichever part is
     * shown.
     */
    public int getSmallLayoutHeight() {
        return measured(smallLayout);
    }

    public int getBigLayoutHeight() {
        return measured(bigLayout);
    }

    private int measured(View view) {
        // Before the first layout getWidth is 0, so the screen width is used: on a 1080-pixel
        // screen the part is measured at exactly 1080 wide with unbounded height, and its natural
        // height is returned.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
