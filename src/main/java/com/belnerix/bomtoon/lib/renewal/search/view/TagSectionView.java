/*
 * Creates one chip per entry of the full tag list inside a wrapping flexbox and records each in
 * tagViews in the same order, so a chip's position there equals the index the listener reports.
 * Chips past the shown count start hidden; the optional more line reveals all of them and then
 * hides itself. clearSelection walks the same list to reset every chip without callbacks.
 */
package com.belnerix.bomtoon.lib.renewal.search.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.renewal.search.model.TagItem;
import com.belnerix.bomtoon.lib.renewal.search.model.TagSection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of taste tags: its name and its chips. A section that took more than four lines shows the first ones
 * and a "more" line that shows the rest. Toggling a chip tells the listener the tag's index in the section.
 */
public class TagSectionView extends LinearLayout {

    public interface OnTagChangeListener {
        void onToggle(boolean selected, int tagIdx);
    }

    /**
     * Index order matches allTags; getTagViews returns this same list, not a copy.
     */
    private final List<View> tagViews = new ArrayList<>();

    public TagSectionView(Activity activity, TagSection section, ArrayList<TagItem> shownTags, ArrayList<TagItem> allTags,
                          boolean truncated, int sectionIdx, final OnTagChangeListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        TextView title = new TextView(activity);
        title.setText(section.getSectionName());
        title.setTypeface(null, Typeface.BOLD);
        addView(title);
        FlexboxLayout flex = new FlexboxLayout(activity);
        flex.setFlexWrap(FlexWrap.WRAP);
        addView(flex);
        for (int i = 0; i < allTags.size(); i++) {
            final int tagIdx = i;
            // Every chip starts unselected, whatever was chosen before.
            TagChipView chip = new TagChipView(activity, allTags.get(i), false, new TagChipView.OnTagChangeListener() {
                @Override
                public void onToggle(boolean selected, String tag) {
                    listener.onToggle(selected, tagIdx);
                }
            });
            // With three shown tags out of five, chips 3 and 4 start GONE and take no space in the
            // flexbox.
            if (i >= shownTags.size()) {
                chip.setVisibility(GONE);
            }
            tagViews.add(chip);
            flex.addView(chip);
        }
        // The more line exists only when truncated is true.
        if (truncated) {
            final TextView more = new TextView(activity);
            more.setText(StringRes.tag_section_more);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View chip : tagViews) {
                        chip.setVisibility(VISIBLE);
                    }
                    more.setVisibility(GONE);
                }
            });
            addView(more);
        }
    }

    /** The chips by the tags' index in the section. */
    public List<View> getTagViews() {
        return tagViews;
    }

    /**
     * Resets through TagChipView.clear, so the listener is not called; the caller keeps its own
     * list in step.
     */
    public void clearSelection() {
        for (View chip : tagViews) {
            ((TagChipView) chip).clear();
        }
    }
}
