package com.belnerix.bomtoon.lib.thirdtab;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.firsttab.SubTabListFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;

/**
 * The webtoon tab of the older main screen (page 2): sub-tabs free, weekly, complete, short story, publish
 * and rank.
 */
public class ThirdTabFragment extends SubTabListFragment {

    @Override
    protected String[] getTabTitles() {
        return (activity != null ? activity : AppController.getInstance()).getResources()
                .getStringArray(R.array.third_tab_titles);
    }

    @Override
    protected String getTabUrl(int index) {
        Globals g = Globals.getInstance();
        switch (index) {
            case 1:
                return g.weeklyUrl();
            case 2:
                return g.completeUrl();
            case 3:
                return g.shorttoonUrl();
            case 4:
                return g.publishUrl();
            case 5:
                return g.rankUrl();
            default:
                return g.freeIndexUrl();
        }
    }

    @Override
    protected void cacheResponse(int index, String json) {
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

    public void refreshTab() {
        ensureLoaded();
    }

    public void refreshSubTab() {
        if (isAdded()) {
            reload();
        }
    }

    public void reloadTab() {
        reload();
    }
}
