/*
 * Cuts one set's emoticons into pages of row times column cells and counts the pages the set
 * needs. A Builder gathers the grid size (3 by 7 unless set), the list, the tab icon addresses and
 * the PageViewListener. The constructor computes the page count once, from the list's size at that
 * moment. instantiatePage hands each page to the listener along with this set, and the listener
 * reads getPageEmoticons and the grid size back from it.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of emoticons laid out in pages of rows x columns; its page views come from its PageViewListener.
 */
public class CustomEmoticonPageSetEntity<T> extends CustomPageSetEntity {

    public interface PageViewListener<T> {
        View instantiatePage(ViewGroup container, int page, CustomEmoticonPageSetEntity<T> pageSetEntity);
    }

    private final int row;
    private final int column;
    private final List<T> emoticonList;
    private final PageViewListener<T> pageViewListener;

    private CustomEmoticonPageSetEntity(Builder<T> builder) {
        row = builder.row;
        column = builder.column;
        // A missing list becomes an empty one, so the size arithmetic below never meets null.
        emoticonList = builder.emoticonList != null ? builder.emoticonList : new ArrayList<T>();
        pageViewListener = builder.pageViewListener;
        onIconUrl = builder.onIconUrl;
        offIconUrl = builder.offIconUrl;
        int perPage = row * column;
        // Rounds up and keeps at least one page. With 3 x 7 = 21 cells, 45 emoticons give (45 +
        // 20) / 21 = 3 pages, and an empty list gives 1.
        pageCount = Math.max(1, (emoticonList.size() + perPage - 1) / perPage);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** The emoticons of one page (the last one may hold fewer). */
    public List<T> getPageEmoticons(int page) {
        int perPage = row * column;
        // Both ends are clamped to the list size, so a page past the end gives an empty list. Page
        // 2 of 45 with 21 per page is items 42 to 45, three emoticons. The result is a subList
        // view backed by the set's list.
        return emoticonList.subList(Math.min(page * perPage, emoticonList.size()), Math.min((page + 1) * perPage, emoticonList.size()));
    }

    @Override
    public View instantiatePage(ViewGroup container, int page) {
        // The page number here is local to this set; the Builder must have been given a listener.
        return pageViewListener.instantiatePage(container, page, this);
    }

    public static class Builder<T> {
        private int row = 3;
        private int column = 7;
        private List<T> emoticonList;
        private PageViewListener<T> pageViewListener;
        private String onIconUrl;
        private String offIconUrl;

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setPageViewListener(PageViewListener<T> pageViewListener) {
            this.pageViewListener = pageViewListener;
            return this;
        }

        public Builder<T> setOnIconUrl(String onIconUrl) {
            this.onIconUrl = onIconUrl;
            return this;
        }

        public Builder<T> setOffIconUrl(String offIconUrl) {
            this.offIconUrl = offIconUrl;
            return this;
        }

        public CustomEmoticonPageSetEntity<T> build() {
            return new CustomEmoticonPageSetEntity<>(this);
        }
    }
}
