/*
 * Builds the logged-in home screen. It fetches one main payload, stores it in AppController, and
 * then fills every section (top and sale banners, ranking, several horizontal comic rows, menus,
 * popups and floating banners) by reading that stored response back. onCreateView, pull-to-refresh
 * and refreshMainData all go through requestMainData, whose success callback runs bindMainData;
 * that method calls each init method in a fixed order and hides the progress spinner last. A
 * CountDownTimer drives the top-banner tick. Listeners on the NestedScrollView track the scroll
 * offset, toggle the host activity's banner and bottom layout, and fade the recent or recommended
 * comic strip in and out.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseFragment;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BonusCoinVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainPresentInfoVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.TopBannerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.BannerRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.MainRequest;
import com.belnerix.bomtoon.lib.renewal.main.api.PresentRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.AppTypeChangeResult;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.TasteTagItemVO;
import com.belnerix.bomtoon.lib.renewal.main.view.BonusCoinFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.LoopFragmentViewPager;
import com.belnerix.bomtoon.lib.renewal.main.view.NoticePopupFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.PlusCoinPopupFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewCoinReceiveFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewFullPopupBannerFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewPopupBannerFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.SinbakFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicHorizontalAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ForUAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.MillionAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.SaleBannerAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.SinbakAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TasteTagAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.TenDaysAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ThemeAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.WaitFreeAdapter;
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;
import com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and data lists are kept as fields so that click, scroll and animation callbacks
 * created during one bind can reach them later. Each bind overwrites them from the response
 * currently stored in AppController.
 */
public class RenewalMainLoginFragment extends BaseFragment {
    com.asksira.loopingviewpager.LoopingViewPager top_banner_pager;
    RequestManager glideRequestManager;
    TopBannerAdapter top_banner_adapter;
    LinearLayout top_banner_container;
    com.belnerix.bomtoon.lib.webtoon.view.ThemeGridView themeGrid;
    RankAdapter rankAdapter;
    ThemeAdapter themeAdapter;
    com.asksira.loopingviewpager.LoopingViewPager sale_view_pager;
    SaleBannerAdapter sale_adapter;
    LinearLayout adult_auth_layout;
    RelativeLayout new_hot_clip_badge;

    private TextView presentCntTxt;

    private AppTypeAnimationBar appTypeBar;

    private LinearLayout menu_layout_sale_more;
    private LinearLayout menu_layout_quickmenu;
    private LinearLayout menu_layout_present;
    private LinearLayout menu_layout_card;
    private LinearLayout menu_layout_google;
    private LinearLayout menu_layout_help;
    private LinearLayout menu_layout_event;
    private LinearLayout ranking_layout;

    private LinearLayout saleBannerLayout;
    private LinearLayout sinbakLayout;

    private SinbakAdapter sinbakAdapter;
    private ArrayList<ArrayList<ComicItemVO>> sinbakComicLists = new ArrayList<>();
    private LoopFragmentViewPager sinbakViewPager;
    private TextView sinbakCountText;

    private ArrayList<ComicItemVO> tenDaysComics = new ArrayList<>();

    private LinearLayout ranking_layout_header;
    private RelativeLayout tenDaysLayout;
    private RecyclerView tendays_recyclerview;
    private LinearLayout ten_days_more_linearlayout;
    private ImageView img_left_bookmark;

    private ArrayList<ComicItemVO> waitFreeComicItems = new ArrayList<>();

    private RecyclerView waitFreeRecycler;
    private LinearLayout waitFreeMoreLayout;
    private LinearLayout waitFreeLayout;

    private ArrayList<ComicItemVO> waitFreeBomComicItems = new ArrayList<>();

    private RecyclerView waitFreeBomRecycler;
    private TextView waitFreeBomTitle;
    private LinearLayout waitFreeBomMoreLayout;
    private LinearLayout waitBomFreeLayout;

    private ArrayList<ComicItemVO> recentUpdateComicItems = new ArrayList<>();

    private RecyclerView recentUpdateRecycler;
    private TextView recentupdateTitle;
    private LinearLayout recentUpdateMoreLayout;
    private LinearLayout recentUpdateLayout;

    private ImageView recentComicThumb;
    private TextView recentComicTitle;
    private TextView recentComicRecommendAuthor;

    private RelativeLayout recommendLayout;


