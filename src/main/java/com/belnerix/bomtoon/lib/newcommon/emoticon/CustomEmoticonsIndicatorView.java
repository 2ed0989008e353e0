/*
 * Draws a horizontal row of page dots for an emoticon page set. The constructor reads the selected
 * and unselected drawables from XML attributes, falls back to library defaults, and gives every
 * dot a 4dp left margin. Each update first shows or hides the whole row through updateVisibility.
 * ensureIndicators then grows the dot list to the page count, hiding surplus dots instead of
 * removing them. Finally the selected drawable is moved.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.R;

import ui.display.util.DisplayUtil;

import java.util.ArrayList;

public class CustomEmoticonsIndicatorView extends LinearLayout {
    protected Context context;
    protected ArrayList<ImageView> indicatorViews;
    protected Drawable selectedDrawable;
    protected Drawable unselectedDrawable;

    protected LinearLayout.LayoutParams indicatorParams;

    public CustomEmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // With no context, the drawables and layout params stay null.
        if (this.context == null) {
            return;
        }

        // recycle runs in finally, so the TypedArray is released even if reading a drawable
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmoticonsIndicatorView, 0, 0);
        try {
            selectedDrawable = a.getDrawable(R.styleable.EmoticonsIndicatorView_indicatorSelected);
            unselectedDrawable = a.getDrawable(R.styleable.EmoticonsIndicatorView_indicatorUnselected);
        } finally {
            a.recycle();
        }

        // Used when the layout sets no indicator attribute.
        if (unselectedDrawable == null) {
            unselectedDrawable = this.context.getResources().getDrawable(DrawableRes.indicator_unselected);
        }
        if (selectedDrawable == null) {
            selectedDrawable = this.context.getResources().getDrawable(DrawableRes.indicator_selected);
        }
        indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Applied to every dot, including the first.
        indicatorParams.leftMargin = DisplayUtil.dpToPx(context, 4f);
    }

    /**
     * A null entity or one that hides its indicator sets the row GONE and returns false; callers
     * then stop before any dots are created.
     */
    protected boolean updateVisibility(CustomPageSetEntity emoticonPageEntity) {
        if(emoticonPageEntity != null && emoticonPageEntity.isShowIndicator()) {
            setVisibility(VISIBLE);
            return true;
        } else {
            setVisibility(GONE);
            return false;
        }
    }

    public void updateSelection(int previousIndex, int index, CustomPageSetEntity emoticonPageEntity) {
        if (!updateVisibility(emoticonPageEntity)) return;
        ensureIndicators(emoticonPageEntity.getPageCount());
        // A negative index or an unchanged index resets both to 0. For example, (-1, 3) selects
        // dot 0, and (2, 2) selects dot 0 rather than dot 2.
        if(previousIndex < 0 || index < 0 || index == previousIndex) {
            previousIndex = index = 0;
        }
        if(previousIndex < 0) {
            previousIndex = 0;
            index = 0;
        }
        // Only these two dots change. With previous 1 and index 2, dot 1 becomes unselected and
        // dot 2 selected, while the other dots keep their drawables.
        ImageView prevImageView = indicatorViews.get(previousIndex);
        ImageView imageView = indicatorViews.get(index);
        prevImageView.setImageDrawable(unselectedDrawable);
        imageView.setImageDrawable(selectedDrawable);
    }
    public void selectPage(int page, CustomPageSetEntity emoticonPageEntity) {
        if (!updateVisibility(emoticonPageEntity)) return;
        ensureIndicators(emoticonPageEntity.getPageCount());
        // Every dot is cleared, hidden ones included, before the single page dot is marked. page
        // must fall within the dots created so far.
        for (ImageView imageView : indicatorViews) {
            imageView.setImageDrawable(unselectedDrawable);
        }
        indicatorViews.get(page).setImageDrawable(selectedDrawable);
    }
    /**
     * The list only grows. With 5 dots and a count of 3, dots 3 and 4 become GONE. A later count
     * of 6 adds one dot and makes all six visible.
     */
    protected void ensureIndicators(int count) {
        if (indicatorViews == null) {
            indicatorViews = new ArrayList<>();
        }

        if (count > indicatorViews.size()) {
            for (int i = indicatorViews.size(); i < count; i++) {
                ImageView imageView = new ImageView(context);
                // Only a dot created at position 0, which happens when the list starts empty,
                // begins selected.
                imageView.setImageDrawable(i == 0 ? selectedDrawable : unselectedDrawable);
                addView(imageView, indicatorParams);
                indicatorViews.add(imageView);
            }
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i >= count) {
                indicatorViews.get(i).setVisibility(View.GONE);
            } else {
                indicatorViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }
}
