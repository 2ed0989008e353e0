package com.belnerix.bomtoon.lib.firsttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.fragment.MainTabFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A side page of the older main screen (the novel tab, the webtoon tab): a row of sub-tabs and the comics of
 * the selected sub-tab from its list on the server ({data:{comics, total_comcis_count}}, the novel home's
 * {data:{new_comics}}), asked through the sub-tab's model, the next page from the offset when the list is scrolled
 * near its end. A free sub-tab shows its answer through its own list (banner, sort row, comics), which its next
 * pages are appended to; the others show ranked rows. A tap on a comic opens its episode list. The sub-tab shown is reported to the tab index listener; a
 * pending action of the main screen (a push's sub-tab) runs at once.
 */
public abstract class SubTabListFragment extends MainTabFragment {

    public interface TabIndexListener {
        void onIndexChanged(int index);
    }

    protected RenewMainActivity activity;
    private TabIndexListener tabIndexListener;

    private LinearLayout tabRow;
    private RecyclerView list;
    private final ArrayList<ComicItemVO> comics = new ArrayList<>();
    private RankAdapter adapter;
    private EndlessScrollListener pager;
    private int totalCount;
    /** The shown sub-tab's first page (a free sub-tab's list is made from it). */
    private String firstPage;

    private int currentTab = 0;
    private String filterType = "";
    private boolean loaded = false;
    private boolean topFlag = false;
    /** Counts the first pages asked: an answer asked before the list was last reloaded is dropped. */
    private int firstPagesAsked = 0;

    /** The titles of the sub-tabs. */
    protected abstract String[] getTabTitles();

    /**
     * Asks for a sub-tab's comics from the offset on, of the filter type ("" for none): through the sub-tab's model,
     * or for a sub-tab without one its first page (postFirstPage). False when nothing was asked.
     */
    protected abstract boolean requestPage(int index, String filter, int offset, ApiRequest.JsonResponseListener listener);

    /** The list of a free sub-tab (its own adapter) for its answer; null for a sub-tab of ranked rows. */
    protected abstract RecyclerView.Adapter<?> freeListAdapter(int index, String json);

    /** A free sub-tab's next page (its answer), appended to its own list; nothing for ranked rows. */
    protected void addFreePage(int index, String json) {
    }

    /** Keeps a sub-tab's answer in AppController, where the main screen checks whether the sub-tab has loaded. */
    protected abstract void cacheResponse(int index, String json);

    public void setActivity(RenewMainActivity activity) {
        this.activity = activity;
    }

    public void setTabIndexListener(TabIndexListener listener) {
        this.tabIndexListener = listener;
    }

    /** An action of the main screen on this page (a sub-tab to show): it runs at once, loaded or not. */
    public void setActionListener(RenewMainActivity.ActionListener listener) {
        listener.onAction();
    }

    /** The first page of a sub-tab without a model, posted to its list address; such a list has no next page. */
    protected static boolean postFirstPage(String url, Map<String, String> params, int offset,
                                           ApiRequest.JsonResponseListener listener) {
        if (offset > 0) {
            return false;
        }
        ApiRequest request = new ApiRequest();
        request.setListner(listener);
        ApiCall.post(request, url, params);
        return true;
    }

    /** A free list's sort as its adapter keeps it for the user (under "0" logged out), recent when none. */
    protected static String savedSort(String key) {
        String user = AppController.getUserData().isLogin() ? String.valueOf(AppController.getUserData().getIndex()) : "0";
        return AppPreferences.getInstance().getString(user + "_" + key, Globals.recent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView tabScroll = new HorizontalScrollView(inflater.getContext());
        tabRow = new LinearLayout(inflater.getContext());
        tabRow.setId(R.id.sub_tab_row);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        String[] titles = getTabTitles();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setText(titles[i]);
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTabPage(index);
                }
            });
            tabRow.addView(tab);
        }
        tabScroll.addView(tabRow);
        root.addView(tabScroll);
        list = new RecyclerView(inflater.getContext());
        list.setId(R.id.sub_tab_list);
        // two comics a row in a free list, its other rows and ranked rows the full width
        GridLayoutManager layout = new GridLayoutManager(inflater.getContext(), 2);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return list.getAdapter().getItemViewType(position) == 2 ? 1 : 2;
            }
        });
        list.setLayoutManager(layout);
        pager = new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                setLoading(comics.size() < totalCount && load(comics.size()));
            }
        };
        list.addOnScrollListener(pager);
        adapter = new RankAdapter(inflater.getContext(), R.layout.totaltop10_comic_item, comics, titles[0]);
        showList();
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        markTabs();
        return root;
    }

    /** Loads the current sub-tab when it hasn't loaded yet. */
    public void ensureLoaded() {
        if (!loaded) {
            load(0);
        }
    }

    /** Shows a sub-tab and loads its list. */
    public void showTabPage(int index) {
        showTabPageFiltered(index, "");
    }

    /** Shows a sub-tab whose list is filtered by a type. */
    protected void showTabPageFiltered(int index, String type) {
        if (index < 0 || index >= getTabTitles().length) {
            index = 0;
        }
        currentTab = index;
        filterType = type == null ? "" : type;
        if (tabIndexListener != null) {
            tabIndexListener.onIndexChanged(index);
        }
        markTabs();
        load(0);
    }

    /** Loads the current sub-tab again. */
    public void reload() {
        load(0);
    }

    @Override
    public void refresh() {
        reload();
    }

    /** Whether another sub-tab than the first is shown (back returns to the first). */
    public boolean hasHistory() {
        return currentTab != 0;
    }

    public void setTopFlag(boolean flag) {
        this.topFlag = flag;
        if (flag && list != null) {
            list.scrollToPosition(0);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public ArrayList<ComicItemVO> getComics() {
        return comics;
    }

    private void markTabs() {
        if (tabRow == null) {
            return;
        }
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabRow.getChildAt(i).setSelected(i == currentTab);
            tabRow.getChildAt(i).setAlpha(i == currentTab ? 1f : 0.5f);
        }
    }

    /** Asks for the current sub-tab's comics from the offset on; false when nothing was asked. */
    private boolean load(final int offset) {
        final int tab = currentTab;
        final int asked = offset == 0 ? ++firstPagesAsked : firstPagesAsked;
        return requestPage(tab, filterType, offset, new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject json) {
                // an answer for a sub-tab no longer shown, for a list since reloaded (another sort or filter), or for a
                // page that is no longer the next, is dropped
                if (json == null || tab != currentTab || asked != firstPagesAsked || (offset > 0 && offset != comics.size())) {
                    return;
                }
                if (offset == 0) {
                    cacheResponse(tab, json.toString());
                }
                showComics(json, offset);
                loaded = true;
            }
        });
    }

    private void showComics(JSONObject json, int offset) {
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("comics");
        if (array == null && data != null) {
            array = data.optJSONArray("new_comics");
        }
        if (offset == 0) {
            comics.clear();
            firstPage = json.toString();
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ComicItemVO comic = JsonParser.fromJson(array.optJSONObject(i).toString(), ComicItemVO.class);
                if (comic != null) {
                    comics.add(comic);
                }
            }
        }
        totalCount = data == null ? comics.size() : data.optInt("total_comcis_count", comics.size());
        if (adapter != null) {
            adapter.replaceItems(comics);
            adapter.notifyDataSetChanged();
        }
        if (offset == 0) {
            showList();
        } else if (pager != null) {
            addFreePage(currentTab, json.toString());
            pager.setLoading(false);
        }
        if (topFlag && list != null) {
            list.scrollToPosition(0);
            topFlag = false;
        }
    }

    /** The shown sub-tab's list: its free list, or the ranked rows; paging starts over. */
    private void showList() {
        if (list == null) {
            return;
        }
        RecyclerView.Adapter<?> free = firstPage == null ? null : freeListAdapter(currentTab, firstPage);
        adapter.setArea(getTabTitles()[currentTab]); // a tapped comic opens under the shown sub-tab's name
        list.setAdapter(free != null ? free : adapter);
        pager.reset();
    }
}
