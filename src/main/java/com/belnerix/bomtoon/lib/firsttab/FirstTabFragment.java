package com.belnerix.bomtoon.lib.firsttab;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.novel.data.NovelFreePublishResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelHomeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;

/**
 * The novel tab of the older main screen (page 0): sub-tabs home, genre, free publish, free and rank.
 */
public class FirstTabFragment extends SubTabListFragment {

    @Override
    protected String[] getTabTitles() {
        return getActivityOrApp().getResources().getStringArray(R.array.first_tab_titles);
    }

    @Override
    protected String getTabUrl(int index) {
        Globals g = Globals.getInstance();
        switch (index) {
            case 1:
                return g.novelGenreUrl();
            case 2:
                return g.novelFreeSeriesUrl();
            case 3:
                return g.novelFreeUrl();
            case 4:
                return g.novelRankUrl();
            default:
                return g.novelUrl();
        }
    }

    @Override
    protected void cacheResponse(int index, String json) {
        AppController app = AppController.getInstance();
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
        ensureLoaded();
    }
}
