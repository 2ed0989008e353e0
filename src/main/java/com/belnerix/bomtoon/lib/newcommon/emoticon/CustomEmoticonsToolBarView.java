/*
 * Builds a horizontal row of tab icons, one per added set, each tagged with its set. A tap hands
 * the tagged set to the ToolBarListener. setToolBtnSelect takes a set's uuid, loads the on icon
 * for the matching tab and off icons for the rest, and scrolls to the match. Every icon loads
 * through Glide from the set's icon addresses.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import ui.display.util.DisplayUtil;

/**
 * The emoticon keyboard's tab row: one icon per set, the selected set's "on" icon and the others' "off" icons;
 * a tap hands the set to the listener.
 */
public class CustomEmoticonsToolBarView extends HorizontalScrollView {

    public interface ToolBarListener {
        void onToolBarItemClick(CustomPageSetEntity pageSetEntity);
    }

    private final LinearLayout items;
    private ToolBarListener toolBarListener;

    public CustomEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A scroll view takes a single child, so all icons go into this one row.
        items = new LinearLayout(context);
        addView(items);
    }

    public void setOnToolBarItemClickListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public void addToolItem(final CustomPageSetEntity pageSetEntity) {
        ImageView icon = new ImageView(getContext());
        // Each icon is a 40dp square, converted to pixels for the screen.
        int size = DisplayUtil.dpToPx(getContext(), 40f);
        items.addView(icon, new LinearLayout.LayoutParams(size, size));
        // The tag carries the set so setToolBtnSelect and showIcon can read it back from the view.
        icon.setTag(pageSetEntity);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolBarListener != null) {
                    toolBarListener.onToolBarItemClick(pageSetEntity);
                }
            }
        });
        // A new tab starts unselected, showing its off icon.
        showIcon(icon, false);
    }

    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < items.getChildCount(); i++) {
            ImageView icon = (ImageView) items.getChildAt(i);
            // Matches on the set's random uuid, so two sets with the same icons stay apart.
            boolean selected = ((CustomPageSetEntity) icon.getTag()).getUuid().equals(uuid);
            showIcon(icon, selected);
            if (selected) {
                // Scrolls the row so the selected tab's left edge is at the start of the view.
                smoothScrollTo(icon.getLeft(), 0);
            }
        }
    }

    private void showIcon(ImageView icon, boolean selected) {
        CustomPageSetEntity entity = (CustomPageSetEntity) icon.getTag();
        icon.setSelected(selected);
        Glide.with(getContext()).load(selected ? entity.getOnIconUrl() : entity.getOffIconUrl()).into(icon);
    }
}
