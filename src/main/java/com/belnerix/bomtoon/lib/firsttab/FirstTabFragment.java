/*
 * Novel pages for SubTabListFragment: by sub-tab index, requestPage picks the model or list
 * address that asks for comics, freeListAdapter builds the free sub-tab's own list from its first
 * page, and cacheResponse parses each first page into AppController as the matching novel response
 * type. Index 0, or any index not handled, is the home list. The free sub-tab's sort starts from
 * the saved preference and changes through its adapter, which then reloads. The remaining public
 * methods pass through to showTabPage, showTabPageFiltered, reload or ensureLoaded.
 */
package com.belnerix.bomtoon.lib.firsttab;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.novel.data.NovelFreePublishResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelHomeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;
import com.belnerix.bomtoon.lib.novel.model.NovelFreePublishModel;
import com.belnerix.bomtoon.lib.novel.model.NovelGenreModel;
import com.belnerix.bomtoon.lib.novel.view.adapter.NovelFreeRecyclerViewAdapter;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;

import java.util.Map;

/**
 * The novel tab of the older main screen (page 0): sub-tabs home, genre (popular), free publish (of the filter
 * type, best and challenge without one; recent first), free (its list in the user's sort) and rank.
 */
public class FirstTabFragment extends SubTabListFragment {

    /**
     * Read once when the fragment is created, under the logged-in user's index or "0"; it is not
     * read again after a login.
     */
    private String freeSort = savedSort("pref_novel_free_sort");

    @Override
    protected String[] getTabTitles() {
        return getActivityOrApp().getResources().getStringArray(R.array.first_tab_titles);
    }

    @Override
    protected boolean requestPage(int index, String filter, int offset, ApiRequest.JsonResponseListener listener) {
        Globals g = Globals.getInstance();
        // Offset 0 is a first page; the genre and free publish models have separate first-page and
        // next-page calls.
        boolean first = offset == 0;
        switch (index) {
            case 1:
                // The genre sub-tab asks for the popular genre whatever filter is passed.
                String genre = NovelGenreModel.EnumNovelGenreType.Popular.getType();
                if (first) new NovelGenreModel().requestGenreComics(listener, genre);
                else new NovelGenreModel().requestGenreComicsPage(listener, genre, offset);
                return true;
            case 2:
                // An empty filter becomes the All type, so showFiltered(2, "") and showTabPage(2)
                // ask for every free publish type; the sort is always recent.
                String type = filter.isEmpty() ? NovelFreePublishModel.EnumNovelFreePublishType.All.getType() : filter;
                String sort = NovelFreePublishModel.EnumNovelFreePublishSort.Recent.getType();
                if (first) new NovelFreePublishModel().requestFreePublish(listener, type, sort);
                else new NovelFreePublishModel().requestFreePublishPage(listener, type, sort, offset);
                return true;
            case 3:
                // postFirstPage returns false for any offset above 0, so the free, rank and home
                // lists stop after their first answer.
                Map<String, String> params = ApiCall.commonParams();
                params.put("sort", freeSort);
                return postFirstPage(g.novelFreeUrl(), params, offset, listener);
            case 4:
                return postFirstPage(g.novelRankUrl(), ApiCall.commonParams(), offset, listener);
            default:
                return postFirstPage(g.novelUrl(), ApiCall.commonParams(), offset, listener);
        }
    }

    @Override
    protected RecyclerView.Adapter<?> freeListAdapter(int index, String json) {
        // Only index 3 gets its own list; null tells the base class to show ranked rows.
        if (index != 3) {
            return null;
        }
        NovelFreeRecyclerViewAdapter free = new NovelFreeRecyclerViewAdapter(activity, this,
                JsonParser.fromJson(json, NovelFreeResponseVO.class), freeSort, null, getChildFragmentManager());
        free.setSortChangedListener(new NovelFreeRecyclerViewAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged(String sort) {
                // The field is set before reload so that the next requestPage for index 3 sends
                // the new sort.
                freeSort = sort;
                reload();
            }
        });
        return free;
    }

    @Override
    protected void cacheResponse(int index, String json) {
        AppController app = AppController.getInstance();
        // Indexes mirror requestPage, so each first page lands in the AppController field for its
        // own sub-tab.
        switch (index) {
            case 1:
                app.setNovelGenreResponse(JsonParser.fromJson(json, NovelGenreResponseVO.class));
                break;
            case 2:
                app.setNovelFreePublishResponse(JsonParser.fromJson(json, NovelFreePublishResponseVO.class));
                break;
            case 3:
                app.setNovelFreeResponse(JsonParser.fromJson(json, NovelFreeResponseVO.class));
                break;
            case 4:
                app.setNovelRankResponse(JsonParser.fromJson(json, NovelRankResponseVO.class));
                break;
            default:
                app.setNovelHomeResponse(JsonParser.fromJson(json, NovelHomeResponseVO.class));
                break;
        }
    }

    private android.content.Context getActivityOrApp() {
        // Falls back to the application context while no activity has been set.
        return activity != null ? activity : AppController.getInstance();
    }

    public void selectPage(int index) {
        showTabPage(index);
    }

    public void selectPageByIndex(int index) {
        showTabPage(index);
    }

    public void showTab(int index) {
        showTabPage(index);
    }

    public void showFiltered(int index, String type) {
        showTabPageFiltered(index, type);
    }

    public void showDefault() {
        showTabPage(0);
    }

    /** The current sub-tab's list again (the novel data may have changed elsewhere). */
    public void refreshData() {
        // A fragment that is not attached asks for nothing.
        if (isAdded()) {
            reload();
        }
    }

    public void reloadCurrent() {
        if (isAdded()) {
            reload();
        }
    }

    public void refreshLists() {
        // Asks only if no answer has been shown yet, unlike refreshData, which asks again whenever
        // attached.
        ensureLoaded();
    }
}
