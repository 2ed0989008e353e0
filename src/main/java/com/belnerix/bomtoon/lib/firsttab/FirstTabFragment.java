package com.belnerix.bomtoon.lib.firsttab;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;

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

    private android.content.Context getActivityOrApp() {
        return activity != null ? activity : com.belnerix.bomtoon.lib.AppController.getInstance();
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
