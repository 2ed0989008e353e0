package com.belnerix.bomtoon.lib;

/**
 * The older screens' array resources under the names their code uses (R.array of this package).
 */
public final class ArrayRes {

    private ArrayRes() {
    }
    public static final int categories = R.array.categories;
    public static final int categoriesExtended = R.array.categories_extended;
    public static final int novelFreeSortOptions = R.array.novel_free_sort_options;
    public static final int quickMenuTitles = R.array.quick_menu_titles;
    public static final int quickMenuTitlesHotClick = R.array.quick_menu_titles_hot_click;
}
