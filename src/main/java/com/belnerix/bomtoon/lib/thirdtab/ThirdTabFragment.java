/*
 * Supplies the tab-specific parts of SubTabListFragment for six webtoon sub-tabs: the titles, how
 * each page is requested, how the free list's adapter is built and extended, and where each parsed
 * answer is cached on AppController. requestPage picks the request by sub-tab index and by whether
 * the offset is 0 (the first page) or later; index 0 and any index outside 1 to 5 fall to the free
 * list. The free list's sort lives in freeSort, which the adapter's sort listener changes before
 * reloading, so the next request carries the new sort. The public show and refresh methods forward
 * to the base class.
 */
package com.belnerix.bomtoon.lib.thirdtab;

import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.firsttab.SubTabListFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonCompleteModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonPublishModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonShortStoryModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonWeeklyModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonFreeRecyclerViewAdapter;

import java.util.Map;

/**
 * The webtoon tab of the older main screen (page 2): sub-tabs free (its list in the user's sort), weekly (every
 * day), complete, short story, publish (each in its model's first sort) and rank.
 */
public class ThirdTabFragment extends SubTabListFragment {

    /**
     * Read once from the saved preference when the fragment is built; after that, only the free
     * adapter's sort listener changes it.
     */
    private String freeSort = savedSort("pref_free_sort");
    private WebtoonFreeRecyclerViewAdapter free;

    @Override
    protected String[] getTabTitles() {
        // Falls back to the application's resources when activity is null.
        return (activity != null ? activity : AppController.getInstance()).getResources()
                .getStringArray(R.array.third_tab_titles);
    }

    @Override
    protected boolean requestPage(int index, String filter, int offset, ApiRequest.JsonResponseListener listener) {
        // Offset 0 means the first page. Each model has separate first-page and next-page calls,
        // and only the next-page call takes the offset.
        boolean first = offset == 0;
        switch (index) {
            case 1:
                String week = WebtoonWeeklyModel.EnumWebtoonWeeklyWeek.All.getType();
                // Weekly always asks for the All day type, so every day's series come back in one
                // list.
                if (first) new WebtoonWeeklyModel().a(listener, week); else new WebtoonWeeklyModel().b(listener, week, offset);
                return true;
            case 2:
                int complete = WebtoonCompleteModel.EnumWebtoonCompleteSort.Popular.getType();
                if (first) new WebtoonCompleteModel().loadFirstPage(listener, complete);
                else new WebtoonCompleteModel().loadNextPage(listener, complete, offset);
                return true;
            case 3:
                int story = WebtoonShortStoryModel.EnumWebtoonShortStorySort.Popular.getType();
                if (first) new WebtoonShortStoryModel().loadFirstPage(listener, story);
                else new WebtoonShortStoryModel().loadNextPage(listener, story, offset);
                return true;
            case 4:
                String publish = WebtoonPublishModel.EnumWebtoonPublishSort.Home.getType();
                if (first) new WebtoonPublishModel().loadFirstPage(listener, publish);
                else new WebtoonPublishModel().loadNextPage(listener, publish, offset);
                return true;
            case 5:
                // Rank always goes through postFirstPage, whatever the offset, and the offset is
                // passed on to it.
                return postFirstPage(Globals.getInstance().rankUrl(), ApiCall.commonParams(), offset, listener);
            default:
                Map<String, String> params = ApiCall.commonParams();
                params.put("sort", freeSort);
                // A later free page posts the sort and the offset to the free list URL with a new
                // ApiRequest. The first page goes to the free index URL through postFirstPage
                // instead.
                if (!first) {
                    params.put("offset", Integer.toString(offset));
                    ApiRequest request = new ApiRequest();
                    request.setListner(listener);
                    ApiCall.post(request, Globals.getInstance().freeListUrl(), params);
                    return true;
                }
                return postFirstPage(Globals.getInstance().freeIndexUrl(), params, offset, listener);
        }
    }

    @Override
    protected RecyclerView.Adapter<?> freeListAdapter(int index, String json) {
        // Only the free sub-tab, index 0, gets an adapter from here; every other index gets null.
        if (index != 0) {
            return null;
        }
        // The adapter is kept in free so addFreePage can append later pages to it, and it starts
        // in the current freeSort.
        free = new WebtoonFreeRecyclerViewAdapter(activity, this,
                JsonParser.fromJson(json, WebtoonFreeResponseVO.class), freeSort, null, getChildFragmentManager());
        free.setSortListener(new WebtoonFreeRecyclerViewAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(String sortType) {
                // Storing the new sort before reload makes the reload's requestPage send it.
                freeSort = sortType;
                reload();
            }
        });
        return free;
    }

    @Override
    protected void addFreePage(int index, String json) {
        if (index == 0) {
            // Expects freeListAdapter to have run for index 0 first, because free stays null until
            // then.
            free.addItems(JsonParser.fromJson(json, WebtoonFreeResponseVO.class).getData().getFreeComicItem(), false);
        }
    }

    @Override
    protected void cacheResponse(int index, String json) {
        // Each sub-tab's parsed answer is stored through its own AppController setter. As in
        // requestPage, any index other than 1 to 5 counts as the free list.
        AppController app = AppController.getInstance();
        switch (index) {
            case 1:
                app.setWeeklyResponse(JsonParser.fromJson(json, WebtoonWeeklyResponseVO.class));
                break;
            case 2:
                app.setCompleteResponse(JsonParser.fromJson(json, WebtoonCompleteResponseVO.class));
                break;
            case 3:
                app.setShortStoryResponse(JsonParser.fromJson(json, WebtoonShortStoryResponseVO.class));
                break;
            case 4:
                app.setPublishResponse(JsonParser.fromJson(json, WebtoonPublishResponseVO.class));
                break;
            case 5:
                app.setRankResponse(JsonParser.fromJson(json, WebtoonRankResponseVO.class));
                break;
            default:
                app.setFreeResponse(JsonParser.fromJson(json, WebtoonFreeResponseVO.class));
                break;
        }
    }

    /**
     * showSubPage, showPageAt and selectTab all forward the same index to showTabPage.
     */
    public void showSubPage(int index) {
        showTabPage(index);
    }

    public void showPageAt(int index) {
        showTabPage(index);
    }

    public void selectTab(int index) {
        showTabPage(index);
    }

    public void showDefaultTab() {
        showTabPage(0);
    }

    /**
     * Goes through ensureLoaded instead of forcing a reload as reloadTab does.
     */
    public void refreshTab() {
        ensureLoaded();
    }

    public void refreshSubTab() {
        // Reloads only while the fragment is added, unlike reloadTab, which reloads without that
        // check.
        if (isAdded()) {
            reload();
        }
    }

    public void reloadTab() {
        reload();
    }
}