    /**
     * When true, the next timer tick is swallowed instead of calling onBannerTick. It starts true
     * and is set back to true only when a finger lifts off the top banner, so after a touch the
     * banner waits a full interval before the next tick takes effect.
     */
    private boolean firstTick = true;
    /**
     * Counts down 30 s and ticks every 5 s. CountDownTimer calls onTick right after start and then
     * about every 5 s, and onFinish starts it again, so ticking loops until cancel() is called.
     * Example: after a touch, the tick at 0 s is skipped by firstTick, the ticks that follow every
     * 5 s call onBannerTick, and the restart at 30 s ticks at once with firstTick already false,
     * so that tick also calls onBannerTick.
     */
    private CountDownTimer timer = new CountDownTimer(30000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!firstTick) {
                onBannerTick();
            }
            firstTick = false;
        }

        @Override
        public void onFinish() {
            timer.start();
        }
    };
    /**
     * The full ranking list is kept so the expand/collapse toggle can switch the adapter between a
     * short slice and all entries; rankExpanded records which one the adapter currently shows.
     */
    private ArrayList<ComicItemVO> rankComics = new ArrayList<>();
    private boolean rankExpanded = false;
    private LinearLayout rankMoreLayout;
    private ImageView rankMoreIcon;
    private RecyclerView rankRecycler;
    private TextView rankMoreText;
    private TextView millionMoreText1;
    private TextView millionMoreText2;

    private ArrayList<ComicItemVO> forUComics = new ArrayList<>();
    private RecyclerView forURecycler;
    private TextView forUNicknameText;
    private LinearLayout forULayout;

    private LinearLayout millionLayout1;
    private TextView millionTitle1;
    private RecyclerView millionRecycler1;
    private MillionAdapter millionAdapter1;
    private ArrayList<ComicItemVO> millionItems1 = new ArrayList<>();
    private LinearLayout millionLayout2;
    private TextView millionTitle2;
    private RecyclerView millionRecycler2;
    private MillionAdapter millionAdapter2;
    private ArrayList<ComicItemVO> millionItems2 = new ArrayList<>();
    private ArrayList<ComicItemVO> recommendComicItems = new ArrayList<>();
    private ArrayList<ThemeItemVO> newPdsPicks = new ArrayList<>();
    private LinearLayout newPdsLayout;
    private TextView themeMoreText;
    private LinearLayout menu_layout_pds;
    private LinearLayout menu_layout_menu3;
    private LinearLayout menu_layout_menu4;
    private LinearLayout menu_layout_menu5;
    private ArrayList<ComicItemVO> recentComicItems = new ArrayList<>();
    private RelativeLayout recentComicLayout;
    private TextView comic_type;

    private MainRequest mainRequest;
    private PresentRequest presentRequest;
    private BannerRequest bannerRequest;

    // Horizontal scroll offsets of the comic rows
    private int forUScrollX;
    /**
     * Each offset is reset to 0 when its row is bound and then summed from the dx values passed to
     * onScrolled, so it holds the row's scroll distance from its first item in pixels. The
     * edge-nudge logic in the scroll listeners reads it.
     */
    private int tenDaysScrollX;
    private int waitFreeBomScrollX;
    private int recentUpdateScrollX;


    /**
     * Supplies the host activity that is used for inflation, navigation, dialogs and fragment
     * transactions. requestMainData falls back to AppController's activity when this was not
     * called before loading starts.
     */
    public void setActivity(RenewMainActivity activity) {
        this.activity = activity;
    }

    public RenewalMainLoginFragment() {
        AppController.getInstance().getImageLoader();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because bindMainData and refreshPresentCount run
        // later from callbacks and both return early while it is null.
        rootView = inflater.inflate(R.layout.fragment_renewal_main_login, container, false);

        // The base class receives refreshListener together with the view, and that listener runs
        // when the user pulls to refresh.
        initRootView(rootView, refreshListener);
        glideRequestManager = Glide.with(getContext());

        // Popup dialogs left over from an earlier main screen are closed before loading, because
        // showPopupBanners skips a popup whenever a fragment with the same tag is still attached.
        dismissRenewPopups();
        // false marks this as a first load, so showPopupBanners may show a popup once binding
        // finishes.
        requestMainData(false);

        Globals.getInstance();
        return rootView;
    }
    /**
     * The swipe indicator is stopped at once because requestMainData shows its own progress
     * spinner during the reload.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
            RenewalMainLoginFragment.this.onRefresh();
        }
    };

    /**
     * Reassigned twice on each bind: initTasteTagLayout points it at the outer host layout, and
     * then initTasteTags points it at the container inside the newly inflated tag view.
     */
    private LinearLayout tasteTagContainer;
    private LinearLayout tasteSearchLayout;
    private RecyclerView tasteTagRecycler;
    private TextView tasteTagTitle;
    TasteTagAdapter tasteTagAdapter;
    /**
     * A fresh tag view is inflated on every bind and swapped into the host, so the previous one
     * and its adapter are dropped.
     */
    private View tasteTagView = null;
    /**
     * True from a touch-down or move until ACTION_UP on the scroll view. While it is true, scroll
     * changes do not toggle the activity banner, and the ACTION_UP handler makes that decision
     * once the finger lifts.
     */
    private boolean isTouching = false;
    /**
     * The last vertical offset reported by the scroll view. The ACTION_UP handler reads it to
     * decide whether the page rests at the very top.
     */
    private int scrollY = 0;

    /**
     * cancel drops any pending ticks before the countdown restarts from 30 s. firstTick is not
     * reset here, so the immediate tick after start already calls onBannerTick unless firstTick is
     * still true, as on the very first start or after a touch on the banner.
     */
    public void restartAutoScroll() {
        timer.cancel();
        timer.start();
    }

    /**
     * Called before each reload. initTopBanner starts the timer again through restartAutoScroll
     * once the new banner is bound.
     */
    public void stopAutoScroll() {
        timer.cancel();
    }

    /**
     * Requests the gift count only when the view exists, the activity is set and the activity
     * reports page 1 as current. In every other case nothing happens, so a resume while another
     * page is showing sends no request.
     */
    public void refreshPresentCount() {
        if (rootView == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.getCurrentPage() != 1) {
            return;
        }
        requestPresentCount(rootView);
    }

    /**
     * Ignored once destroyed is set, so a refresh arriving after teardown starts no request.
     * Passing false lets popup banners show again after a pull-to-refresh reload; super.onRefresh
     * then runs the base class's own refresh handling.
     */
    @Override
    public void onRefresh() {
        if (destroyed) {
            return;
        }

        stopAutoScroll();
        requestMainData(false);
        super.onRefresh();
    }

    /**
     * Every resume rechecks the gift badge and the stored purchase flags, so the payment prompt
     * appears again each time the screen returns while one of those flags is still set.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPresentCount();
        initCheckPending();
    }

    /**
     * Invoked once after the next successful bind and then cleared, so later reloads do not call
     * it again.
     */
    private RenewMainActivity.LoginCheckListener pendingCallback;

    public void setPendingCallback(RenewMainActivity.LoginCheckListener callback) {
        this.pendingCallback = callback;
    }

    /**
     * Every init step reads the response stored in AppController, so setMainResponse must run
     * before this is called. The steps look up their views from rootView on every call and
     * reinstall adapters and listeners. Popups are queued near the end, and hideProgress runs
     * last. When rootView is null the method returns at once and the spinner stays visible.
     */
    public void bindMainData(boolean isRefresh) {
        if (rootView == null) {
            return;
        }

        initScrollListeners(rootView);
        initTopBanner(rootView);
        initAppTypeBar(rootView);
        initRankComics(rootView);
        openMainTopBanner();
        initWaitFreeBelneRix(rootView);
        initSaleBanners(rootView);
        initMenuButtons(rootView);

        initSinbakBanners(rootView);
        initTenDaysComics(rootView);
        initWaitFreeComics(rootView);

        initRecentUpdate(rootView);
        initForUComics(rootView);

        initMiddleBanner(rootView);

        initMillionComics1(rootView);
        initMillionComics2(rootView);

        initNewPdsPicks(rootView);
        initBottomBanner(rootView);
        showFooterLayout(rootView);

        initRecentComic(rootView);
        showBonusCoinPopups();
        showNoticePopup(rootView);
        initFloatingBanner(rootView);
        showPopupBanners(isRefresh);

        applyFreeCoin();
        initTasteTagLayout(rootView);

        hideProgress();
    }

    /**
     * Prompts only for a logged-in user on the Google package whose stored user_id matches the
     * current login id, so flags saved under another account are ignored. Any of need_recovery,
     * need_pending or need_consume takes priority over start_purchase. Each prompt has its own
     * fixed message, and its confirm button opens the payment page through the activity and then
     * closes the dialog.
     */
    private void initCheckPending() {
        if (AppController.getUserData().isLogin() && Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
            if (AppPreferences.getInstance().getString("user_id", "").equals(AppController.getUserData().getLoginUserId())) {

                if (AppPreferences.getInstance().getBoolean("need_recovery")
                        || AppPreferences.getInstance().getBoolean("need_pending")
                        || AppPreferences.getInstance().getBoolean("need_consume")) {

                    AppUtil.showConfirmDialog(getActivity(), "미확인 구매건이 있습니다. 결제창으로 이동하시겠습니까?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.openPaymentPage(getActivity());
                            dialog.dismiss();
                        }
                    });
                } else if (AppPreferences.getInstance().getBoolean("start_purchase")) {
                    AppUtil.showConfirmDialog(getActivity(), "진행중인 결제가 있습니다. 결제창에서 상품을 클릭해주세요", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.openPaymentPage(getActivity());
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands the payload's top banner to the activity only when one exists and its image URL is not
     * empty; otherwise nothing is shown.
     */
    private void openMainTopBanner() {
        MainTopBannerVO nBanner = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();
        if (nBanner == null || nBanner.getImageUrl().isEmpty())
            return;

        activity.showMainBanner(nBanner);
    }

    /**
     * Builds one SinbakFragment page for each inner list of the new-comic payload, with a matching
     * indicator dot; a missing or empty payload hides the whole section. The count label shows the
     * payload's total new-comic count, not the number of pages: a total of 37 is displayed as +37.
     * Tapping the label opens the comic grid with code 100 and an empty extra argument.
     */
    private void initSinbakBanners(View rootView) {
        sinbakComicLists = AppController.getInstance().getMainResponse().getData().getSinbakComics();

        sinbakLayout = rootView.findViewById(R.id.sinbak_title_layout);

        if (sinbakComicLists == null || sinbakComicLists.size() == 0) {
            sinbakLayout.setVisibility(View.GONE);
            return;
        } else {
            sinbakLayout.setVisibility(View.VISIBLE);
        }

        sinbakCountText = rootView.findViewById(R.id.sinbak_count_text);
        int totalCount = AppController.getInstance().getMainResponse().getData().getNewComicItemCount();
        sinbakCountText.setText("+" + totalCount);

        sinbakCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewalComicGridActivity.start(activity,
                        activity.getResources().getString(R.string.sinbak_title),
                        100, "");
            }
        });

        sinbakViewPager = rootView.findViewById(R.id.sinbak_for_home_layout_pager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // pages does not recreate their fragments.
        sinbakViewPager.setOffscreenPageLimit(3);
        List<Fragment> fragments = new ArrayList<>();
        for (ArrayList<ComicItemVO> comicItems : sinbakComicLists) {
            Fragment sinbakFragment = SinbakFragment.newInstance(comicItems, activity,
                    activity.getResources().getString(R.string.scrool_edit_item_list));
            sinbakFragment.setArguments(activity.getIntent().getExtras());
            fragments.add(sinbakFragment);
        }
        sinbakAdapter = new SinbakAdapter(activity.getSupportFragmentManager(), fragments);

        // Any exception thrown while attaching the adapter makes the activity restart the app
        // instead of leaving the section half built.
        try {
            sinbakViewPager.setAdapter(sinbakAdapter);
        } catch (Exception e) {
            activity.restartApp();
        }

        CircleAnimIndicator indicatorLayout = rootView.findViewById(R.id.sinbak_for_home_layout_indicator);
        // Old dots are removed before initIndicators, so a rebind does not append a second set to
        // the indicator.
        indicatorLayout.removeAllViews();
        indicatorLayout.setItemMargin(6);
        indicatorLayout.setCircleSize(1f);
        indicatorLayout.setAnimDuration(150);
        indicatorLayout.initIndicators(sinbakComicLists.size(), R.drawable.bookmark_line_gray, R.drawable.bookmark_line_red);
        final CircleAnimIndicator indicator = indicatorLayout;
        sinbakViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // On every scroll state change the parent is asked not to intercept touches, so a
                // horizontal swipe stays with the pager instead of being taken over by the
                // vertical scroll view.
                sinbakViewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.selectPosition(sinbakViewPager.getIndicatorPosition());
            }
        });
    }

    /**
     * Wires the taste-tag strip inside the view that initTasteTagLayout inflated. The search row
     * opens the tag search screen with a null argument, and the horizontal list shows the
     * payload's tag items. The title string is parsed with Html.fromHtml, so its resource may
     * contain markup.
     */
    private void initTasteTags(View rootView) {
        MainResponseVO data = AppController.getInstance().getMainResponse();
        ArrayList<TasteTagItemVO> tasteTagVOS = data.getData().getTasteTagItemVO();

        tasteTagContainer = rootView.findViewById(R.id.taste_tag_container);
        tasteSearchLayout = rootView.findViewById(R.id.taste_search_layout);
        tasteTagTitle = rootView.findViewById(R.id.taste_tag_title);
        tasteTagRecycler = rootView.findViewById(R.id.taste_tag_recycler);
        tasteTagContainer.setVisibility(View.VISIBLE);

        tasteSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagTasteSearchActivity.start(activity, null);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(tasteTagRecycler.getContext());
        // 0 is the value of LinearLayoutManager.HORIZONTAL, so the tags are laid out in one row.
        linearLayoutManager.setOrientation(0);
        tasteTagRecycler.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list's scrolls are not passed on to the enclosing
        // NestedScrollView.
        tasteTagRecycler.setNestedScrollingEnabled(false);
        tasteTagAdapter = new TasteTagAdapter(activity, tasteTagVOS);
        tasteTagRecycler.setAdapter(tasteTagAdapter);
        tasteTagTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.taste_tag_title)));

        tasteTagRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every intercepted touch asks the parents to stop intercepting, so the whole
                // gesture stays with the tag list while items still receive their touches.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return false; // 이벤트 처리 안함 (자식에게 넘김)
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Replaces the contents of the host layout with a newly inflated tag view and then binds it;
     * initTasteTags looks up its ids inside that inflated view, not in rootView. Inflating with a
     * null parent drops the layout's root layout parameters, so addView applies the host's default
     * ones.
     */
    private void initTasteTagLayout(View rootView) {
        tasteTagContainer = rootView.findViewById(R.id.taste_tag_container_layout);
        tasteTagContainer.setVisibility(View.VISIBLE);
        tasteTagView = activity.getLayoutInflater().inflate(R.layout.view_taste_tag, null);

        tasteTagContainer.removeAllViews();

        tasteTagContainer.addView(tasteTagView);

        initTasteTags(tasteTagView);

    }

    /**
     * The row appears only when the payload enables it and also has at least one comic; failing
     * either check hides it. The more button opens the ten-days list through the activity, and an
     * item click opens the tapped comic's episode list.
     */
    private void initTenDaysComics(View rootView) {
        tenDaysComics = AppController.getInstance().getMainResponse().getData().getTenDaysComics();
        tenDaysLayout = rootView.findViewById(R.id.ten_days_layout_id2);
        ten_days_more_linearlayout = rootView.findViewById(R.id.ten_days_more_linearlayout);

        if (!AppController.getInstance().getMainResponse().getData().isShowTenDays()) {
            tenDaysLayout.setVisibility(View.GONE);
            return;
        } else {
            if (tenDaysComics == null || tenDaysComics.size() == 0) {
                tenDaysLayout.setVisibility(View.GONE);
                return;
            }
        }

        tenDaysLayout.setVisibility(View.VISIBLE);
        tendays_recyclerview = rootView.findViewById(R.id.id_tenday_recyclerview0);
        tendays_recyclerview.setHasFixedSize(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        tendays_recyclerview.setLayoutManager(gridLayoutManager);
        tendays_recyclerview.setItemAnimator(new DefaultItemAnimator());
        ten_days_more_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openTenDaysList();
            }
        });
        // Reset on each bind because a new layout manager and adapter start at the first item.
        tenDaysScrollX = 0;

        TenDaysAdapter tendays_adapter = new TenDaysAdapter(activity, tenDaysComics, R.layout.main_horizontal_comic_list_item_renewal_type_2);
        tendays_adapter.setOnItemClickListener(new TenDaysAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RenewalEpisodeListActivity.startEpisodeList(activity, tenDaysComics.get(position).getComicId(), activity.getResources().getString(R.string.scrool_edit_item_list));
            }
        });
        tendays_recyclerview.setAdapter(tendays_adapter);

        // Clearing first keeps a rebind from stacking a second listener that would add every dx
        // twice to the shared offset.
        tendays_recyclerview.clearOnScrollListeners();
        // Keeps the row one pixel away from both ends. At the right end scrollBy(-1, 0) steps
        // back, and when the summed offset is 0 scrollBy(1, 0) steps forward. Each scrollBy fires
        // onScrolled again with a dx of -1 or 1. Example: scrolling back to the start brings the
        // offset to 0, the nudge moves it to 1, and the repeated callback finds 1 and stops.
        tendays_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int rdx, int rdy) {
                super.onScrolled(recyclerView, rdx, rdy);
                tenDaysScrollX += rdx;

                if (!recyclerView.canScrollHorizontally(1)) {
                    tendays_recyclerview.scrollBy(-1, 0);
                }

                if (tenDaysScrollX == 0) {
                    tendays_recyclerview.scrollBy(1, 0);
                }
            }

        });
    }

    /**
     * Shows one bottom banner chosen at random from the payload list on each bind, at full width
     * and at a height of 0.375 of the screen width, so 405 px on a 1080 px display. A missing list
     * returns after the layout was emptied, without changing its visibility, while an empty list
     * hides the layout.
     */
    private void initBottomBanner(View rootView) {
        LinearLayout right_banner_layout = rootView.findViewById(R.id.id_00_r_banner_layout);
        right_banner_layout.removeAllViews();

        ArrayList<BottomBannerItemVO> bottomBannerItemVOS = AppController.getInstance().getMainResponse().getData().getBottomBanner();
        if (bottomBannerItemVOS == null) return;
        if (bottomBannerItemVOS.size() == 0) {
            right_banner_layout.setVisibility(View.GONE);
            return;
        }
        Random rn;
        rn = new Random();
        // nextInt returns a value from 0 to size - 1, and the empty-list check above guarantees
        // that size is at least 1.
        int p = rn.nextInt(bottomBannerItemVOS.size());

        final BottomBannerItemVO rightBanner = bottomBannerItemVOS.get(p);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = (int) (size.x * 0.375f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        ImageView bannerImage = new ImageView(activity);
        // Glide loads the image with centerCrop and shows the noimg drawable until it is ready;
        // the black background shows behind it.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> rightIamge_view = glideRequestManager.load(rightBanner.getImageUrl());
        rightIamge_view.centerCrop();
        rightIamge_view.placeholder(R.drawable.noimg);

        rightIamge_view.into(bannerImage);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImage.setBackgroundColor(Color.BLACK);
        bannerImage.setLayoutParams(params);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerLinkHandler.openBottomBanner(activity, rightBanner);
            }
        });

        right_banner_layout.setVisibility(View.VISIBLE);
        right_banner_layout.addView(bannerImage);
    }

    private void showFooterLayout(View rootView) {
        LinearLayout footerLaytout = rootView.findViewById(R.id.footer_layout2);
        footerLaytout.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the middle banner as one full-width image when it has exactly one link, and as two
     * equal halves for any larger count. Both variants are about 5/12 of the screen width high,
     * roughly 450 px on a 1080 px display. The layout is emptied first, so a missing banner or a
     * link count of zero leaves nothing visible. Clicks go to BannerLinkHandler.openMiddleBanner
     * with true for the single or left image and false for the right one.
     */
    private void initMiddleBanner(View rootView) {
        LinearLayout layout = rootView.findViewById(R.id.middle_banner_layout);
        layout.removeAllViews();

        final MiddleBannerItemVO bannerVO = AppController.getInstance().getMainResponse().getData().getMiddleBanner();
        if (bannerVO == null) {
            return;
        }
        if (bannerVO.getLinkCount() == 0) {
            return;
        }

        if (bannerVO.getLinkCount() == 1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = (int) (size.x * 0.41666666f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerLinkHandler.openMiddleBanner(activity, bannerVO, true, activity.getResources().getString(R.string.scrool_edit_item_list));
                }
            });
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> leftRequest = glideRequestManager.asBitmap().load(bannerVO.getLeftImageUrl());
            leftRequest.centerCrop();
            // Asks Glide to decode the bitmap in 32-bit ARGB.
            leftRequest.format(DecodeFormat.PREFER_ARGB_8888);
            leftRequest.placeholder(R.drawable.noimg);
            leftRequest.into(imageView);

            layout.addView(imageView);
        } else  {
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setBackgroundColor(Color.BLACK);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            int height = (int) (size.x * 0.41666666f);
            // A width of 0 with weight 1 on both images splits the row's width equally between
            // them; the two views share this one LayoutParams object.
            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, height, 1f);

            ImageView leftImageView = new ImageView(activity);
            leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            leftImageView.setBackgroundColor(Color.WHITE);
            leftImageView.setLayoutParams(weightParams);
            leftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerLinkHandler.openMiddleBanner(activity, bannerVO, true, activity.getResources().getString(R.string.scrool_edit_item_list));
                }
            });
            linearLayout.addView(leftImageView);
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> leftRequest = glideRequestManager.asBitmap().load(bannerVO.getLeftImageUrl());
            leftRequest.centerCrop();
            DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
            leftRequest.format(format);
            int placeholder = R.drawable.noimg;
            leftRequest.placeholder(placeholder);
            leftRequest.into(leftImageView);

            ImageView rightImageView = new ImageView(activity);
            rightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightImageView.setBackgroundColor(Color.WHITE);
            rightImageView.setLayoutParams(weightParams);
            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerLinkHandler.openMiddleBanner(activity, bannerVO, false, activity.getResources().getString(R.string.scrool_edit_item_list));
                }
            });
            linearLayout.addView(rightImageView);
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> rightRequest = glideRequestManager.asBitmap().load(bannerVO.getRightImageUrl());
            rightRequest.centerCrop();
            rightRequest.format(format);
            rightRequest.placeholder(placeholder);
            rightRequest.into(rightImageView);
            layout.addView(linearLayout);


        }


    }

    /**
     * Returns the last y stored by the scroll listener, or 0 before any scroll has happened.
     */
    public int getScrollY() {
        return scrollY;
    }

    /**
     * Acts only when the payload's free coin value is positive: it switches AppController's
     * permission on and then passes the value to onLevelChanged. Returns without effect when no
     * response has been stored yet.
     */
    public void applyFreeCoin() {
        int freeCoin;
        if (AppController.getInstance().getMainResponse() == null) {
            return;
        }

        freeCoin = AppController.getInstance().getMainResponse().getData().getFreeCoin();

        if (freeCoin > 0) {
            AppController.getInstance().onPermissionChanged(true);
            AppController.getInstance().onLevelChanged(freeCoin);
        }
    }

    /**
     * Works like onRefresh but passes true, so the reload shows no popup banners; it is also
     * ignored after destroy.
     */
    public void refreshMainData() {
        if (destroyed) {
            return;
        }

        stopAutoScroll();
        requestMainData(true);
    }

    /**
     * Closes the full popup, the regular popup and the plus-coin dialog, each found by its tag,
     * when present. Exceptions from dismiss are swallowed, so one failing dialog does not stop the
     * others from closing. Does nothing while activity is unset.
     */
    private void dismissRenewPopups() {
        if (activity == null) return;
        FragmentManager _fm = activity.getSupportFragmentManager();

        if (_fm.findFragmentByTag("renewFullPopupBanner") != null) {
            DialogFragment fullBanner = (DialogFragment) _fm.findFragmentByTag("renewFullPopupBanner");
            if (fullBanner != null) {
                try {
                    fullBanner.dismiss();
                } catch (Exception e) {
                }
            }
        }

        if (_fm.findFragmentByTag("renewPopupBanner") != null) {
            DialogFragment popupBanner = (DialogFragment) _fm.findFragmentByTag("renewPopupBanner");
            if (popupBanner != null) {
                try {
                    popupBanner.dismiss();
                } catch (Exception e) {
                }
            }
        }

        if (_fm.findFragmentByTag("plusCoinBigPopupDialog") != null) {
            DialogFragment bigPopup = (DialogFragment) _fm.findFragmentByTag("plusCoinBigPopupDialog");
            if (bigPopup != null) {
                try {
                    bigPopup.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows a progress spinner and fetches the main payload. On a true "result" the parsed
     * response is stored in AppController before bindMainData, because every init method reads it
     * from there rather than from a parameter. A null response or a JSONException hides the
     * spinner, and a false "result" skips binding and hides it. isRefresh only decides whether popup banners
     * are shown.
     */
    private void requestMainData(boolean isRefresh) {
        // Falls back to AppController's activity, so showProgress and the later callbacks have a
        // host even when setActivity was never called.
        if (activity == null) {
            activity = AppController.getInstance().getRenewMainActivity();
        }
        showProgress(R.layout.progress_spinner, activity.getResources().getString(R.string.loading_in_progress), activity);
        mainRequest = new MainRequest();
        mainRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                if (response == null) {
                    hideProgress();
                    return;
                }

                try {
                    if (response.getBoolean("result")) {
                        MainResponseVO mainResponse = JsonParser.fromJson(response.toString(), MainResponseVO.class);
                        AppController.getInstance().setMainResponse(mainResponse);

                        bindMainData(isRefresh);
                        if (pendingCallback != null) {
                            pendingCallback.onLoggedIn();
                            pendingCallback = null;
                        }
                    } else {
                        hideProgress();
                    }
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Fills the personalized row. The nickname label receives the login nickname plus a fixed
     * suffix before the empty check runs, so it is set even when the row ends up hidden. Item
     * clicks open the tapped comic's episode list, and the scroll listener applies the same
     * one-pixel edge nudge as the ten-days row, using forUScrollX.
     */
    private void initForUComics(View rootView) {
        forURecycler = rootView.findViewById(R.id.id_foru_recyclerview0);
        forUNicknameText = rootView.findViewById(R.id.foru_nickname_text);
        forUNicknameText.setText(AppController.getUserData().getLoginUserNickName() + "님,");

        forUComics = AppController.getInstance().getMainResponse().getData().getForUComics();
        forULayout = rootView.findViewById(R.id.ForULayout);

        if (forUComics == null || forUComics.size() == 0) {
            forULayout.setVisibility(View.GONE);
            return;
        } else {
            forULayout.setVisibility(View.VISIBLE);
        }

        forURecycler.setHasFixedSize(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        forURecycler.setLayoutManager(gridLayoutManager);
        forURecycler.setItemAnimator(new DefaultItemAnimator());

        forUScrollX = 0;
        ForUAdapter forUAdapter = new ForUAdapter(activity, forUComics, R.layout.main_horizontal_comic_list_item_foru);
        forUAdapter.setOnItemClickListener(new ForUAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RenewalEpisodeListActivity.startEpisodeList(activity,
                        forUComics.get(position).getComicId(),
                        activity.getResources().getString(R.string.scrool_edit_item_list));
            }
        });
        forURecycler.setAdapter(forUAdapter);
        forURecycler.clearOnScrollListeners();
        forURecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int rdx, int rdy) {
                super.onScrolled(recyclerView, rdx, rdy);
                forUScrollX += rdx;

                if (!recyclerView.canScrollHorizontally(1)) {
                    forURecycler.scrollBy(-1, 0);
                }

                if (forUScrollX == 0) {
                    forURecycler.scrollBy(1, 0);
                }
            }
        });
    }

    /**
     * Binds the first entry (index 0) of the million section: its title, a more link and a
     * vertical comic list. A missing or empty section list hides the block.
     */
    private void initMillionComics1(View rootView) {
        millionLayout1 = rootView.findViewById(R.id.million_banner_layout1);

        if (AppController.getInstance().getMainResponse().getData().getMillionComics() == null || AppController.getInstance().getMainResponse().getData().getMillionComics().size() == 0) {
            millionLayout1.setVisibility(View.GONE);
            return;
        } else {
            millionLayout1.setVisibility(View.VISIBLE);
        }

        millionTitle1 = rootView.findViewById(R.id.million_banner_title_text1);
        millionMoreText1 = rootView.findViewById(R.id.millionMoreText1);
        millionMoreText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the section from AppController again, so it uses the response
                // that is stored at click time and opens the comic list with code 101 and that
                // entry's index.
                RenewalComicListActivity.start(activity,
                        AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(),
                        101,
                        AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex());
            }
        });
        millionItems1 = AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getComicItem();
        millionRecycler1 = rootView.findViewById(R.id.million_banner_recycler_view1);
        // Default vertical layout with nested scrolling off, so scrolling is left to the outer
        // scroll view.
        millionRecycler1.setLayoutManager(new LinearLayoutManager(millionRecycler1.getContext()));
        millionRecycler1.setNestedScrollingEnabled(false);
        if (millionItems1.size() > 4) {
            millionAdapter1 = new MillionAdapter(getActivity(), R.layout.totaltop10_comic_item, new ArrayList<>(millionItems1.subList(0, 3)), activity.getResources().getString(R.string.scrool_edit_item_list));
        } else {
            millionAdapter1 = new MillionAdapter(getActivity(), R.layout.totaltop10_comic_item, millionItems1, activity.getResources().getString(R.string.scrool_edit_item_list));
        }

        millionTitle1.setText(AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle());
        millionRecycler1.setAdapter(millionAdapter1);

    }

    /**
     * Same as initMillionComics1 but for the entry at index 1. It needs at least two entries, so a
     * single entry shows only the first block and hides this one.
     */
    private void initMillionComics2(View rootView) {
        millionLayout2 = rootView.findViewById(R.id.million_banner_layout2);

        if (AppController.getInstance().getMainResponse().getData().getMillionComics() == null || AppController.getInstance().getMainResponse().getData().getMillionComics().size() < 2) {
            millionLayout2.setVisibility(View.GONE);
            return;
        } else {
            millionLayout2.setVisibility(View.VISIBLE);
        }

        millionTitle2 = rootView.findViewById(R.id.million_banner_title_text2);
        millionMoreText2 = rootView.findViewById(R.id.millionMoreText2);
        millionMoreText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalComicListActivity.start(activity,
                        AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getTitle(),
                        101,
                        AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getIndex());
            }
        });
        millionItems2 = AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getComicItem();
        millionRecycler2 = rootView.findViewById(R.id.million_banner_recycler_view2);
        millionRecycler2.setLayoutManager(new LinearLayoutManager(millionRecycler2.getContext()));
        millionRecycler2.setNestedScrollingEnabled(false);
        if (millionItems2.size() > 4) {
            millionAdapter2 = new MillionAdapter(getActivity(), R.layout.totaltop10_comic_item, new ArrayList<>(millionItems2.subList(0, 3)), activity.getResources().getString(R.string.scrool_edit_item_list));
        } else {
            millionAdapter2 = new MillionAdapter(getActivity(), R.layout.totaltop10_comic_item, millionItems2, activity.getResources().getString(R.string.scrool_edit_item_list));
        }

        millionTitle2.setText(AppController.getInstance().getMainResponse().getData().getMillionComics().get(1).getTitle());
        millionRecycler2.setAdapter(millionAdapter2);

    }

    /**
     * Adds a NoticePopupFragment dialog only when the payload's notice has a URL and no fragment
     * tagged noticebanner is attached yet, so a rebind does not stack a second copy.
     * commitAllowingStateLoss lets the add run even after the activity saved its state; such an
     * add is not restored with that state.
     */
    private void showNoticePopup(View rootView) {
        final NoticePopupItemVO noticePopupItem = AppController.getInstance().getMainResponse().getData().getNoticePopupItemVO();

        if (noticePopupItem == null) {
            return;
        }

        if (noticePopupItem.getUrl() == null) {
            return;
        }

        FragmentManager _fm = activity.getSupportFragmentManager();
        if (_fm.findFragmentByTag("noticebanner") != null) {
            return;
        }

        NoticePopupFragment frag = new NoticePopupFragment();
        frag.setActivity(activity);
        frag.setCancelable(true);

        final FragmentTransaction ft = _fm.beginTransaction();
        ft.add(frag, "noticebanner");
        ft.commitAllowingStateLoss();

    }

    private RenewMainActivity activity;

    /**
     * Shows the new picks in the theme grid when the list is non-empty and hides the block
     * otherwise. The more label counts getMainThemes, a different list from the picks shown in the
     * grid, and its click opens the picks list with code 100 and 0.
     */
    private void initNewPdsPicks(View rootView) {
        newPdsPicks = AppController.getInstance().getMainResponse().getData().getNewPdsPicks();
        newPdsLayout = rootView.findViewById(R.id.new_pds_layout);

        if (newPdsPicks == null || newPdsPicks.size() == 0) {
            newPdsLayout.setVisibility(View.GONE);
            return;
        }

        newPdsLayout.setVisibility(View.VISIBLE);


        themeMoreText = rootView.findViewById(R.id.theme_more_text);
        themeMoreText.setText("+" + AppController.getInstance().getMainResponse().getData().getMainThemes().size());
        themeMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalMainPdsPickListActivity.start(activity,
                        activity.getResources().getString(R.string.new_theme_comic),
                        100, 0);
            }
        });

        themeGrid = rootView.findViewById(R.id.theme_grid);
        themeAdapter = new ThemeAdapter(activity, newPdsPicks, R.layout.grid_renewal_theme_item, activity.getResources().getString(R.string.new_theme_comic), 100, 0);
        // The null check covers a layout without theme_grid; when it is found, setExpanded(true)
        // is set before the adapter is attached.
        if (themeGrid != null) {
            themeGrid.setExpanded(true);
            themeGrid.setAdapter(themeAdapter);
        }

    }

    /**
     * Finds the quick-menu buttons and routes each one through RenewMainActivity. Most call
     * openQuickMenu with a fixed index or one taken from QuickMenuActivity; the card button
     * launches OfferwallActivity and the Google button opens the Google menu. The adult-auth
     * button shows only for an adult user who has not passed adult authentication and is not on
     * the Google package, and in that case the hot-clip badge follows isNewHotClip.
     */
    private void initMenuButtons(View rootView) {
        menu_layout_sale_more = rootView.findViewById(R.id.menu_layout_sale_more);

        menu_layout_help = rootView.findViewById(R.id.menu_layout_help);
        menu_layout_event = rootView.findViewById(R.id.menu_layout_event);
        menu_layout_card = rootView.findViewById(R.id.menu_layout_card);
        menu_layout_google = rootView.findViewById(R.id.menu_layout_google);

        adult_auth_layout = rootView.findViewById(R.id.adult_auth_layout);
        new_hot_clip_badge = rootView.findViewById(R.id.new_hot_clip_badge);
        menu_layout_menu3 = rootView.findViewById(R.id.menu_layout_menu3);
        menu_layout_menu4 = rootView.findViewById(R.id.menu_layout_menu4);
        menu_layout_menu5 = rootView.findViewById(R.id.menu_layout_menu5);
        menu_layout_present = rootView.findViewById(R.id.menu_layout_present);
        menu_layout_quickmenu = rootView.findViewById(R.id.menu_layout_quickmenu);

        menu_layout_pds = rootView.findViewById(R.id.menu_layout_menu7);
        presentCntTxt = rootView.findViewById(R.id.present_cnt_txt);

        if (AppController.getUserData().isAdultUser()) {
            if (!AppController.getUserData().isAdultAuth()) {
                if (Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
                    adult_auth_layout.setVisibility(View.VISIBLE);
                    new_hot_clip_badge.setVisibility(
                            AppController.getInstance().getMainResponse().getData().isNewHotClip() ? View.VISIBLE : View.GONE);
                } else {
                    adult_auth_layout.setVisibility(View.GONE);
                }
            } else {
                adult_auth_layout.setVisibility(View.GONE);
            }

        } else {
            adult_auth_layout.setVisibility(View.GONE);
        }
        menu_layout_sale_more.setVisibility(View.VISIBLE);
        MainPresentInfoVO presentInfoVO = AppController.getInstance().getMainResponse().getData().getMainPresentInfoVO();
        // The count is written only when it is positive, so a zero leaves whatever text the label
        // already holds, from the layout or from an earlier bind.
        if (presentInfoVO.getMyPresentCnt() > 0) {
            presentCntTxt.setText(String.valueOf(presentInfoVO.getMyPresentCnt()));
        }
        menu_layout_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openGoogleMenu(activity);
            }
        });
        menu_layout_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferwallActivity.launch(activity);
            }
        });
        menu_layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(0);
            }
        });
        adult_auth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(4);
            }
        });
        menu_layout_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(2);
            }
        });
        menu_layout_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(3);
            }
        });
        menu_layout_menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(QuickMenuActivity.getSectionPageIndex());
            }
        });
        menu_layout_menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(QuickMenuActivity.getOnecoinPageIndex());
            }
        });
        menu_layout_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(1);
            }
        });
        menu_layout_quickmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(QuickMenuActivity.getRentPageIndex());
            }
        });
        menu_layout_pds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQuickMenu(QuickMenuActivity.getGiftPageIndex());
            }
        });
    }

    /**
     * Hidden on the Google package. Otherwise the bar shows the user's stored age type and offers
     * three choices: the first requests PERFECT, the second ALLAGE and the third ADULT. Tapping
     * the type that is already active only renders the bar again. On a successful change the new
     * type is set on the bar and on the user data, cached responses are cleared and the main
     * screen reloads; every failure keeps the old type and renders the bar again.
     */
    private void initAppTypeBar(View rootView) {
        appTypeBar = rootView.findViewById(R.id.app_type_bar);
        if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            appTypeBar.setVisibility(View.GONE);
            return;
        }
        appTypeBar.setVisibility(View.VISIBLE);
        appTypeBar.setAppType(AppController.getUserData().getAppAgeType());
        if (AppTypeAnimationBar.enumAppType.ALLAGE == AppController.getUserData().getAppAgeType()) {
            appTypeBar.updateTypeView();
        } else {
            appTypeBar.updateTypeView();
        }

        appTypeBar.setAppTypeClickListner(new AppTypeAnimationBar.AppTypeListener() {
            @Override
            public void onFirstSelected() {
                AppTypeAnimationBar.enumAppType appType = appTypeBar.getAppType();
                AppTypeAnimationBar.enumAppType type = AppTypeAnimationBar.enumAppType.PERFECT;
                if (appType == type) {
                    appTypeBar.setAppType(type);
                    appTypeBar.updateTypeView();
                    return;
                }
                // PERFECT may be requested directly only by adult users; anyone else must pass
                // startAdultAuth first, and the request follows only from succesAuth.
                if (AppController.getUserData().isAdultUser()) {
                    activity.requestAppTypeChange(new RenewMainActivity.AppTypeChangeListener() {
                        @Override
                        public void onResult(boolean success, AppTypeChangeResult result) {
                            // A null result counts as a failed call and shows the fixed retry
                            // toast.
                            if (result == null) {
                                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (result.isSuccess()) {
                                AppTypeAnimationBar.enumAppType newType = AppTypeAnimationBar.enumAppType.PERFECT;
                                appTypeBar.setAppType(newType);
                                appTypeBar.updateTypeView();
                                AppController.getUserData().setAppAgeType(newType);
                                // Cached responses are cleared before reloadMain so the reload
                                // does not reuse responses fetched under the old age type.
                                AppController.getInstance().clearCachedResponses();
                                activity.reloadMain();
                            } else if (result.getMessage() != null) {
                                // A failure that needs adult authentication is handed to the
                                // activity instead of toasting the server message.
                                if (result.isNeedAdultAuth()) {
                                    appTypeBar.updateTypeView();
                                    activity.handleNeedAdultAuth();
                                    return;
                                }
                                appTypeBar.updateTypeView();
                                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                appTypeBar.updateTypeView();
                                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, type.getType());
                } else {
                    // The bar is rendered with its unchanged type before authentication starts;
                    // the type only changes after a later successful request.
                    appTypeBar.updateTypeView();
                    activity.startAdultAuth(new RenewalWebViewActivity.AdultAuthListener() {
                        @Override
                        public void succesAuth() {
                            activity.requestAppTypeChange(new RenewMainActivity.AppTypeChangeListener() {
                                @Override
                                public void onResult(boolean success, AppTypeChangeResult result) {
                                    if (result == null) {
                                        Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (result.isSuccess()) {
                                        AppTypeAnimationBar.enumAppType newType = AppTypeAnimationBar.enumAppType.PERFECT;
                                        appTypeBar.setAppType(newType);
                                        appTypeBar.updateTypeView();
                                        AppController.getUserData().setAppAgeType(newType);
                                        AppController.getInstance().clearCachedResponses();
                                        activity.reloadMain();
                                    } else if (result.getMessage() != null) {
                                        if (result.isNeedAdultAuth()) {
                                            appTypeBar.updateTypeView();
                                            activity.handleNeedAdultAuth();
                                            return;
                                        }
                                        appTypeBar.updateTypeView();
                                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        appTypeBar.updateTypeView();
                                        Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, AppTypeAnimationBar.enumAppType.PERFECT.getType());
                        }

                        // A failed authentication does nothing further; the bar already shows the
                        // old type.
                        @Override
                        public void failAuth() {
                        }
                    });
                }
            }

            @Override
            public void onSecondSelected() {
                AppTypeAnimationBar.enumAppType appType = appTypeBar.getAppType();
                AppTypeAnimationBar.enumAppType type = AppTypeAnimationBar.enumAppType.ALLAGE;
                if (appType == type) {
                    appTypeBar.setAppType(type);
                    appTypeBar.updateTypeView();
                    return;
                }
                // ALLAGE needs no adult check, so the request is sent directly, and its failure
                // handling has no need-adult-auth branch.
                activity.requestAppTypeChange(new RenewMainActivity.AppTypeChangeListener() {
                    @Override
                    public void onResult(boolean success, AppTypeChangeResult result) {
                        if (result == null) {
                            Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.isSuccess()) {
                            AppTypeAnimationBar.enumAppType newType = AppTypeAnimationBar.enumAppType.ALLAGE;
                            appTypeBar.setAppType(newType);
                            appTypeBar.updateTypeView();
                            AppController.getUserData().setAppAgeType(newType);
                            AppController.getInstance().clearCachedResponses();
                            activity.reloadMain();
                        } else if (result.getMessage() != null) {
                            appTypeBar.updateTypeView();
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            appTypeBar.updateTypeView();
                            Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, type.getType());
            }

            @Override
            public void onThirdSelected() {
                AppTypeAnimationBar.enumAppType appType = appTypeBar.getAppType();
                AppTypeAnimationBar.enumAppType type = AppTypeAnimationBar.enumAppType.ADULT;
                if (appType == type) {
                    appTypeBar.setAppType(type);
                    appTypeBar.updateTypeView();
                    return;
                }
                // ADULT follows the same rule as PERFECT: adult users request it directly, all
                // others must pass adult authentication first.
                if (AppController.getUserData().isAdultUser()) {
                    activity.requestAppTypeChange(new RenewMainActivity.AppTypeChangeListener() {
                        @Override
                        public void onResult(boolean success, AppTypeChangeResult result) {
                            if (result == null) {
                                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (result.isSuccess()) {
                                AppTypeAnimationBar.enumAppType newType = AppTypeAnimationBar.enumAppType.ADULT;
                                appTypeBar.setAppType(newType);
                                appTypeBar.updateTypeView();
                                AppController.getUserData().setAppAgeType(newType);
                                AppController.getInstance().clearCachedResponses();
                                activity.reloadMain();
                            } else if (result.getMessage() != null) {
                                if (result.isNeedAdultAuth()) {
                                    appTypeBar.updateTypeView();
                                    activity.handleNeedAdultAuth();
                                    return;
                                }
                                appTypeBar.updateTypeView();
                                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                appTypeBar.updateTypeView();
                                Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, type.getType());
                } else {
                    appTypeBar.updateTypeView();
                    activity.startAdultAuth(new RenewalWebViewActivity.AdultAuthListener() {
                        @Override
                        public void succesAuth() {
                            activity.requestAppTypeChange(new RenewMainActivity.AppTypeChangeListener() {
                                @Override
                                public void onResult(boolean success, AppTypeChangeResult result) {
                                    if (result == null) {
                                        Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (result.isSuccess()) {
                                        AppTypeAnimationBar.enumAppType newType = AppTypeAnimationBar.enumAppType.ADULT;
                                        appTypeBar.setAppType(newType);
                                        appTypeBar.updateTypeView();
                                        AppController.getUserData().setAppAgeType(newType);
                                        AppController.getInstance().clearCachedResponses();
                                        activity.reloadMain();
                                    } else if (result.getMessage() != null) {
                                        if (result.isNeedAdultAuth()) {
                                            appTypeBar.updateTypeView();
                                            activity.handleNeedAdultAuth();
                                            return;
                                        }
                                        appTypeBar.updateTypeView();
                                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        appTypeBar.updateTypeView();
                                        Toast.makeText(activity, "잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, AppTypeAnimationBar.enumAppType.ADULT.getType());
                        }

                        @Override
                        public void failAuth() {
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows the ranking block when the list is non-empty and hides it otherwise. A long list
     * starts collapsed with the more toggle visible; a short one is shown whole with the toggle
     * hidden. The header opens tab 5 through the activity.
     */
    private void initRankComics(View rootView) {
        rankComics = AppController.getInstance().getMainResponse().getData().getRankComicItem();
        ranking_layout = rootView.findViewById(R.id.ranking_layout_id);

        if (rankComics == null || rankComics.size() == 0) {
            ranking_layout.setVisibility(View.GONE);
            return;
        }
        ranking_layout.setVisibility(View.VISIBLE);
        ranking_layout_header = rootView.findViewById(R.id.ranking_layout_header);
        rankMoreLayout = rootView.findViewById(R.id.ranking_more_layout0);
        rankMoreText = rootView.findViewById(R.id.rankingMoreText);
        rankMoreIcon = rootView.findViewById(R.id.ranking_more_img);
        rankRecycler = rootView.findViewById(R.id.ranking_recycler_view0);
        rankRecycler.setLayoutManager(new LinearLayoutManager(rankRecycler.getContext()));
        rankRecycler.setNestedScrollingEnabled(false);
        if (rankComics.size() > 4) {
            rankAdapter = new RankAdapter(activity, R.layout.totaltop10_comic_item_type2, new ArrayList<>(rankComics.subList(0, 3)), activity.getResources().getString(R.string.scrool_edit_item_list));
            rankMoreLayout.setVisibility(View.VISIBLE);
            rankExpanded = false;
            rankMoreText.setText("더 펼쳐보기");
            rankMoreIcon.setImageResource(R.drawable.ican_more_v);
        } else {
            rankAdapter = new RankAdapter(activity, R.layout.totaltop10_comic_item_type2, rankComics, activity.getResources().getString(R.string.scrool_edit_item_list));
            rankMoreLayout.setVisibility(View.GONE);
        }

        rankRecycler.setAdapter(rankAdapter);

        // Each click swaps the adapter items between the first three entries and the full list,
        // updates the label and icon, and flips rankExpanded. rankExpanded is set to false when a
        // long list is bound, so a rebind starts collapsed.
        rankMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rankExpanded) {
                    rankAdapter.replaceItems(new ArrayList<>(rankComics.subList(0, 3)));
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("더 펼쳐보기");
                    rankMoreIcon.setImageResource(R.drawable.ican_more_v);
                } else {
                    rankAdapter.replaceItems(rankComics);
                    rankAdapter.notifyDataSetChanged();
                    rankMoreText.setText("접기");
                    rankMoreIcon.setImageResource(R.drawable.ican_close);
                }
                rankExpanded = !rankExpanded;
            }
        });
        ranking_layout_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.moveToTab(5);
            }
        });

    }

    /**
     * Fade animations for the recent-comic strip and the recommend strip. initAnimations creates
     * them on each bind, and updateRecentRecommendBanners starts them.
     */
    private Animation showRecentAnim;
    private Animation hideRecentAnim;
    private Animation hideRecommendAnim;
    private Animation showRecommendAnim;

    /**
     * Loads the four fades and attaches listeners that keep isAnimating true while any of them
     * runs. Show fades make their layout visible at start and hide fades set it to GONE at the
     * end, so the next scroll sees the final visibility that updateRecentRecommendBanners checks.
     */
    private void initAnimations() {
        showRecentAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
        hideRecentAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        hideRecommendAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        showRecommendAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);

        hideRecentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                recentComicLayout.setVisibility(View.GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        })
        ;
        showRecentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                recentComicLayout.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        hideRecommendAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                recommendLayout.setVisibility(View.GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        })
        ;
        showRecommendAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                recommendLayout.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

    }

    /**
     * Shows recently updated comics when the list is non-empty. The title formats
     * recentupdate_title with AppUtil.getDisplayDate() and parses the result as HTML. Item clicks
     * open the comic's episode list, the scroll listener applies the one-pixel edge nudge, and the
     * more button opens tab 1.
     */
    private void initRecentUpdate(View rootView) {
        recentUpdateComicItems = AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem();
        recentUpdateLayout = rootView.findViewById(R.id.recent_update_layout);

        if (recentUpdateComicItems == null || recentUpdateComicItems.size() == 0) {
            recentUpdateLayout.setVisibility(View.GONE);
            return;
        }
        recentUpdateLayout.setVisibility(View.VISIBLE);

        recentupdateTitle = rootView.findViewById(R.id.new_update_title);
        recentupdateTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.recentupdate_title, AppUtil.getDisplayDate())));

        recentUpdateRecycler = rootView.findViewById(R.id.id_recentupdate_recyclerview0);
        recentUpdateRecycler.setHasFixedSize(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recentUpdateRecycler.setLayoutManager(gridLayoutManager);
        recentUpdateRecycler.setItemAnimator(new DefaultItemAnimator());
        recentUpdateScrollX = 0;
        ComicHorizontalAdapter recently_update_adapter = new ComicHorizontalAdapter(activity, recentUpdateComicItems, R.layout.main_horizontal_comic_list_item_renewal_type);
        recently_update_adapter.setOnItemClickListener(new ComicHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RenewalEpisodeListActivity.startEpisodeList(activity,
                        recentUpdateComicItems.get(position).getComicId(),
                        activity.getResources().getString(R.string.scrool_edit_item_list));
            }
        });
        recentUpdateRecycler.setAdapter(recently_update_adapter);
        recentUpdateRecycler.clearOnScrollListeners();
        recentUpdateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int rdx, int rdy) {
                super.onScrolled(recyclerView, rdx, rdy);
                recentUpdateScrollX += rdx;

                if (!recyclerView.canScrollHorizontally(1)) {
                    recentUpdateRecycler.scrollBy(-1, 0);
                }

                if (recentUpdateScrollX == 0) {
                    recentUpdateRecycler.scrollBy(1, 0);
                }
            }
        });

        recentUpdateMoreLayout = rootView.findViewById(R.id.more_layout_renewal);
        recentUpdateMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.moveToTab(1);
            }
        });
    }

    /**
     * Binds the row built from getWaitFreeBelneRix and hides it when that list is missing or
     * empty. The title is parsed as HTML, item clicks open the comic's episode list, the scroll
     * listener applies the one-pixel edge nudge using waitFreeBomScrollX, and the more button
     * opens the comic grid with code 105.
     */
    private void initWaitFreeBelneRix(View rootView) {
        waitFreeBomRecycler = rootView.findViewById(R.id.id_wait_bom_coming_recyclerview0);
        waitFreeBomTitle = rootView.findViewById(R.id.coming_bom_title);

        waitFreeBomComicItems = AppController.getInstance().getMainResponse().getData().getWaitFreeBelneRix();
        waitBomFreeLayout = rootView.findViewById(R.id.wait_free_bom_layout_id);

        if (waitFreeBomComicItems == null || waitFreeBomComicItems.size() == 0) {
            waitBomFreeLayout.setVisibility(View.GONE);
            return;
        }
        waitFreeBomTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.coming_bom_free_title)));

        waitBomFreeLayout.setVisibility(View.VISIBLE);
        waitFreeBomRecycler.setHasFixedSize(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        waitFreeBomRecycler.setLayoutManager(gridLayoutManager);
        waitFreeBomRecycler.setItemAnimator(new DefaultItemAnimator());
        waitFreeBomScrollX = 0;

        WaitFreeAdapter waitFreeBomAdapter = new WaitFreeAdapter(activity, waitFreeBomComicItems, R.layout.main_horizontal_comic_list_item_renewal_type_1);
        waitFreeBomAdapter.setOnItemClickListener(new WaitFreeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RenewalEpisodeListActivity.startEpisodeList(
                        activity,
                        waitFreeBomComicItems.get(position).getComicId(),
                        activity.getResources().getString(R.string.scrool_edit_item_list));
            }
        });
        waitFreeBomRecycler.clearOnScrollListeners();
        waitFreeBomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int rdx, int rdy) {
                super.onScrolled(recyclerView, rdx, rdy);
                waitFreeBomScrollX += rdx;

                if (!recyclerView.canScrollHorizontally(1)) {
                    waitFreeBomRecycler.scrollBy(-1, 0);
                }

                if (waitFreeBomScrollX == 0) {
                    waitFreeBomRecycler.scrollBy(1, 0);
                }
            }
        });
        waitFreeBomRecycler.setAdapter(waitFreeBomAdapter);
        waitFreeBomMoreLayout = rootView.findViewById(R.id.waitFreeBomMoreLayout);
        waitFreeBomMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalComicGridActivity.start(activity,
                        activity.getResources().getString(R.string.wait_free_bom_title),
                        105, "");
            }
        });
    }

    /**
     * Shared by all four fades. While any of them runs, updateRecentRecommendBanners ignores
     * scroll direction changes, so a fade is not restarted partway through.
     */
    private boolean isAnimating = false;

    /**
     * Shows the wait-free comics with ComicHorizontalAdapter switched to wait-free mode, or hides
     * the row when the list is missing or empty. Item clicks open the comic's episode list and the
     * more button opens tab 0.
     */
    private void initWaitFreeComics(View rootView) {
        waitFreeRecycler = rootView.findViewById(R.id.id_wait_free_recyclerview0);
        waitFreeComicItems = AppController.getInstance().getMainResponse().getData().getWaitFreeComicItem();
        waitFreeLayout = rootView.findViewById(R.id.wait_free_layout_id);

        if (waitFreeComicItems == null || waitFreeComicItems.size() == 0) {
            waitFreeLayout.setVisibility(View.GONE);
            return;
        }
        waitFreeLayout.setVisibility(View.VISIBLE);
        waitFreeRecycler.setHasFixedSize(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        waitFreeRecycler.setLayoutManager(gridLayoutManager);
        waitFreeRecycler.setItemAnimator(new DefaultItemAnimator());
        ComicHorizontalAdapter adapter = new ComicHorizontalAdapter(activity, waitFreeComicItems, R.layout.main_horizontal_comic_list_item_renewal_type);
        adapter.setOnItemClickListener(new ComicHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RenewalEpisodeListActivity.startEpisodeList(activity,
                        waitFreeComicItems.get(position).getComicId(),
                        activity.getResources().getString(R.string.scrool_edit_item_list));
            }

        });
        adapter.setWaitFreeMode();

        waitFreeRecycler.setAdapter(adapter);
        waitFreeMoreLayout = rootView.findViewById(R.id.waitFreeMoreLayout);
        waitFreeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.moveToTab(0);
            }
        });
    }

    /**
     * Shows the floating banner only when the payload has one with a non-empty thumbnail and
     * AppController.isAdult() is false. Closing it sets that flag to true, so later binds skip the
     * banner while AppController keeps the value. The early returns leave the layout's visibility
     * as it was. The thumbnail is drawn as a circle, and a tap opens the banner link.
     */
    private void initFloatingBanner(View rootView) {
        floatingBannerLayout = rootView.findViewById(R.id.floatingBannerLayout);
        floatingBannerImage = rootView.findViewById(R.id.floatingBannerImage);
        floatingBannerClose = rootView.findViewById(R.id.floatingBannerClose);

        final BannerItemVO floatingBanner = AppController.getInstance().getMainResponse().getData().getFloatingBanner();

        if (floatingBanner == null) {
            return;
        }

        if (floatingBanner.getThumbnail() == null || "".equals(floatingBanner.getThumbnail())) {
            return;
        }

        if (AppController.getInstance().isAdult()) {
            return;
        }

        floatingBannerLayout.setVisibility(View.VISIBLE);
        floatingBannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingBannerLayout.setVisibility(View.GONE);
                AppController.getInstance().setAdult(true);
            }
        });

        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> bitmapRequest = glideRequestManager.asBitmap().load(floatingBanner.getThumbnail());
        bitmapRequest.centerCrop();

        bitmapRequest.into(new BitmapImageViewTarget(floatingBannerImage) {
            @Override
            protected void setResource(Bitmap bitmap2) {
                // A null bitmap is ignored, so the view keeps its current image.
                if (bitmap2 == null) return;
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap2);
                circularBitmapDrawable.setCircular(true);
                floatingBannerImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        floatingBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BannerLinkHandler.openBanner(activity, floatingBanner);
            }
        });


    }

    private RelativeLayout floatingBannerLayout;
    private ImageView floatingBannerImage;
    private ImageView floatingBannerClose;

    /**
     * Shows the most recent comic, the first item of the list, with a circular thumbnail, its
     * name, its episode title and a type label chosen by isNovelComic; tapping it opens its
     * episode list and the bookmark icon opens the recent list. initAnimations runs here, before
     * any scroll can start a fade. The recommend strip appears only when there are no recent
     * comics but some recommendations.
     */
    private void initRecentComic(View rootView) {
        recentComicThumb = rootView.findViewById(R.id.recent_comic_thumb);
        recentComicTitle = rootView.findViewById(R.id.recent_comic_title);
        recentComicRecommendAuthor = rootView.findViewById(R.id.recent_comic_last_episode);
        recentComicLayout = rootView.findViewById(R.id.recent_comic_layout);
        recommendLayout = rootView.findViewById(R.id.recomment_layout);
        comic_type = rootView.findViewById(R.id.comic_type);

        recentComicItems = AppController.getInstance().getMainResponse().getData().getRecentComics();
        recommendComicItems = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        initAnimations();

        if (recentComicItems == null || recentComicItems.size() == 0) {
            recentComicLayout.setVisibility(View.GONE);
        } else {
            recentComicLayout.setVisibility(View.VISIBLE);
            // A running fade on the recommend strip is cleared first, so a show fade cannot make
            // it visible again after it is set to GONE.
            recommendLayout.clearAnimation();
            recommendLayout.setVisibility(View.GONE);

            final ComicItemVO recentComic = recentComicItems.get(0);

            recentComicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewalEpisodeListActivity.startEpisodeList(activity,
                            recentComic.getComicId(),
                            activity.getResources().getString(R.string.scrool_edit_item_list));

                }
            });

            img_left_bookmark = rootView.findViewById(R.id.img_left_bookmark);
            img_left_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewalBottomRecentActivity.launch(activity, "최근 본 작품", true);
                }
            });

            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> bitmap_request = glideRequestManager.asBitmap().load(recentComic.getThumbnail());

            bitmap_request.centerCrop();
            bitmap_request.into(new BitmapImageViewTarget(recentComicThumb) {

                @Override
                protected void setResource(Bitmap bitmap2) {
                    if (bitmap2 == null) return;
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap2);
                    circularBitmapDrawable.setCircular(true);
                    recentComicThumb.setImageDrawable(circularBitmapDrawable);
                }
            });
            recentComicTitle.setText(recentComic.getComicName());
            recentComicRecommendAuthor.setText(recentComic.getEpisodeTitle());
            if (recentComic.isNovelComic()) {
                comic_type.setText("소설");
            } else {

                comic_type.setText("웹툰");
            }

        }

        // Recent and recommend strips are exclusive: with any recent comic the method stops here
        // and the recommend strip stays hidden.
        if (recentComicItems != null && recentComicItems.size() > 0) {
            return;
        }

        if (recommendComicItems == null || recommendComicItems.size() == 0) {
            return;
        }
        recommendLayout.setVisibility(View.VISIBLE);

        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalBottomRecentActivity.launch(activity, "추천 작품", false);
            }
        });
    }

    /**
     * Shows the sale banners in a looping pager whose height is 0.38 of the screen width, e.g. 410
     * px for a 1080 px display (410.4 truncated). The pager starts at the item whose position
     * equals the banner count, 5 for five banners. The label shows + and the count, and its click
     * opens the sale list.
     */
    private void initSaleBanners(View rootView) {
        final ArrayList<BannerItemVO> bannerItems = AppController.getInstance().getMainResponse().getData().getSaleBnnerItem();
        saleBannerLayout = rootView.findViewById(R.id.saleLayout);

        if (bannerItems == null || bannerItems.size() == 0) {
            saleBannerLayout.setVisibility(View.GONE);
            return;
        }
        saleBannerLayout.setVisibility(View.VISIBLE);

        sale_view_pager = rootView.findViewById(R.id.sale_view_pager_id);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        // Display.getSize needs API 13 (HONEYCOMB_MR2); older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        int height = (int) (width * 0.38f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        sale_view_pager.setLayoutParams(params);

        sale_adapter = new SaleBannerAdapter(activity, bannerItems, true);
        sale_view_pager.setAdapter(sale_adapter);
        sale_view_pager.setCurrentItem(bannerItems.size());

        IndefinitePagerIndicator indicator = rootView.findViewById(R.id.recyclerIndicator);
        indicator.attachToViewPager(sale_view_pager);

        saleMoreText = rootView.findViewById(R.id.sale_more_text);
        saleMoreText.setText("+" + AppController.getInstance().getMainResponse().getData().getSaleBnnerItem().size());
        saleMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewalSaleFreeListActivity.start(activity, activity.getResources().getString(R.string.promotion_wait_sub), "");

            }
        });
    }

    private TextView saleMoreText;

    /**
     * Rebuilds the top banner from scratch on each bind: it empties the container, inflates a new
     * pager layout, sizes the pager to 0.625 of the screen width (675 px on a 1080 px display) and
     * starts the tick timer again. The indicator gets one dot per top banner and follows the
     * pager's indicator position on every page change.
     */
    private void initTopBanner(View rootView) {
        top_banner_container = rootView.findViewById(R.id.top_banner_container);
        top_banner_container.removeAllViews();

        View view = activity.getLayoutInflater().inflate(R.layout.recycler_top_banner_layout, null);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        top_banner_pager = view.findViewById(R.id.loopingPager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.625f));
        top_banner_pager.setLayoutParams(params);

        top_banner_adapter = new TopBannerAdapter(activity, AppController.getInstance().getMainResponse().getData().getTopBanners(), activity.getResources().getString(R.string.scrool_edit_item_list));
        top_banner_pager.setAdapter(top_banner_adapter);
        top_banner_pager.setOffscreenPageLimit(3);

        CircleAnimIndicator indicator = view.findViewById(R.id.indc);
        indicator.setItemMargin(10);
        indicator.setAnimDuration(150);
        indicator.initIndicators(AppController.getInstance().getMainResponse().getData().getTopBanners().size(), R.drawable.top_banner_indicator_off, R.drawable.top_banner_indicator_on);
        restartAutoScroll();

        // Every touch keeps the parent from intercepting. Lifting the finger sets firstTick and
        // restarts the timer, so the tick that comes right after the touch is skipped. Returning
        // false leaves the touch to the pager itself.
        top_banner_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                top_banner_pager.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        firstTick = true;
                        timer.cancel();
                        timer.start();
                        break;
                }

                return false;
            }
        });

        top_banner_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                top_banner_pager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.selectPosition(top_banner_pager.getIndicatorPosition());
            }
        });

        top_banner_container.addView(view);

    }

    /**
     * Queues one BonusCoinFragment dialog per bonus entry, each tagged with its idx. When a
     * fragment with an entry's tag already exists, the method returns, so entries after it are not
     * added in that call.
     */
    private void showBonusCoinPopups() {
        ArrayList<BonusCoinVO> bonusCoinVOS = AppController.getInstance().getMainResponse().getData().getBonusCoinVOS();

        if (bonusCoinVOS == null || bonusCoinVOS.size() == 0) {
            return;
        }

        FragmentManager _fm = activity.getSupportFragmentManager();
        for (BonusCoinVO coinVO : bonusCoinVOS) {
            if (_fm.findFragmentByTag("renewCoinReceive" + coinVO.getIdx()) != null) {
                return;
            }

            BonusCoinFragment bonusCoinFragment = new BonusCoinFragment();
            bonusCoinFragment.setActivity(activity);
            bonusCoinFragment.setBonusCoin(coinVO);


            final FragmentTransaction ft = _fm.beginTransaction();
            ft.add(bonusCoinFragment, "renewCoinReceive" + coinVO.getIdx());
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Shows at most one popup per call, and none on a refresh or when the activity is not on page
     * 1. A first login on the plus package comes before every banner: the other popups are closed
     * and only the plus-coin dialog is added. Otherwise the first banner that passes its check
     * decides. Type 4 needs isCoinBannerAvailable for its idx; every other type needs
     * isPopupBannerAvailable for today's key and its idx, and then types 1 and 3 use the full
     * popup and all remaining types the regular one.
     */
    private void showPopupBanners(boolean isRefresh) {
        if (isRefresh) return;
        if (activity.getCurrentPage() != 1) return;

        ArrayList<RenewBannerItemVO> renewBannerItemVOS = AppController.getInstance().getMainResponse().getData().getRenewBannerItemVOS();
        FragmentManager _fm = activity.getSupportFragmentManager();
        if (AppController.getUserData().isPlusFirstLogin() && Globals.PackageType.PLUS_PACKAGE == AppController.getInstance().getPackageType()) {
            if (_fm.findFragmentByTag("plusCoinBigPopupDialog") != null) {
                return;
            }

            dismissRenewPopups();
            // The flag is cleared before the dialog is added, so later binds do not show the
            // plus-coin popup again.
            AppController.getUserData().setPlusFirstLogin(false);
            PlusCoinPopupFragment plusCoinPopupFragment = new PlusCoinPopupFragment();
            plusCoinPopupFragment.setActivity(activity);

            final FragmentTransaction ft = _fm.beginTransaction();
            ft.add(plusCoinPopupFragment, "plusCoinBigPopupDialog");
            ft.commitAllowingStateLoss();
            return;
        }

        if (renewBannerItemVOS == null || renewBannerItemVOS.size() == 0) {
            return;
        }

        for (final RenewBannerItemVO singleBanner : renewBannerItemVOS) {
            if (singleBanner.getBannerType() == 4) {
                if (AppPreferences.getInstance().isCoinBannerAvailable(singleBanner.getIdx())) {
                    if (_fm.findFragmentByTag("renewCoinReceive") != null) {
                        return;
                    }
                    RenewCoinReceiveFragment renewCoinReceiveFragment = new RenewCoinReceiveFragment();
                    renewCoinReceiveFragment.setActivity(activity);
                    renewCoinReceiveFragment.setBannerItem(singleBanner);


                    final FragmentTransaction ft = _fm.beginTransaction();
                    // This tag carries no idx, unlike the per-idx tags in showBonusCoinPopups.
                    ft.add(renewCoinReceiveFragment, "renewCoinReceive");
                    ft.commitAllowingStateLoss();
                    return;
                }
                // An unavailable coin banner is skipped and the loop moves on; a non-coin banner
                // that is not available also falls through to the next entry.
                continue;
            }
            if (AppPreferences.getInstance().isPopupBannerAvailable(AppUtil.getTodayKey(), String.valueOf(singleBanner.getIdx()))) {
                if (singleBanner.getBannerType() == 1 || singleBanner.getBannerType() == 3) {
                    if (_fm.findFragmentByTag("renewFullPopupBanner") != null) {
                        return;
                    }

                    RenewFullPopupBannerFragment renewFullPopupBannerFragment = new RenewFullPopupBannerFragment();
                    renewFullPopupBannerFragment.setActivity(activity);
                    renewFullPopupBannerFragment.setOnPopupActionListener(new RenewFullPopupBannerFragment.OnPopupActionListener() {
                        @Override
                        public void onAction() {
                            // onAction sends the banner key only when the banner has one; the
                            // response is ignored.
                            if (!singleBanner.isBannerKey()) return;

                            bannerRequest = new BannerRequest();
                            bannerRequest.requestBanner(new ApiRequest.JsonResponseListener() {
                                @Override
                                public void onResponse(int statusCode, JSONObject response) {
                                }
                            }, singleBanner.getBannerKey());
                        }
                    });
                    renewFullPopupBannerFragment.setBannerItem(singleBanner);


                    final FragmentTransaction ft = _fm.beginTransaction();
                    ft.add(renewFullPopupBannerFragment, "renewFullPopupBanner");
                    ft.commitAllowingStateLoss();
                    return;
                }
                if (_fm.findFragmentByTag("renewPopupBanner") != null) {
                    return;
                }


                RenewPopupBannerFragment renewPopupBannerFragment = new RenewPopupBannerFragment();
                renewPopupBannerFragment.setActivity(activity);
                renewPopupBannerFragment.setOnPopupActionListener(new RenewPopupBannerFragment.OnPopupActionListener() {
                    @Override
                    public void onAction() {
                        if (!singleBanner.isBannerKey()) return;

                        bannerRequest = new BannerRequest();
                        bannerRequest.requestBanner(new ApiRequest.JsonResponseListener() {
                            @Override
                            public void onResponse(int statusCode, JSONObject response) {
                            }
                        }, singleBanner.getBannerKey());
                    }
                });
                renewPopupBannerFragment.setBannerItem(singleBanner);


                final FragmentTransaction ft = _fm.beginTransaction();
                ft.add(renewPopupBannerFragment, "renewPopupBanner");
                ft.commitAllowingStateLoss();
                return;
            }
        }
    }

    /**
     * Looks the badge up again from the given view and writes the count only when it is positive,
     * so a zero leaves the previous text in place.
     */
    private void updatePresentBadge(View rootView, int present_cnt, boolean my_new_present_cnt) {
        if (rootView == null) {
            return;
        }

        menu_layout_sale_more = rootView.findViewById(R.id.menu_layout_sale_more);
        presentCntTxt = rootView.findViewById(R.id.present_cnt_txt);

        if ( present_cnt > 0) {
            presentCntTxt.setText(String.valueOf(present_cnt));
        }
    }

    /**
     * Reads my_present_cnt and my_new_present_cnt from the response. A missing key makes getInt
     * throw JSONException, which is printed and leaves the badge unchanged; a null response is
     * ignored.
     */
    private void requestPresentCount(View rootView) {
        presentRequest = new PresentRequest();
        presentRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                if (response == null) {
                    return;
                }
                if (rootView == null) {
                    return;
                }

                try {
                    updatePresentBadge(rootView, response.getInt("my_present_cnt"), response.getInt("my_new_present_cnt") > 0 ? true : false);
                } catch (JSONException e) {
                    System.out.println(e.getLocalizedMessage());
                }
            }
        });
    }

    private NestedScrollView scrollView;

    /**
     * Both listeners work on the same NestedScrollView: the touch listener tracks whether a finger
     * is down, and the scroll listener records the offset and reacts to its changes.
     */
    private void initScrollListeners(View scrollField) {
        scrollView = scrollField.findViewById(R.id.scrollField);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On ACTION_UP the activity banner is shown only when the page rests at the very
                // top; any other action marks a touch in progress. Returning false lets the scroll
                // view handle the event as usual.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;

                    if (getScrollY() == 0) {
                        activity.updateBannerVisibility(true);
                    } else {
                        activity.updateBannerVisibility(false);
                    }
                } else {
                    isTouching = true;
                }
                return false;
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                scrollY = y;

                if (y != 0) {
                    // 0 and 8 equal View.VISIBLE and View.GONE; 0 is passed whenever the page is
                    // scrolled away from the top and 8 when it is back at the top.
                    activity.setBottomLayoutVisibility(0);
                    if (!isTouching) {
                        activity.updateBannerVisibility(false);
                    }

                } else {
                    activity.setBottomLayoutVisibility(8);
                    if (!isTouching) {
                        activity.updateBannerVisibility(true);
                    }

                }

                // Changes of 2 px or less are ignored. Example: oldY 100 to y 103 hides the strip,
                // 100 to 102 does nothing, and 100 to 97 shows it.
                if (oldY + 2 < y) {
                    updateRecentRecommendBanners(false);
                } else if (oldY > y + 2) {
                    updateRecentRecommendBanners(true);
                }
            }
        });

    }

    /**
     * Fades the recent strip in when isTop is true and it is GONE, fades it out when isTop is
     * false and it is VISIBLE, and returns after starting either fade. While recent comics exist
     * the recommend strip is left alone; only without them does the same rule apply to the
     * recommend strip. An empty list sets its layout to GONE without animation. Skipped while a
     * fade runs or while no response is stored.
     */
    private void updateRecentRecommendBanners(boolean isTop) {
        if (isAnimating) return;
        if (AppController.getInstance() == null) return;
        if (AppController.getInstance().getMainResponse() == null) return;

        final ArrayList<ComicItemVO> recentItems = AppController.getInstance().getMainResponse().getData().getRecentComics();
        final ArrayList<ComicItemVO> recommendItems = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        if (recentItems == null || recentItems.size() == 0) {
            recentComicLayout.clearAnimation();
            recentComicLayout.setVisibility(View.GONE);

        } else if (isTop && recentItems != null && recentItems.size() > 0 && recentComicLayout.getVisibility() == View.GONE) {
            recentComicLayout.clearAnimation();
            recentComicLayout.startAnimation(showRecentAnim);
            return;
        } else if (!isTop && recentItems != null && recentItems.size() > 0 && recentComicLayout.getVisibility() == View.VISIBLE) {
            recentComicLayout.clearAnimation();
            recentComicLayout.startAnimation(hideRecentAnim);
            return;
        }

        if (recentItems != null && recentItems.size() > 0) {
            return;
        }

        if (recommendItems == null || recommendItems.size() == 0) {
            recommendLayout.clearAnimation();
            recommendLayout.setVisibility(View.GONE);
        } else if (isTop && recommendItems != null && recommendItems.size() > 0 && recommendLayout.getVisibility() == View.GONE) {
            recommendLayout.clearAnimation();
            recommendLayout.startAnimation(showRecommendAnim);
            return;
        } else if (!isTop && recommendItems != null && recommendItems.size() > 0 && recommendLayout.getVisibility() == View.VISIBLE) {
            recommendLayout.clearAnimation();
            recommendLayout.startAnimation(hideRecommendAnim);
            return;
        }
    }

    /**
     * Null until onCreateView; bindMainData and refreshPresentCount return early while it is null.
     */
    private View rootView;

    // Called on every auto-scroll timer tick after the first one
    private void onBannerTick() {
    }
}
