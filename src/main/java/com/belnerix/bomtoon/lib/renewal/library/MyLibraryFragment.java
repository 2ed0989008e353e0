package com.belnerix.bomtoon.lib.renewal.library;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;

import java.util.List;

/**
 * The "my library" tab: the comics the user owns, in the sort, filter and page type the library request sends
 * (kept between screens, reset when the library closes).
 */
public class MyLibraryFragment extends LibraryListFragment {

    public static String sortType = "0";
    public static String filterType = "0";
    public static String pageType = "2";

    private boolean editMode;
    private boolean loading;

    public static MyLibraryFragment newInstance(Globals.LIBRARY_TYPE type) {
        MyLibraryFragment fragment = new MyLibraryFragment();
        return fragment;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setLibraryList(List<ComicItemVO> list) {
        setComics(list);
    }

    public void refreshList() {
        showComics();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
