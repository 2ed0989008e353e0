/*
 * Builds a chip from the selected_tag_item layout and keeps its state in one selected flag,
 * repainting through showState after every change. toggle is the only path that calls the
 * listener. clear changes the flag silently, so a caller that resets many chips gets no callbacks.
 */
package com.belnerix.bomtoon.lib.renewal.search.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;

/**
 * One taste tag as a chip: a tap (or toggle()) flips its selection, shows it and tells the listener with the tag's
 * name. It starts selected or not as its creator says.
 */
public class TagChipView extends LinearLayout {

    /**
     * Receives the new state and the tag's internal name (getName), not the displayed text.
     */
    public interface OnTagChangeListener {
        void onToggle(boolean selected, String tag);
    }

    private final TagItem item;
    private final OnTagChangeListener listener;
    private final LinearLayout layout;
    private final TextView text;
    private final ImageView icon;
    /**
     * The only source of the chip's look; every write to it is followed by showState.
     */
    private boolean selected;

    public TagChipView(Activity activity, TagItem item, boolean selected, OnTagChangeListener listener) {
        super(activity);
        this.item = item;
        this.listener = listener;
        this.selected = selected;
        // Inflates into this view itself, so the three lookups below work only after this line.
        inflate(activity, LayoutRes.selected_tag_item, this);
        layout = findViewById(IdRes.tag_layout);
        text = findViewById(IdRes.tag_text);
        icon = findViewById(IdRes.tag_icon);
        text.setText(item.getDisplayName());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Paints the starting state without calling the listener.
        showState();
    }

    public void toggle() {
        selected = !selected;
        showState();
        if (listener != null) {
            listener.onToggle(selected, item.getName());
        }
    }

    /** Unselects without telling the listener (the screen clears its own list). */
    void clear() {
        selected = false;
        showState();
    }

    public boolean isChipSelected() {
        return selected;
    }

    private void showState() {
        if (selected) {
            layout.setBackgroundResource(DrawableRes.selected_tag_background);
            text.setTextColor(Color.WHITE);
            icon.setVisibility(VISIBLE);
            icon.setImageResource(DrawableRes.selected_tag_icon);
        } else {
            layout.setBackgroundResource(DrawableRes.unselected_tag_background);
            text.setTextColor(Color.DKGRAY);
            // Unselected hides the icon with GONE, so the chip shrinks to its text width instead
            // of keeping an empty slot.
            icon.setVisibility(GONE);
        }
    }
}
