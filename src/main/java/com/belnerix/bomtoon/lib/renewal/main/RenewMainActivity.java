/*
 * Hosts the app's main screen: a three-page pager whose middle page depends on whether the user is
 * logged in, a top banner that slides in and out, and dispatch of numbered actions that arrive as
 * intent extras. onCreate registers the activity and may send the device registration, but the
 * pages are built in onResume, either at once or after an automatic login finishes. Only after the
 * pages exist are the intent extras read, gated by login and adult checks, and turned into an
 * action. The selected page, the remembered sub-tab of each side page and the banner's animation
 * state live in fields shared by the pager listener, the tab buttons, the back key and the banner
 * methods. Helper methods translate incoming sub-tab and quick-menu codes into the indices the
 * fragments and the quick menu use.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.PageFragment;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.firsttab.FirstTabFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.belnerix.bomtoon.lib.newcommon.view.CustomViewPager;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.tab.TabLayout;
import com.belnerix.bomtoon.lib.novel.model.NovelFreePublishModel;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.main.api.ApiCall;
import com.belnerix.bomtoon.lib.renewal.main.data.AppTypeChangeResult;
import com.belnerix.bomtoon.lib.renewal.main.data.MainInfoResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.request.MainInfoRequest;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.MainPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.thirdtab.ThirdTabFragment;
import com.belnerix.bomtoon.lib.util.AccountApi;
import com.belnerix.bomtoon.lib.util.AnalyticsUtil;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.bumptech.glide.load.DecodeFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewMainActivity extends BaseActivity
{
    /**
     * Pager pages in order: index 0 the first-tab fragment, index 1 the login or logout fragment,
     * index 2 the third-tab fragment. The list is replaced on every setupPagers call.
     */
    private List<PageFragment> pageFragments;

    /**
     * Both middle-page fragments are created on each setupPagers call, although only one is put in
     * the pager, so after setupPagers has run either can be given a callback without a null check.
     */
    private RenewalMainLogoutFragment logoutFragment;
    private RenewalMainLoginFragment loginFragment;
    private ThirdTabFragment thirdFragment;
    private FirstTabFragment firstFragment;

    private CustomViewPager viewPager;
    private MainPagerAdapter mainAdapter;
    private TabLayout tabLayout;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private ImageView bannerImage;
    private ImageView bannerCloseButton;
    private RelativeLayout bannerLayout;

    private Animation bannerShowAnim;
    private Animation bannerHideAnim;
    private Animation contentShowAnim;
    private Animation contentHideAnim;

    /**
     * Glide request manager bound to this activity in onCreate; showMainBanner loads through it,
     * so the banner cannot be shown before onCreate has run.
     */
    private com.bumptech.glide.RequestManager requestManager;

    /**
     * Push registration token copied from preferences by loadRegistrationId; it stays empty when
     * none is stored, and MainInfoTask sends whatever it holds.
     */
    private String registrationId = new String();
    /**
     * Index of the selected pager page. Starting at 1 makes the pager open on the middle page, and
     * setupPagers re-applies it, so a rebuild keeps the user on the same page.
     */
    private int currentPage = 1;
    /**
     * Last sub-tab index reported by the first-tab fragment; used to restore that sub-tab after a
     * rebuild and to choose which sub-page to select when page 0 is shown.
     */
    private int firstTab = 0;
    /**
     * Last sub-tab index reported by the third-tab fragment, used the same way for page 2.
     */
    private int thirdTab = 0;
    /**
     * True while an automatic login started from onResume is pending, so another onResume in that
     * window returns early instead of starting a second login.
     */
    private boolean autoLoginInProgress = false;
    /**
     * Kept so that setupPagers can detach the previous listener before it attaches a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Shared by all four banner and content animations: set at any animation's start and cleared
     * at its end. While it is true, updateBannerVisibility hides the banner at once instead of
     * starting another animation.
     */
    private boolean bannerAnimating = false;

    /**
     * Callback a side-tab fragment runs on behalf of a notification action.
     */
    public interface ActionListener
    {
        void onAction();
    }

    /**
     * Callback the middle-page fragments run when they are ready; actions 8 and 18 use it to defer
     * opening a list until then.
     */
    public interface LoginCheckListener
    {
        void onLoggedIn();
    }

    /**
     * Runs one numbered action taken from intent extras; 0 and any number not listed do nothing.
     * Most branches read url without a null check, and handleIntentExtras supplies an empty string
     * when the extra is missing. needLogin and needAdult are passed in but not read here, because
     * the caller has already applied them.
     */
    private void handleNotificationAction(
            final int action,
            final String url,
            final int comicIndex,
            final int webtoonIndex,
            final String needLogin,
            final  String needAdult,
            final String pageTitle)
    {
        if (0 == action) {
            return;
        }

        // With a url the charge page opens at that address with a title; with a null or empty url
        // the flagged charge page opens instead.
        if (1 == action) {
            if (url != null && !url.isEmpty()) {
                openChargePageWithTitle(RenewMainActivity.this, url);
            } else {
                openChargePageWithFlag(this);
            }
        } else if (2 == action) {
            // An empty url skips the episode list.
            if (url.length() > 0) {
                openEpisodeList(RenewMainActivity.this, url);
            }
        } else if (3 == action) {
            // The url is a path appended to the API base url, and pageTitle labels the web page.
            openTitledWebPage(Globals.getInstance().apiUrl() + url, pageTitle);
        } else if (4 == action) {
            Globals.getInstance();
            // A url containing the fixed host is opened in the browser as given; anything else is
            // treated as a path under the web url.
            if (url.contains("comics-site.example")) {
                AppUtil.openBrowser(this, url);
            } else {
                AppUtil.openBrowser(this, Globals.webUrl() + url);
            }
        } else if (5 == action) {
            openComicList(url);
        } else if (6 == action) {
            if (url.length() > 0) {
                openEpisodeListWithIndex(RenewMainActivity.this, url, comicIndex);
            }
        } else if (7 == action) {
            RenewalComicGridActivity.start(RenewMainActivity.this, getResources().getString(StringRes.new_arrival), 100, "");
        } else if (8 == action) {
            // The middle fragment in the pager decides when the callback runs: a logged-in user's
            // goes to the login fragment, anyone else's to the logout fragment. The callback opens
            // the first entry of the main response's million-comics list with list type 101, and
            // does nothing when that list is null or empty.
            if (AppController.getUserData().isLogin()) {
                loginFragment.setPendingCallback(new LoginCheckListener() {
                    @Override
                    public void onLoggedIn() {
                        if (null != AppController.getInstance().getMainResponse().getData().getMillionComics()
                            && AppController.getInstance().getMainResponse().getData().getMillionComics().size() != 0) {
                            RenewalComicListActivity.start(RenewMainActivity.this,
                                AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(),
                                101,
                                AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex());
                        }
                    }
                });
            } else {
                logoutFragment.setLoadedListener(new LoginCheckListener() {
                    @Override
                    public void onLoggedIn() {
                        if (null != AppController.getInstance().getMainResponse().getData().getMillionComics()
                            && AppController.getInstance().getMainResponse().getData().getMillionComics().size() != 0) {
                            RenewalComicListActivity.start(RenewMainActivity.this,
                                AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(),
                                101,
                                AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex());
                        }
                    }
                });
            }
        } else if (9 == action) {
            // Opens the notice page in the app's web view with a fixed title, under request code
            // 1010.
            Intent intent = new Intent(RenewMainActivity.this, RenewalWebViewActivity.class);
            intent.putExtra("url", Globals.getInstance().noticeUrl());
            intent.putExtra("title", "공지사항");
            startActivityForResult(intent, 1010);
        } else if (10 == action) {
            // Actions 10 and 19 hand the side tab's page a callback, which it runs at once, whether
            // or not the page has loaded. If the fragment is null, the action is dropped.
            if (thirdFragment != null) {
                thirdFragment.setActionListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        // webtoonIndex is a sub-tab code mapped by toThirdTabIndex; for example
                        // code 6 opens sub-tab 5.
                        int tab = toThirdTabIndex(webtoonIndex);
                        RenewMainActivity.this.showThirdTabSub(tab);
                    }
                });
            }
        } else if (19 == action) {
            if (firstFragment != null) {
                firstFragment.setActionListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        // The code is mapped by toFirstTabIndex, so code 2 opens sub-tab 3; a
                        // non-empty url is passed along as the filter type, otherwise the plain
                        // sub-tab opens.
                        int tab = toFirstTabIndex(webtoonIndex);
                        if (!url.isEmpty()) {
                            RenewMainActivity.this.showFirstTabFiltered(tab, url);
                        } else {
                            RenewMainActivity.this.showFirstTab(tab);
                        }
                    }
                });
            }
        } else if (11 == action) {
            openGiftListWithLogin(RenewMainActivity.this);
        } else if (12 == action) {
            // Actions 12 and 13 open the same pick list for the given comic, with list type 100 or
            // 101.
            openPdsPickList(RenewMainActivity.this, 100, comicIndex);
        } else if (13 == action) {
            openPdsPickList(RenewMainActivity.this, 101, comicIndex);
        } else if (14 == action) {
            openSetting(RenewMainActivity.this);
        } else if (15 == action) {
            RenewalComicGridActivity.start(RenewMainActivity.this, getResources().getString(StringRes.all_title), 105, "");
        } else if (16 == action) {
            openCouponBox();
        } else if (17 == action) {
            // Quick-menu code 7 opens only for a user flagged as adult who has not passed adult
            // auth, and only when the package type is not GOOGLE_PACKAGE. Every other code opens
            // its page directly after toQuickMenuId maps it.
            if (webtoonIndex == 7) {
                if (AppController.getUserData().isAdultUser() && !AppController.getUserData().isAdultAuth()) {
                    if (Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
                        openQuickMenuPage(toQuickMenuId(webtoonIndex));
                    }
                }
            } else {
                openQuickMenuPage(toQuickMenuId(webtoonIndex));
            }
        } else if (18 == action) {
            // Deferred in the same way as action 8, to whichever middle fragment is in use.
            if (AppController.getUserData().isLogin()) {
                loginFragment.setPendingCallback(new LoginCheckListener() {
                    @Override
                    public void onLoggedIn() {
                        openSaleFreeListIfAvailable();
                    }
                });
            } else {
                logoutFragment.setLoadedListener(new LoginCheckListener() {
                    @Override
                    public void onLoggedIn() {
                        openSaleFreeListIfAvailable();
                    }
                });
            }
        } else if (20 == action) {
            if (url.length() > 0) {
                openFreePublishEpisodeList(RenewMainActivity.this, url);
            }
        } else if (21 == action) {
            // The join screen is shown only to logged-out users, and its outcome is ignored.
            if (!AppController.getUserData().isLogin()) {
                showJoinFragment(new JoinCallback() {
                    @Override
                    public void onSuccess(String resultCd) {
                    }
                    @Override
                    public void onFailure(String resultMsg) {
                    }
                });
            }
        } else if (22 == action) {
            // 오퍼월: 로그아웃 상태면 '로그인이 필요합니다.' 알럿 후 로그인 유도
            if (!AppController.getUserData().isLogin()) {
                // The logout fragment is told to suppress its popup before the alert appears.
                // After the alert the login screen opens, and the offer-wall screen opens only if
                // that login succeeds; logged-in users get it at once.
                logoutFragment.setPopupSuppressed(true);
                AppUtil.showAlertDialog(this, "무료충전소는 로그인이 필요합니다.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        showLoginFragment(new LoginCallback() {
                            @Override
                            public void onSuccess(String resultCd) {
                                OfferwallActivity.launch(RenewMainActivity.this);
                            }

                            @Override
                            public void onFailure(String resultMsg) {
                            }
                        });
                    }
                });
            } else {
                OfferwallActivity.launch(this);
            }
        }
    }

    public interface AutoLoginListener {
        void onResult(boolean success);
    }

    /**
     * Tries to log in with the saved method and reports the outcome through listener. The listener
     * runs before handleIntentExtras in both outcomes, so when onResume's listener builds the
     * pages, actions find their fragments in place.
     */
    private void autoLogin(final AutoLoginListener listener) {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String resultCd) {
                // For every login type except 1, the cached user-specific responses are cleared
                // after a successful login.
                if (1 != AppPreferences.getInstance().getInt("login_type")) {
                    AppController.getInstance().clearUserResponses();
                }
                if (listener != null) {
                    listener.onResult(true);
                }
                handleIntentExtras();
                // Only a successful login sends the registration again.
                requestMainInfo();
            }

            @Override
            public void onFailure(String resultMsg) {
                // A failed attempt turns auto-login off, so the next onResume builds the pages
                // without trying again.
                AppPreferences.getInstance().putBoolean("auto_login", false);
                if (listener != null) {
                    listener.onResult(false);
                }
                handleIntentExtras();
            }
        };

        // Login types 1 to 5 pick the login method. For any other value, and for type 1 when the
        // stored id or password is null, no login call is made and the attempt is handled as a
        // failed login.
        int loginType = AppPreferences.getInstance().getInt("login_type");
        if (1 == loginType) {
            String userId = AppPreferences.getInstance().getString("user_id", null);
            String userPw = AppPreferences.getInstance().getString("user_password", null);
            if (userId != null && userPw != null) {
                loginWithId(userId, userPw, callback);
            } else {
                callback.onFailure(null);
            }
        } else if (4 == loginType) {
            loginWithFacebook(callback);
        } else if (3 == loginType) {
            loginWithGoogle(callback);
        } else if (2 == loginType) {
            loginWithNaver(callback);
        } else if (5 == loginType) {
            String userId = AppPreferences.getInstance().getString("user_id", null);
            String userPw = AppPreferences.getInstance().getString("user_password", null);
            // Type 5 passes the stored values through even when either is null.
            loginWithSavedCredentials(callback, userId, userPw);
        } else {
            callback.onFailure(null);
        }
    }

    /**
     * Binds the banner views, wires the close button and prepares the four animations. It is
     * called from setupPagers, so it runs again on every rebuild and replaces the earlier
     * listeners and animation objects.
     */
    private void initBannerAndAnimations()
    {
        bannerImage = findViewById(IdRes.img_banner);
        bannerCloseButton = findViewById(IdRes.iv_close_button);
        bannerLayout = findViewById(IdRes.layout_banner);

        bannerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerLayout.setVisibility(View.GONE);
                bannerLayout.clearAnimation();
                // Records today's date under main_top_banner; every other banner check asks
                // isDismissedToday with today's date.
                AppPreferences.getInstance().putString("main_top_banner", AppUtil.getTodayDate());
            }
        });
        // A banner closed earlier today starts hidden.
        if (AppPreferences.getInstance().isDismissedToday(AppUtil.getTodayDate())) {
            bannerLayout.setVisibility(View.GONE);
        }

        // The banner and content animations load the same two slide resources, but as separate
        // objects, so each carries its own listener.
        bannerShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.renew_banner_slide_down);
        bannerHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.renew_banner_slide_up);
        contentShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.renew_banner_slide_down);
        contentHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.renew_banner_slide_up);

        bannerShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
                // The banner is made visible when the slide-down starts so that the slide can be
                // seen; the hide animation instead sets GONE only at its end, after the slide-up
                // has played.
                bannerLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bannerHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
                bannerLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        contentShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        contentHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                bannerAnimating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Called from onCreate. Only a stored, non-empty token is copied into registrationId and
     * triggers requestMainInfo; with none, nothing is sent from here.
     */
    private void loadRegistrationId()
    {
        String token = AppPreferences.getInstance().getString("registration_id");
        BalconyApplication.instance.getDeviceId_2();
        if (token != null && !token.isEmpty()) {
            registrationId = token;
            requestMainInfo();
        }
    }

    /**
     * Builds fresh fragments and a fresh adapter on each call, then re-applies currentPage and
     * reattaches the page listener. The middle page is chosen by the login state at the moment of
     * the call, so a later change of login state shows only when this runs again, for example
     * through rebuildPages.
     */
    private void setupPagers()
    {
        logoutFragment = new RenewalMainLogoutFragment();
        // Every fragment gets the intent's current extras as its arguments and a reference to this
        // activity.
        logoutFragment.setActivity(this);
        logoutFragment.setArguments(getIntent().getExtras());

        loginFragment = new RenewalMainLoginFragment();
        loginFragment.setActivity(this);
        loginFragment.setArguments(getIntent().getExtras());

        thirdFragment = new ThirdTabFragment();
        thirdFragment.setArguments(getIntent().getExtras());
        thirdFragment.setActivity(this);
        // The side fragments report sub-tab changes here, which keeps firstTab and thirdTab
        // current for restoreCurrentPage and for the page-selection logic below.
        thirdFragment.setTabIndexListener(new ThirdTabFragment.TabIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                thirdTab = index;
            }
        });

        firstFragment = new FirstTabFragment();
        firstFragment.setArguments(getIntent().getExtras());
        firstFragment.setActivity(this);
        firstFragment.setTabIndexListener(new FirstTabFragment.TabIndexListener() {
            @Override
            public void onIndexChanged(int index) {
                firstTab = index;
            }
        });

        pageFragments = new ArrayList<PageFragment>();
        if (AppController.getUserData().isLogin()) {
            pageFragments.add(firstFragment);
            pageFragments.add(loginFragment);
            pageFragments.add(thirdFragment);
        } else {
            pageFragments.add(firstFragment);
            pageFragments.add(logoutFragment);
            pageFragments.add(thirdFragment);
        }

        viewPager = findViewById(IdRes.viewPager);
        tabLayout = findViewById(IdRes.tabLayout);
        mainAdapter = new MainPagerAdapter(getSupportFragmentManager(), pageFragments);
        contentLayout = findViewById(IdRes.layout_content);

        initBannerAndAnimations();


        // If the adapter cannot be set, the app restarts and the method returns before the current
        // page is applied or any listener is attached.
        try {
            viewPager.setAdapter(mainAdapter);
        }
        catch (Exception e) {
            restartApp();
            return;
        }
        viewPager.setCurrentItem(currentPage);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay created.
        viewPager.setOffscreenPageLimit(2);
        // Without this removal each rebuild would add one more listener, and every page event
        // would then be handled once per rebuild.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset gives a continuous page value: halfway from page 0 to page
                // 1 is 0.5, and page 2 fully shown is 2.0. The tab bar draws its logo from this
                // value.
                float offset = position + positionOffset;
                Log.d("positionOffset", "positionOffset : " + offset);
                tabLayout.setLogoImage(offset);
            }
            @Override
            public void onPageSelected(int position) {
                // Selecting the page that is already current does nothing, so the refreshes below
                // run only on a real change of page.
                if (currentPage == position)
                    return ;

                currentPage = position;

                tabLayout.setSelectTab(position);

                // On either side page the banner slides away and the bottom menu is hidden; the
                // menu view is looked up again each time.
                if (position == 0) {
                    bottomLayout = (LinearLayout)findViewById(IdRes.bottom_menu_layout);

                    updateBannerVisibility(false);
                    bottomLayout.setVisibility(View.GONE);

                    // When nothing for the first tab is cached yet, the fragment is asked to make
                    // sure it is loaded.
                    if (AppController.getInstance().getNovelHomeResponse() == null) {
                        try {
                            ((FirstTabFragment)pageFragments.get(0)).ensureLoaded();
                        }
                        catch (ClassCastException e) {
                            // 해당 위치의 페이지가 다른 타입일 수 있다.
                        }
                    }

                    // Re-selects the remembered sub-tab only when that sub-tab's own cached
                    // response is still null; for example firstTab 3 with no cached free response
                    // selects page 3. A sub-tab whose data is cached is left as it is.
                    if (firstTab == 0 && AppController.getInstance().getNovelHomeResponse() == null) {
                        ((FirstTabFragment)pageFragments.get(0)).selectPage(0);
                    } else if (1 == firstTab && AppController.getInstance().getNovelGenreResponse() == null) {
                        ((FirstTabFragment)pageFragments.get(0)).selectPage(1);
                    } else if (2 == firstTab && AppController.getInstance().getNovelFreePublishResponse() == null) {
                        ((FirstTabFragment)pageFragments.get(0)).selectPage(2);
                    } else if (3 == firstTab && AppController.getInstance().getNovelFreeResponse() == null) {
                        ((FirstTabFragment)pageFragments.get(0)).selectPage(3);
                    } else if (4 == firstTab && AppController.getInstance().getNovelRankResponse() == null) {
                        ((FirstTabFragment)pageFragments.get(0)).selectPageByIndex(4);
                    }

                    if (firstFragment != null) {
                        firstFragment.refreshData();
                    }
                    if (thirdFragment != null) {
                        thirdFragment.refreshTab();
                    }
                }

                // Returning to the middle page refreshes the present count and both side
                // fragments, and shows the banner only when the login fragment is scrolled to the
                // very top.
                if (position == 1) {
                    loginFragment.refreshPresentCount();
                    if (firstFragment != null) {
                        firstFragment.reloadCurrent();
                        firstFragment.refreshLists();
                    }
                    if (loginFragment != null && loginFragment.getScrollY() == 0) {
                        updateBannerVisibility(true);
                    }
                    if (thirdFragment != null) {
                        thirdFragment.refreshTab();
                    }
                }

                if (position == 2) {
                    bottomLayout = (LinearLayout)findViewById(IdRes.bottom_menu_layout);

                    updateBannerVisibility(false);
                    bottomLayout.setVisibility(View.GONE);

                    if (AppController.getInstance().getFreeResponse() == null) {
                        try {
                            ((ThirdTabFragment)pageFragments.get(2)).ensureLoaded();
                        }
                        catch (ClassCastException e) {
                            // 해당 위치의 페이지가 다른 타입일 수 있다.
                        }
                    }

                    // The same rule for the third tab across its six sub-tabs, each checked
                    // against its own cached response.
                    if (thirdTab == 0 && AppController.getInstance().getFreeResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showSubPage(0);
                    } else if (1 == thirdTab && AppController.getInstance().getWeeklyResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showSubPage(1);
                    } else if (2 == thirdTab && AppController.getInstance().getCompleteResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showSubPage(2);
                    } else if (3 == thirdTab && AppController.getInstance().getShortStoryResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showSubPage(3);
                    } else if (4 == thirdTab && AppController.getInstance().getPublishResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showSubPage(4);
                    } else if (5 == thirdTab && AppController.getInstance().getRankResponse() == null) {
                        ((ThirdTabFragment)pageFragments.get(2)).showPageAt(5);
                    }

                    if (firstFragment != null) {
                        firstFragment.reloadCurrent();
                        firstFragment.refreshLists();
                    }
                    if (thirdFragment != null) {
                        thirdFragment.refreshSubTab();
                    }

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * The first tab button goes to the middle page and the second to page 0, so the order of the
     * buttons differs from the order of the pages.
     */
    private void setupTabListener()
    {
        tabLayout.setTabButtonListner(new TabLayout.TabButtonListener() {
            @Override
            public void onFirstTabClick() {
                viewPager.setCurrentItem(1);
            }
            @Override
            public void onSecondTabClick() {
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onLeftArrowClick() {
                openLeftMenu();
            }
            @Override
            public void onRightArrowClick() {
                SearchActivity.launch(RenewMainActivity.this, "");
            }
            @Override
            public void onThirdTabClick() {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * After the pages are rebuilt, this re-selects the remembered sub-tab on a side page; on the
     * middle page there is nothing to restore.
     */
    private void restoreCurrentPage()
    {
        if (currentPage == 2) {
            showThirdTabSub(thirdTab);
        } else if (currentPage == 0) {
            showFirstTab(firstTab);
        }
    }

    public void refreshHome()
    {
        openQuickMenuRent();
    }

    public void openThirdTab()
    {
        viewPager.setCurrentItem(2);
        thirdFragment.showDefaultTab();
    }

    /**
     * Reads the action extras only once: they are removed from the intent and a flag is set in
     * AppController, and while that flag is true every later call returns at once. Numbers default
     * to 0 and text to an empty string, so a missing action becomes 0 and does nothing.
     */
    public void handleIntentExtras()
    {
        if (AppController.getInstance().isWebtoonFlag())
            return ;

        if (getIntent() == null)
            return ;

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return ;

        final int action = extras.getInt("notification_action", 0);
        final String url = extras.getString("url", "");
        final int comicIndex = extras.getInt("comic_index", 0);
        final int webtoonIndex = extras.getInt("webtoon_index", 0);
        final String needLogin = extras.getString("need_login", "");
        final String needAdult = extras.getString("need_adult", "");
        final String pageTitle = extras.getString("page_title", "");

        // Removing the extras also keeps them out of the arguments that a later setupPagers hands
        // to new fragments, since those arguments are taken from the same intent.
        getIntent().removeExtra("notification_action");
        getIntent().removeExtra("url");
        getIntent().removeExtra("comic_index");
        getIntent().removeExtra("webtoon_index");
        getIntent().removeExtra("need_login");
        getIntent().removeExtra("need_adult");
        getIntent().removeExtra("page_title");
        AppController.getInstance().setWebtoonFlag(true);

        Globals.getInstance();
        // need_login 1 with need_adult 0: a logged-out user must log in first, and the action runs
        // only if that login succeeds.
        if (needLogin.equals("1")) {
            Globals.getInstance();
            if (needAdult.equals("0")) {
                if (!AppController.getUserData().isLogin()) {
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String resultCd) {
                            handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
                        }

                        @Override
                        public void onFailure(String resultMsg) {
                        }
                    });
                } else {
                    handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
                }
                return;
            }
        }

        Globals.getInstance();
        // need_login 1 with need_adult 1: login if needed, then adult verification. After a fresh
        // login the verification always starts; a user already logged in skips it when marked
        // adult. The action runs only after a successful verification or a skipped one.
        if (needLogin.equals("1")) {
            Globals.getInstance();
            if (needAdult.equals("1")) {
                if (!AppController.getUserData().isLogin()) {
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String resultCd) {
                            startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                @Override
                                public void succesAuth() {
                                    handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
                                }

                                @Override
                                public void failAuth() {

                                }

                            });
                        }

                        @Override
                        public void onFailure(String resultMsg) {
                        }
                    });
                } else {
                    if (!AppController.getUserData().isAdultUser()) {
                        startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                            @Override
                            public void succesAuth() {
                                handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
                            }

                            @Override
                            public void failAuth() {

                            }

                        });
                    } else {
                        handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
                    }
                }
                return;
            }
        }

        Globals.getInstance();
        // need_login 0 with need_adult 1 drops the action; every other combination, empty values
        // included, runs it directly.
        if (needLogin.equals("0")) {
            Globals.getInstance();
            if (needAdult.equals("1")) {
                return;
            }
        }

        handleNotificationAction(action, url, comicIndex, webtoonIndex, needLogin, needAdult, pageTitle);
    }

    /**
     * Rebuilds the pager so the middle page matches the current login state, then asks that page
     * to reload its data.
     */
    public void rebuildPages()
    {
        if (AppController.getUserData().isLogin()) {
            setupPagers();
            loginFragment.refreshMainData();
        } else {
            setupPagers();
            logoutFragment.onRefresh();
        }
    }

    /**
     * Starts MainInfoTask, which sends the device registration with the current registrationId.
     */
    public void requestMainInfo()
    {
        new MainInfoTask().execute();
    }

    public void showMainBanner(final MainTopBannerVO banner)
    {
        // Skipped when the banner was closed today (isDismissedToday), the same check
        // updateBannerVisibility and the setup use. The size is set only while the middle page is
        // current; on any other page the banner is hidden.
        if (bannerImage != null && !AppPreferences.getInstance().isDismissedToday(AppUtil.getTodayDate())) {
            // The banner's height is the display width times 0.13611111, truncated to an int; a
            // 1080-pixel-wide display gives about 147 pixels.
            if (1 == currentPage) {
                bannerLayout.setVisibility(View.VISIBLE);
                Display d = getWindowManager().getDefaultDisplay();
                Point p = new Point();
                d.getSize(p);

                float rate = 0.13611111f;
                int top_height = (int)(p.x * rate);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top_height);
                bannerLayout.setLayoutParams(param);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }

            // The link opens only while the banner is visible.
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerLayout.getVisibility() == View.VISIBLE) {
                        BannerLinkHandler.openBanner(RenewMainActivity.this, banner, "홈");
                    }
                }
            });

            if (bannerImage != null) {
                // The image is loaded as a bitmap, center-cropped, decoded as ARGB_8888, with a
                // placeholder shown until it arrives.
                com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> imageTypeRequest = requestManager.asBitmap().load(banner.getImageUrl());

                imageTypeRequest.centerCrop();
                imageTypeRequest.format(DecodeFormat.PREFER_ARGB_8888);
                imageTypeRequest.placeholder(DrawableRes.placeholder);
                imageTypeRequest.into(bannerImage);
            }
        }
    }

    public interface MainDataListener {
        void onResult(boolean success, MainInfoResponseVO mainInfoResponse);
    }

    /**
     * Sends the main-info request. With no response the user sees a short retry message and
     * listener gets false and null; otherwise it gets the parsed response together with that
     * response's success flag. listener must not be null.
     */
    public void requestMainData(final MainDataListener listener, final String registrationId)
    {
        new MainInfoRequest().request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject object) {
                if (object == null) {
                    Toast.makeText(RenewMainActivity.this, "다시 시도해 주세요.", Toast.LENGTH_SHORT).show();

                    listener.onResult(false, null);
                    return;
                }

                MainInfoResponseVO mainInfoResponse = JsonParser.parse(object.toString(), MainInfoResponseVO.class);
                if (mainInfoResponse.isSuccess()) {
                    listener.onResult(true, mainInfoResponse);
                } else {
                    listener.onResult(false, mainInfoResponse);
                }
            }
        }, registrationId);
    }

    /**
     * Sends the registration from a background thread. All result handling is done in the response
     * listener, and onPostExecute does nothing.
     */
    private class MainInfoTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            String appVersion = BalconyApplication.instance.getAppVersion();
            String userId = AppController.getUserData().getLoginUserId();
            // A logged-out user is sent with an empty id.
            if (userId == null) {
                userId = "";
            }

            AccountApi api = new AccountApi();
            api.sendRegistration(new AccountApi.ApiResponseListener() {
                @Override
                public void onResponse(AccountApi instance, int requestId, JSONObject jsonData) {
                    if (jsonData == null)
                        return ;

                    // The response is applied to whichever activity is current, which need not be
                    // this one. A missing result key throws JSONException, which is printed and
                    // otherwise ignored.
                    try {
                        AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonData);
                        if (AccountApi.REQUEST_REGISTRATION == requestId) {
                            if (jsonData.getString("result").equalsIgnoreCase("1")) {
                                AppController.getUserData().isLogin();
                            }
                        }
                    }
                    catch (JSONException e) {
                        System.out.println(e.getLocalizedMessage());
                    }
                }
            }, userId, registrationId, appVersion);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        }
    }

    /**
     * Reloads whichever middle fragment matches the login state now. It does not swap the page
     * shown in the pager; that needs rebuildPages.
     */
    public void refreshLoginFragment()
    {
        if (AppController.getUserData().isLogin()) {
            loginFragment.refreshMainData();
        } else {
            logoutFragment.refreshContent();
        }
    }

    public void setBottomLayoutVisibility(int visibillity)
    {
        bottomLayout = (LinearLayout)findViewById(IdRes.bottom_menu_layout);
        bottomLayout.setVisibility(visibillity);
    }

    /**
     * Slides the banner in or out. It returns without any change when the main response, its data
     * or its banner is missing, and an empty image url hides the banner at once without animation.
     */
    public void updateBannerVisibility(boolean visible)
    {
        if (AppController.getInstance().getMainResponse() == null) {
            return ;
        }

        if(AppController.getInstance().getMainResponse().getData() == null) {
            return ;
        }

        if (AppController.getInstance().getMainResponse().getData().getMainTopBannerVO() == null) {
            return ;
        }

        MainTopBannerVO banner = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();
        if (banner == null || banner.getImageUrl().isEmpty()) {
            bannerLayout.clearAnimation();
            bannerLayout.setVisibility(View.GONE);
            return ;
        }

        // While any banner animation runs, or when the banner was closed today, the banner is
        // hidden at once instead of animated. clearAnimation cuts a running animation off.
        if (bannerAnimating || AppPreferences.getInstance().isDismissedToday(AppUtil.getTodayDate())) {
            bannerLayout.clearAnimation();
            bannerLayout.setVisibility(View.GONE);
            return ;
        }

        // An animation starts only on a real change: showing from GONE or hiding from VISIBLE. A
        // banner already in the requested state is left alone. Both views' animations are cleared
        // first so that an older one does not keep running.
        if (visible && bannerLayout.getVisibility() == View.GONE) {
            bannerLayout.clearAnimation();
            contentLayout.clearAnimation();
            bannerLayout.startAnimation(bannerShowAnim);
            return ;
        }

        if (!visible && bannerLayout.getVisibility() == View.VISIBLE) {
            bannerLayout.clearAnimation();
            contentLayout.clearAnimation();
            bannerLayout.startAnimation(bannerHideAnim);
            return ;
        }
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public int getThirdTab()
    {
        return thirdTab;
    }

    public int getFirstTab()
    {
        return firstTab;
    }

    /**
     * Maps an incoming code to a first-tab sub-tab: 1 gives 1, 2 gives 3, 4 gives 4, 5 gives 2,
     * and any other code, 3 included, gives 0.
     */
    public int toFirstTabIndex(int tabIndex)
    {
        if (1 == tabIndex) {
            return 1;
        } else if (2 == tabIndex) {
            return 3;
        } else if (4 == tabIndex) {
            return 4;
        } else if (5 == tabIndex) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Codes 1 to 4 keep their number, 6 becomes 5, and any other code, 5 included, becomes 0.
     */
    public int toThirdTabIndex(int tabIndex)
    {
        if (1 == tabIndex) {
            return 1;
        } else if (2 == tabIndex) {
            return 2;
        } else if (3 == tabIndex) {
            return 3;
        } else if (4 == tabIndex) {
            return 4;
        } else if (6 == tabIndex) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Codes 1, 2, 5 and 7 give the fixed ids 2, 3, 1 and 4; codes 3, 4, 6 and 8 take their ids
     * from QuickMenuActivity; any other code gives 0.
     */
    public int toQuickMenuId(int tabIndex)
    {
        if (1 == tabIndex) {
            return 2;
        } else if (2 == tabIndex) {
            return 3;
        } else if (3 == tabIndex) {
            return QuickMenuActivity.getSectionPageIndex();
        } else if (4 == tabIndex) {
            return QuickMenuActivity.getOnecoinPageIndex();
        } else if (5 == tabIndex) {
            return 1;
        } else if (6 == tabIndex) {
            return QuickMenuActivity.getRentPageIndex();
        } else if (7 == tabIndex) {
            return 4;
        } else if (8 == tabIndex) {
            return QuickMenuActivity.getGiftPageIndex();
        } else {
            return 0;
        }
    }

    /**
     * String form of toThirdTabIndex: null gives 0, and "6" gives 5. A string that is not a whole
     * number makes Integer.valueOf throw NumberFormatException, which is not caught here.
     */
    public int parseSubTabIndex(String subId)
    {
        if (subId == null) {
            return 0;
        }

        int id = Integer.valueOf(subId);
        if (1 == id) {
            return 1;
        } else if (2 == id) {
            return 2;
        } else if (3 == id) {
            return 3;
        } else if (4 == id) {
            return 4;
        } else if (6 == id) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * String form of toQuickMenuId, with the same handling of null and non-numeric input as
     * parseSubTabIndex.
     */
    public int parseQuickMenuId(String subId)
    {
        if (subId == null) {
            return 0;
        }

        int id = Integer.valueOf(subId);
        if (1 == id) {
            return 2;
        } else if (2 == id) {
            return 3;
        } else if (3 == id) {
            return QuickMenuActivity.getSectionPageIndex();
        } else if (4 == id) {
            return QuickMenuActivity.getOnecoinPageIndex();
        } else if (5 == id) {
            return 1;
        } else if (6 == id) {
            return QuickMenuActivity.getRentPageIndex();
        } else if (7 == id) {
            return 4;
        } else if (8 == id) {
            return QuickMenuActivity.getGiftPageIndex();
        } else {
            return 0;
        }
    }

    /**
     * String form of toFirstTabIndex: "2" gives 3, "5" gives 2, and null gives 0.
     */
    public int parseTabIndex(String id)
    {
        if (id == null) {
            return 0;
        }

        int tabIndex = Integer.valueOf(id);
        if (1 == tabIndex) {
            return 1;
        }
        else if (2 == tabIndex) {
            return 3;
        }
        else if (4 == tabIndex) {
            return 4;
        }
        else if (5 == tabIndex) {
            return 2;
        }

        return 0;
    }

    /**
     * Reads the page extras, with -1 meaning absent. The renewMovelRecent flag first opens the
     * first tab's default view; after that, a third-tab index, if present, wins over a first-tab
     * index, so when both are set only the third tab is shown. The calls go through the activity
     * registered in AppController in onCreate.
     */
    public void handleIntentTabs()
    {
        int index = getIntent().getIntExtra(Globals.renewMainFlag, -1);
        int novel = getIntent().getIntExtra(Globals.renewMainNovelFlag, -1);

        boolean isMovel = getIntent().getBooleanExtra(Globals.renewMovelRecent, false);
        if(isMovel){
            AppController.getInstance().getRenewMainActivity().showFirstTabDefault();
        }
        if(-1 != index) {
            AppController.getInstance().getRenewMainActivity().showThirdTabSub(index);
        } else {
            if(-1 != novel) {
                AppController.getInstance().getRenewMainActivity().showFirstTab(novel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (1100 == requestCode) {
            if (0 == currentPage) {
                AppController.getUserData().isLogin();
            }
        }

        if (REQUEST_CHARGE == requestCode && resultCode == RESULT_OK)  {
            if (0 == currentPage) {
                AppController.getUserData().isLogin();
            }
        }

        // After a successful adult verification, if the middle page is shown and the user is
        // logged in, the user is marked adult and the pages are rebuilt.
        if (REQUEST_ADULT_AUTH == requestCode && resultCode == RESULT_OK) {
            if (1 == currentPage) {
                boolean isLogged = AppController.getUserData().isLogin();
                if (isLogged) {
                    AppController.getUserData().setAdultState(true);
                    rebuildPages();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // On the middle page, back asks whether to exit. Confirming logs out on the server; only a
        // response whose result is true clears the login state and cached responses, moves the
        // task back, finishes and ends the process. A null response or a false result leaves the
        // app open.
        if (currentPage == 1) {
            if (!this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(StringRes.app_name);
                builder.setMessage(StringRes.exit_confirm);
                builder.setPositiveButton(StringRes.exit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountApi api = new AccountApi();
                        api.logout(new AccountApi.ApiResponseListener() {
                            @Override
                            public void onResponse(AccountApi instance, int requestId, JSONObject jsonData) {
                                if (jsonData == null)
                                    return;

                                AppUtil.applyResponse(AppController.getInstance().getCurrentActivity(), jsonData);

                                try {
                                    if (jsonData.getBoolean("result") == true) {
                                        AppController.getUserData().setLoginState(false);
                                        AppController.getUserData().setLogout();
                                        AppController.getInstance().notifyUserInfoCleared();
                                        AppController.getInstance().clearUserResponses();
                                        moveTaskToBack(true);
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else {

            // On a side page, back shows the first tab's sub-tab 0 when the first-tab fragment
            // reports history, and otherwise returns to the middle page; this also applies on page
            // 2.
            if(firstFragment != null && firstFragment.hasHistory()){
                showFirstTab(0);
            }else{
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_new_main_holder);

        // Registered first, so that handleIntentTabs and the check in onResume can find this
        // activity.
        AppController.getInstance().setRenewMainActivity(this);
        requestManager = com.bumptech.glide.Glide.with(this);

        // This may send the registration before any page exists; the pages are built later, in
        // onResume.
        this.loadRegistrationId();

        AnalyticsUtil.logScreen(this, "MainPage");
    }

    @Override
    public void onPause()
    {
        super.onPause();

        hideOverlay();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // If no main activity is registered, the app restarts.
        if (AppController.getInstance().getRenewMainActivity() == null) {
            restartApp();
            return ;
        }

        // A cached main response together with both middle fragments means the pages are already
        // built, so nothing is redone. A cached response with no fragments clears the cached user
        // data and restarts the app.
        if (AppController.getInstance().getMainResponse() != null) {
            if (logoutFragment != null && loginFragment != null) {
                return;
            }
            AppController.getInstance().clearUserResponses();
            finish();
            restartApp();
            return ;
        }

        if (autoLoginInProgress)
            return ;

        // With auto-login on and no user logged in, the pages wait for the login outcome, and
        // handleIntentExtras is then called from autoLogin's callback. Otherwise the pages are
        // built at once and the extras are read right after, because actions use the fragments
        // that setupPagers creates.
        if (!AppController.getUserData().isLogin() && AppPreferences.getInstance().getBoolean("auto_login")) {
            autoLoginInProgress = true;
            autoLogin(new AutoLoginListener() {
                @Override
                @SuppressLint("InvalidAnalyticsName")
                public void onResult(boolean success) {
                    autoLoginInProgress = false;
                    setupPagers();
                    restoreCurrentPage();
                    setupTabListener();
                }
            });
        } else {
            setupPagers();
            restoreCurrentPage();
            setupTabListener();
            handleIntentExtras();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Discards everything the base class saved, fragment state included, so a recreated
        // activity gets an empty bundle and builds its pages anew in onResume.
        outState.clear();
    }

    public void showFirstTabTop()
    {
        viewPager.setCurrentItem(0);
    }

    public void showFirstTab(int index)
    {
        viewPager.setCurrentItem(0);
        firstFragment.showTab(index);
    }

    /**
     * An empty type means the All filter.
     */
    public void showFirstTabFiltered(int index, String type)
    {
        if (type.isEmpty()) {
            type = NovelFreePublishModel.EnumNovelFreePublishType.All.getType();
        }

        viewPager.setCurrentItem(0);
        firstFragment.showFiltered(index, type);
    }

    public void showFirstTabAndFlag(int index)
    {
        viewPager.setCurrentItem(0);
        firstFragment.showTab(index);
        firstFragment.setTopFlag(true);
    }

    /**
     * Sub-tab 4 with the top flag set; showFirstTabThree does the same for sub-tab 3.
     */
    public void showFirstTabFour()
    {
        viewPager.setCurrentItem(0);
        firstFragment.showTab(4);
        firstFragment.setTopFlag(true);
    }

    public void showFirstTabThree()
    {
        viewPager.setCurrentItem(0);
        firstFragment.showTab(3);
        firstFragment.setTopFlag(true);
    }

    /**
     * The route most third-tab actions take; thirdFragment must already exist, so setupPagers has
     * to have run.
     */
    public void showThirdTabSub(int index)
    {
        viewPager.setCurrentItem(2);
        thirdFragment.selectTab(index);
    }

    public void showFirstTabDefault()
    {
        viewPager.setCurrentItem(0);
        firstFragment.showDefault();
    }

    public void reloadMain(){
        openQuickMenu();
    }

    public void showThirdTabAndLoad()
    {
        viewPager.setCurrentItem(2);
        thirdFragment.reloadTab();
    }

    public interface AppTypeChangeListener {
        void onResult(boolean success, AppTypeChangeResult result);
    }

    /**
     * Asks the server to show the comics of another age type (my/change_show_status with the type's
     * code). The listener hears the parsed answer, or null when there was none.
     */
    public void requestAppTypeChange(final AppTypeChangeListener listener, String type)
    {
        ApiRequest request = new ApiRequest();
        request.setListner(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject object) {
                AppTypeChangeResult result = object == null ? null
                        : JsonParser.parse(object.toString(), AppTypeChangeResult.class);
                listener.onResult(result != null && result.isSuccess(), result);
            }
        });
        java.util.Map<String, String> params = ApiCall.commonParams();
        params.put("show_status", type);
        ApiCall.post(request, Globals.getInstance().getChangeShowStatus(), params);
    }

    /**
     * The server refused a type change until the user passes adult verification: the verification
     * opens, and on success the user is marked adult and the pages are built again.
     */
    public void handleNeedAdultAuth()
    {
        startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
            @Override
            public void succesAuth() {
                AppController.getUserData().setAdultState(true);
                rebuildPages();
            }

            @Override
            public void failAuth() {
            }
        });
    }

    /** The ten-days list of the home page: the third tab's free page. */
    public void openTenDaysList()
    {
        showThirdTabSub(0);
    }

    /** A "more" link of the home page: the third tab at that sub-tab. */
    public void moveToTab(int index)
    {
        showThirdTabSub(index);
    }

    public void openPaymentPage(Context context)
    {
        openChargePage();
    }

    public void openGoogleMenu(Activity activity)
    {
        openLeftMenu();
    }

    /** The main screen's guide, once: it is recorded as shown when it closes. */
    public void showGuide2(Activity activity)
    {
        ImageView guide = new ImageView(activity);
        guide.setImageResource(DrawableRes.guide_main);
        guide.setAdjustViewBounds(true);
        new AlertDialog.Builder(activity)
                .setView(guide)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppPreferences.getInstance().putBoolean("guide_main_02", true);
                    }
                })
                .show();
    }
}
