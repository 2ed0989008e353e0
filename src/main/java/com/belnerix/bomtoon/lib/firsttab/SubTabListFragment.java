package com.belnerix.bomtoon.lib.firsttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.PageFragment;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A side page of the older main screen (the novel tab, the webtoon tab): a row of sub-tabs and the comics of
 * the selected sub-tab from its list on the server ({data:{comics}}, the novel home's {data:{new_comics}}).
 * A tap on a comic opens its episode list. The sub-tab shown is reported to the tab index listener; a pending
 * action of the main screen runs once the page has loaded.
 */
public abstract class SubTabListFragment extends PageFragment {

    public interface TabIndexListener {
        void onIndexChanged(int index);
    }

    protected RenewMainActivity activity;
    private TabIndexListener tabIndexListener;
    private RenewMainActivity.ActionListener actionListener;

    private LinearLayout tabRow;
    private RecyclerView list;
    private final ArrayList<ComicItemVO> comics = new ArrayList<>();
    private RankAdapter adapter;

    private int currentTab = 0;
    private String filterType = "";
    private boolean loaded = false;
    private boolean topFlag = false;

    /** The titles of the sub-tabs. */
    protected abstract String[] getTabTitles();

    /** The list address of a sub-tab. */
    protected abstract String getTabUrl(int index);

    /** Keeps a sub-tab's answer in AppController, where the main screen checks whether the sub-tab has loaded. */
    protected abstract void cacheResponse(int index, String json);

    public void setActivity(RenewMainActivity activity) {
        this.activity = activity;
    }

    public void setTabIndexListener(TabIndexListener listener) {
        this.tabIndexListener = listener;
    }

    /** An action to run once the page has loaded (at once when it has). */
    public void setActionListener(RenewMainActivity.ActionListener listener) {
        this.actionListener = listener;
        if (loaded) {
            runPendingAction();
        }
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
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RankAdapter(inflater.getContext(), R.layout.totaltop10_comic_item, comics, titles[0]);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        markTabs();
        return root;
    }

    /** Loads the current sub-tab when it hasn't loaded yet. */
    public void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /** Shows a sub-tab and loads its list. */
    public void showTabPage(int index) {
        if (index < 0 || index >= getTabTitles().length) {
            index = 0;
        }
        currentTab = index;
        filterType = "";
        if (tabIndexListener != null) {
            tabIndexListener.onIndexChanged(index);
        }
        markTabs();
        load();
    }

    /** Shows a sub-tab whose list is filtered by a type. */
    protected void showTabPageFiltered(int index, String type) {
        showTabPage(index);
        filterType = type == null ? "" : type;
        load();
    }

    /** Loads the current sub-tab again. */
    public void reload() {
        load();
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

    private void load() {
        Map<String, String> params = ApiCall.commonParams();
        if (!filterType.isEmpty()) {
            params.put("type", filterType);
        }
        final int tab = currentTab;
        ApiRequest request = new ApiRequest();
        request.setListner(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject json) {
                if (json == null || tab != currentTab) {
                    return;
                }
                cacheResponse(tab, json.toString());
                showComics(json);
                loaded = true;
                runPendingAction();
            }
        });
        ApiCall.post(request, getTabUrl(currentTab), params);
    }

    private void showComics(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("comics");
        if (array == null && data != null) {
            array = data.optJSONArray("new_comics");
        }
        comics.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ComicItemVO comic = JsonParser.fromJson(array.optJSONObject(i).toString(), ComicItemVO.class);
                if (comic != null) {
                    comics.add(comic);
                }
            }
        }
        if (adapter != null) {
            adapter.replaceItems(comics);
            adapter.notifyDataSetChanged();
        }
        if (topFlag && list != null) {
            list.scrollToPosition(0);
            topFlag = false;
        }
    }

    private void runPendingAction() {
        if (actionListener != null) {
            RenewMainActivity.ActionListener action = actionListener;
            actionListener = null;
            action.onAction();
        }
    }
}
