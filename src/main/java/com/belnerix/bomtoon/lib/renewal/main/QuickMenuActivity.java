/*
 * Shows a swipeable quick menu of comic list pages with a tab strip and a title that follows the
 * selected page. setupPages builds eight fragments, inserts an adult page in fifth place when
 * needsAdultAuth holds, and pairs the pages by position with tab names and a title array. The
 * static index getters repeat that ordering so other code can open a page by index, and intent
 * extras choose the starting page and a Publish type for the onecoin or rent page. Selecting a
 * page loads it on the first visit and refreshes it after that, and a login change seen after
 * request 1001 reloads the pages.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.ArrayRes;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.BaseFragment;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickAdultFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickBookFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickGenreFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickGiftFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickHomeFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickOnecoinFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRankFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRentFragment;
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickSectionFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.QuickTabSlidingTabLayout;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonOnecoinModel;
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel;
import com.belnerix.bomtoon.lib.webtoon.view.adapter.TabPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QuickMenuActivity extends BaseActivity {

    /**
     * Taken from AppController in init; when AppController holds none, onCreate and onResume call
     * restartApp.
     */
    private RenewMainActivity renewMainActivity;

    private QuickHomeFragment homePage;
    private QuickGenreFragment genrePage;
    private QuickSectionFragment sectionPage;
    private QuickAdultFragment adultPage;
    private QuickBookFragment bookPage;
    private QuickRankFragment rankPage_webtoon;

    private QuickOnecoinFragment onecoinPage;
    private QuickGiftFragment giftPage;

    private QuickRentFragment rentPage;

    private List<BaseFragment> pages;
    private String[] titles;
    private TabPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private QuickTabSlidingTabLayout tabLayout;
    private TextView titleText;
    private AppBarLayout appBarLayout;

    /**
     * Tab names in page order. setupPages appends to this list, so it relies on running only once
     * per instance.
     */
    private Vector<String> pageTitles = new Vector<>();

    /**
     * Login state at the time the pages were built; onActivityResult compares it with the current
     * state to decide on a reload.
     */
    private boolean wasLoggedIn = false;

    /**
     * Position of the selected page. It starts from the quick_page_index extra and is updated in
     * onPageSelected.
     */
    private int currentIndex = 0;

    /**
     * True only for a logged-in adult user who has not passed adult authentication, outside the
     * Google package type. It is evaluated afresh on every call and decides whether the adult page
     * is inserted.
     */
    private static boolean needsAdultAuth() {
        return AppController.getUserData().isLogin() && AppController.getUserData().isAdultUser() && !AppController.getUserData().isAdultAuth() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType();
    }

    /**
     * The index getters mirror the order in setupPages. Without the adult page, section is 4,
     * onecoin 5, rent 6 and gift 7; inserting the adult page at 4 shifts each by one, so section
     * becomes 5. Adding or moving a page means changing these numbers too.
     */
    public static int getSectionPageIndex() {
        int index = 4;
        if(needsAdultAuth()) {
            index = 5;
        }
        return index;
    }

    public static int getGiftPageIndex() {
        int index = 7;
        if(needsAdultAuth()) {
            index = 8;
        }
        return index;
    }

    public static int getOnecoinPageIndex() {
        int index = 5;
        if(needsAdultAuth()) {
            index = 6;
        }
        return index;
    }

    public static int getRentPageIndex() {
        int index = 6;
        if(needsAdultAuth()) {
            index = 7;
        }
        return index;
    }

    /**
     * Creates the fragments, gives each one this activity, then builds the page list, tab names
     * and title array in the same order. These three must stay aligned by index, because the
     * adapter pairs the first two and titleText reads titles by position.
     */
    private void setupPages(QuickMenuActivity quickMenuActivity) {
        homePage = new QuickHomeFragment();
        rankPage_webtoon = new QuickRankFragment();
        genrePage = new QuickGenreFragment();
        sectionPage = new QuickSectionFragment();
        onecoinPage = new QuickOnecoinFragment();
        bookPage = new QuickBookFragment();
        rentPage = new QuickRentFragment();
        giftPage = new QuickGiftFragment();

        homePage.setQuickMenuActivity(quickMenuActivity);
        rankPage_webtoon.setQuickMenuActivity(quickMenuActivity);
        genrePage.setQuickMenuActivity(quickMenuActivity);
        sectionPage.setQuickMenuActivity(quickMenuActivity);
        onecoinPage.setQuickMenuActivity(quickMenuActivity);
        bookPage.setQuickMenuActivity(quickMenuActivity);
        rentPage.setQuickMenuActivity(quickMenuActivity);
        giftPage.setQuickMenuActivity(quickMenuActivity);

        // adultPage stays null unless it is needed; the page listener and refreshPages check for
        // null before using it.
        if(needsAdultAuth()) {
            adultPage = new QuickAdultFragment();
            adultPage.setQuickMenuActivity(quickMenuActivity);
        } else {
            adultPage = null;
        }

        pages = new ArrayList<>();
        pages.add(homePage);
        pages.add(bookPage);
        pages.add(rankPage_webtoon);
        pages.add(genrePage);

        if(needsAdultAuth()) {
            pages.add(adultPage);
        }

        pages.add(sectionPage);
        pages.add(onecoinPage);
        pages.add(rentPage);
        pages.add(giftPage);

        pageTitles.add(getResources().getString(StringRes.quickHome));
        pageTitles.add(getResources().getString(StringRes.quickBook));
        pageTitles.add(getResources().getString(StringRes.quickRank));
        pageTitles.add(getResources().getString(StringRes.quickGenre));

        if(needsAdultAuth()) {
            pageTitles.add("핫클릭");
        }

        pageTitles.add(getResources().getString(StringRes.quickSection));
        pageTitles.add(getResources().getString(StringRes.quickOnecoin));
        pageTitles.add(getResources().getString(StringRes.quickRent));
        pageTitles.add(getResources().getString(StringRes.quickGift));

        // getExtras() is null for an intent started without extras, so callers must supply at
        // least one. Without quick_page_index, the menu opens on home.
        currentIndex = getIntent().getExtras().getInt("quick_page_index", 0);

        // Only one of the two flags is applied, with onecoin checked first. The flag stays in the
        // intent so that onPageSelected can act on it again.
        if(getIntent().getExtras().getBoolean("quick_page_onecoin", false)) {
            onecoinPage.setQuickType(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType());
        } else if(getIntent().getExtras().getBoolean("quick_page_rent", false)) {
            rentPage.setQuickType(WebtoonRentModel.EnumQuickRentType.Publish.getType());
        }

        pagerAdapter = new TabPagerAdapter(quickMenuActivity.getSupportFragmentManager(), pages, pageTitles);

        // The title array is picked to match whether the adult page is present, so its length
        // follows the page count.
        if(needsAdultAuth()) {
            titles = getResources().getStringArray(ArrayRes.quickMenuTitlesHotClick);
        } else {
            titles = getResources().getStringArray(ArrayRes.quickMenuTitles);
        }

        titleText = (TextView)findViewById(IdRes.quickTitleText);

        viewPager = (CustomViewPager)findViewById(IdRes.quickViewPager);
        viewPager.setAdapter(pagerAdapter);

        // A limit equal to the page count keeps every fragment instantiated, so the page fields
        // keep referring to live pages while the user swipes.
        viewPager.setOffscreenPageLimit(pageTitles.size());

        appBarLayout = (AppBarLayout)findViewById(IdRes.quickAppBar);

        tabLayout = (QuickTabSlidingTabLayout)findViewById(IdRes.quickTabLayout);
        // Tells the tab strip whether the adult page is in the set.
        tabLayout.setImageSet(needsAdultAuth());

        LinearLayout closeButton = (LinearLayout)findViewById(IdRes.quickCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickMenuActivity.this.finish();
            }
        });
        tabLayout.setViewPager(viewPager);

        // The listener is added after this, and currentIndex already equals the start page, so the
        // opening page is not loaded through onPageSelected.
        viewPager.setCurrentItem(currentIndex);
        titleText.setText(titles[currentIndex]);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the page that is already current is ignored.
                if(currentIndex == position) {
                    return;
                }

                currentIndex = position;

                viewPager.setPagingEnabled(true);
                titleText.setText(titles[currentIndex]);

                // Load a page on first visit, otherwise refresh it
                if(position == 0) {
                    if(homePage.getPageData() == null) {
                        homePage.loadData();
                    } else {
                        homePage.refreshPage();
                    }
                } else if(position == 2) {
                    if (rankPage_webtoon.getPageData() == null) {
                        rankPage_webtoon.loadData();
                    } else {
                        rankPage_webtoon.refreshPage();
                    }
                } else if(position == 3) {
                    if(genrePage.getPageData() == null) {
                        genrePage.loadData();
                    } else {
                        genrePage.refreshPage();
                    }
                } else if(position == 4 && adultPage != null) {
                    if(adultPage.getPageData() == null) {
                        adultPage.loadData();
                    } else {
                        adultPage.refreshPage();
                    }
                } else if(position == getSectionPageIndex()) {
                    if(sectionPage.getPageData() == null) {
                        sectionPage.loadData();
                    } else {
                        sectionPage.refreshPage();
                    }
                } else if(position == getOnecoinPageIndex()) {
                    // The onecoin flag forces one Publish load on the first visit and is then
                    // removed, so later visits go by getPageData.
                    if(getIntent().getExtras().getBoolean("quick_page_onecoin", false)) {
                        getIntent().removeExtra("quick_page_onecoin");
                        onecoinPage.setQuickType(WebtoonOnecoinModel.EnumQuickOnecoinType.Publish.getType());
                        onecoinPage.loadData();
                    } else if(onecoinPage.getPageData() == null) {
                        onecoinPage.loadData();
                    } else {
                        onecoinPage.refreshPage();
                    }
                } else if(position != 1) {
                    if(position == getGiftPageIndex()) {
                        if(giftPage.getPageData() == null) {
                            giftPage.loadData();
                        } else {
                            giftPage.refreshPage();
                        }

                    } else if(position == getRentPageIndex()) {
                        if(getIntent().getExtras().getBoolean("quick_page_rent", false)) {
                            getIntent().removeExtra("quick_page_rent");
                            rentPage.setQuickType(WebtoonRentModel.EnumQuickRentType.Publish.getType());
                            rentPage.loadData();
                        }

                        if(rentPage.getPageData() == null) {
                            rentPage.loadData();
                        } else {
                            rentPage.refreshPage();
                        }
                    }
                }

                // Expands the app bar without animation, so each newly selected page starts with
                // the header shown.
                appBarLayout.setExpanded(true, false);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Caches the main activity if none is held yet, records the login state for the later
     * comparison, then builds the pages.
     */
    private void init(QuickMenuActivity quickMenuActivity) {
        if(renewMainActivity == null) {
            renewMainActivity = AppController.getInstance().getRenewMainActivity();
        }

        wasLoggedIn = AppController.getUserData().isLogin();

        setupPages(quickMenuActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityQuickMenu);
        // Without the main activity held by AppController, the pages are not built and the app is
        // restarted instead.
        if(AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
        } else  {
            init(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1010 ending with RESULT_OK closes this menu; only request 1001 goes on to the
        // login check.
        if(requestCode == 1010 && resultCode == RESULT_OK) {
            finish();
            return;
        }

        if(requestCode != 1001) {
            return;
        }

        // Pages are reloaded only if the login state now differs from the one recorded in init.
        if(wasLoggedIn != AppController.getUserData().isLogin()) {
            refreshPages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the main-activity check from onCreate on every return to the screen.
        if(AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
        }
    }

    /**
     * Calls reloadPage on each page field that is set; adultPage is skipped when it was not
     * created.
     */
    private void refreshPages() {
        if(homePage != null) {
            homePage.reloadPage();
        }

        if(rankPage_webtoon != null) {
            rankPage_webtoon.reloadPage();
        }

        if(genrePage != null) {
            genrePage.reloadPage();
        }

        if(adultPage != null) {
            adultPage.reloadPage();
        }

        if(sectionPage != null) {
            sectionPage.reloadPage();
        }

        if(onecoinPage != null) {
            onecoinPage.reloadPage();
        }

        if(rentPage != null) {
            rentPage.reloadPage();
        }

        if(giftPage != null) {
            giftPage.reloadPage();
        }

    }

    /**
     * Returns the last selected page position, or the start index if the page has not changed.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }
}
