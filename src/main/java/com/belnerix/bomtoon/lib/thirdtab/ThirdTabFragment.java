package com.belnerix.bomtoon.lib.thirdtab;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.firsttab.SubTabListFragment;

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
