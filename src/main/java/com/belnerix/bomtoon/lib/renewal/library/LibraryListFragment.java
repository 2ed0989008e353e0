/*
 * Shows a list of comics in a RecyclerView and keeps its own copy of that list. A list given
 * before the view exists is therefore kept and drawn once onCreateView runs. Each set call
 * replaces the whole list and builds a fresh SearchResultAdapter over it. showComics does nothing
 * until both the view and the host activity exist.
 */
package com.belnerix.bomtoon.lib.renewal.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.search.view.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A library tab of comics (favourites or the ones read lately): a row per comic that opens its episode list.
 * The list may come before the page is built.
 */
public class LibraryListFragment extends Fragment {

    /**
     * The rows are drawn from this copy, and a new list replaces it rather than being appended.
     */
    protected final ArrayList<ComicItemVO> comics = new ArrayList<>();
    protected RenewalMyLibraryActivity parentActivity;
    private RecyclerView recyclerView;
    private Globals.LIBRARY_TYPE type;

    public static LibraryListFragment newInstance(Globals.LIBRARY_TYPE type) {
        LibraryListFragment fragment = new LibraryListFragment();
        fragment.type = type;
        return fragment;
    }

    public void setParentActivity(RenewalMyLibraryActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        showComics();
        return recyclerView;
    }

    /**
     * Favourite and recent lists take the same path, and each replaces the rows shown.
     */
    public void setFavoriteList(List<ComicItemVO> list) {
        setComics(list);
    }

    public void setRecentList(List<ComicItemVO> list) {
        setComics(list);
    }

    /**
     * A null list leaves the rows empty. The entries are copied into comics, so later changes to
     * the caller's list do not show here.
     */
    protected void setComics(List<ComicItemVO> list) {
        comics.clear();
        if (list != null) {
            comics.addAll(list);
        }
        showComics();
    }

    /**
     * A new adapter is set on every call, so the list is rebuilt rather than updated. Before
     * onCreateView, or while no activity is attached, the call is skipped, and the rows are drawn
     * later from comics.
     */
    protected void showComics() {
        if (recyclerView != null && getActivity() != null) {
            recyclerView.setAdapter(new SearchResultAdapter(getActivity(), comics, LayoutRes.item_search_result));
        }
    }
}
