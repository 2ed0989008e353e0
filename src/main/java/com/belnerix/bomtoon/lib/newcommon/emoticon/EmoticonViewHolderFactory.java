/*
 * Builds the PageViewListener that emoticon sets use for their pages. Each call creates a new
 * GridView with the set's column count and an EmoticonsAdapter over that page's emoticons. The
 * given display listener binds each cell.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import ui.display.util.DisplayUtil;

/**
 * The page view of an emoticon set: a grid of its columns whose cells the display listener binds.
 */
public final class EmoticonViewHolderFactory {

    private EmoticonViewHolderFactory() {
    }

    public static <T> CustomEmoticonPageSetEntity.PageViewListener<T> create(final EmoticonDisplayListener<T> displayListener) {
        return new CustomEmoticonPageSetEntity.PageViewListener<T>() {
            @Override
            public View instantiatePage(ViewGroup container, int page, CustomEmoticonPageSetEntity<T> pageSetEntity) {
                GridView grid = new GridView(container.getContext());
                grid.setNumColumns(pageSetEntity.getColumn());
                int perPage = pageSetEntity.getRow() * pageSetEntity.getColumn();
                // The second argument is page times cells per page: 42 for page 2 of a 3 x 7 set,
                // the list index of the page's first emoticon. The third is 60dp in pixels.
                EmoticonsAdapter<T> adapter = new EmoticonsAdapter<>(pageSetEntity.getPageEmoticons(page), page * perPage,
                        DisplayUtil.dpToPx(container.getContext(), 60f));
                adapter.setOnDisPlayListener(displayListener);
                grid.setAdapter(adapter);
                return grid;
            }
        };
    }
}
