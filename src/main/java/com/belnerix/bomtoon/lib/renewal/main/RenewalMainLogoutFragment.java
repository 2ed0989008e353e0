/*
 * Builds and fills the main home screen shown to a logged-out user from a single main-data
 * response stored in AppController. onCreateView inflates the layout, prepares the Glide request
 * manager and calls requestMainData; a successful response is parsed into MainResponseVO, stored
 * globally, and bindMainData then runs a fixed sequence of section loaders that each read their
 * slice of that response, show or hide their section, and attach adapters and click handlers. The
 * shared activity reference, the image request manager and rootView must be set before binding
 * runs. A CountDownTimer pages the new-comics pager, and scroll and touch listeners coordinate
 * bottom-bar, banner and recommendation visibility.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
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
import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.BaseFragment;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.ThemeItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.CircleAnimIndicator;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.newcommon.view.TopBannerAdapter;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.api.MainRequest;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.renewal.main.data.TasteTagItemVO;
import com.belnerix.bomtoon.lib.renewal.main.view.SinbakFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewFullPopupBannerFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.LoopFragmentViewPager;
import com.belnerix.bomtoon.lib.renewal.main.view.RenewPopupBannerFragment;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.MillionAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.RankAdapter;
import com.belnerix.bomtoon.lib.renewal.main.view.adapter.ComicHorizontalAdapter;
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

public class RenewalMainLogoutFragment extends BaseFragment {
    /**
     * Each list below holds the latest slice of the main response for its section; click listeners
     * created during binding read these fields by adapter position, so a rebind replaces what
     * later clicks resolve to.
     */
    private ArrayList<ComicItemVO> rankComics = new ArrayList<>();
    private ArrayList<ComicItemVO> recentUpdateComics = new ArrayList<>();
    private ArrayList<ComicItemVO> tenDaysComics = new ArrayList<>();
    private ArrayList<ComicItemVO> millionComics = new ArrayList<>();
    private ArrayList<ComicItemVO> waitFreeComics = new ArrayList<>();
    /**
     * Each inner list becomes one page of the new-comics pager, so the outer size is the page
     * count and the dot count.
     */
    private ArrayList<ArrayList<ComicItemVO>> sinbakComicLists = new ArrayList<>();
    private ArrayList<ComicItemVO> recommendComics = new ArrayList<>();
    private ArrayList<ThemeItemVO> newPdsPicks = new ArrayList<>();

    /**
     * A new MainRequest is created on every requestMainData call and assigned here.
     */
    private MainRequest mainDataRequest;

    private LoopingViewPager topBannerPager;
    private TopBannerAdapter topBannerAdapter;
    private ThemeGridView themeGrid;
    private ThemeAdapter themeGridAdapter;
    private LoopingViewPager saleBannerPager;
    private SaleBannerAdapter saleBannerAdapter;
    private LoopFragmentViewPager sinbakPager;
    private SinbakAdapter sinbakPagerAdapter;
    /**
     * Created in onCreateView from the activity, or from getContext when no activity is set; every
     * banner and thumbnail load in the loaders goes through it, so binding before onCreateView
     * would fail on a null manager.
     */
    private RequestManager imageRequestManager_v4;
    private RankAdapter rankComicAdapter;
    private RecyclerView comicListRecycler;
    private RecyclerView recentUpdateRecycler;
    private RecyclerView tenDaysRecycler;
    private RecyclerView tasteTagRecycler;
    private TasteTagAdapter tasteTagAdapter;
    private RecyclerView waitFreeRecycler;
    private MillionAdapter millionAdapter;
    private RecyclerView millionRecycler;


    // 첫 tick은 건너뛰고 이후 tick마다 다음 페이지로 넘긴다
    private CountDownTimer autoScrollTimer = new CountDownTimer(30000L, 5000L) {
        // Restarting on finish turns the 30-second countdown into an endless cycle, so ticks keep
        // arriving about every 5 seconds for as long as the timer is not cancelled.
        @Override
        public void onFinish() {
            autoScrollTimer.start();
        }

        // Each tick except the first one after isFirstTick was set advances the new-comics pager
        // by one page. isFirstTick is only set back to true by a touch release on the top banner,
        // so that release is followed by one skipped tick before paging resumes.
        @Override
        public void onTick(long millisUntilFinished) {
            if(!isFirstTick) {
                showNextSinbakPage();
            }
            isFirstTick = false;
        }
    };
    private NestedScrollView mainScrollView;
    /**
     * Wired into the base layout through initRootView in onCreateView, so a pull-to-refresh
     * gesture lands here.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is dropped at once because requestMainData shows its own progress
            // header; the reload itself is delegated to the fragment's onRefresh, which ignores
            // the request while isLoading is true.
            swipeRefresh.setRefreshing(false);
            RenewalMainLogoutFragment.this.onRefresh();
        }
    };
    /**
     * One-shot callback: requestMainData fires it after the first successful bind and then clears
     * it, so later refreshes do not call it again.
     */
    private RenewMainActivity.LoginCheckListener loadedListener;
    /**
     * Despite its name, holds the inflated taste-tag layout that inflateTasteTagSection places
     * into its container.
     */
    private View sinbakView = null;
    private AppTypeAnimationBar appTypeBar;

    private ImageView rankThumbnailImage;
    private TextView recommendTitle;
    private TextView recommendSubtitle;
    private ImageView rankMoreIcon;
    private ImageView floatingBannerImage;
    private ImageView floatingBannerCloseIcon;

    private LinearLayout eventSection;
    private LinearLayout eventSectionTwo;
    private LinearLayout quickMenuRowOne;
    private LinearLayout offerwallButton;
    private LinearLayout quickMenuTabOne;
    private LinearLayout quickMenuTabTwo;
    private LinearLayout quickMenuTabThree;
    private LinearLayout quickMenuTabFour;
    private LinearLayout quickMenuTabFive;
    private LinearLayout quickMenuTabSix;
    private LinearLayout quickMenuTabSeven;
    private LinearLayout quickMenuTabEight;
    private LinearLayout rankComicSection;
    private LinearLayout rankHeaderButton;
    private LinearLayout rankMoreButton;
    private LinearLayout saleBannerSection;
    private LinearLayout sinbakSection;
    private LinearLayout recentUpdateSection;
    private LinearLayout recentUpdateMoreButton;
    private LinearLayout millionSection;
    private LinearLayout waitFreeSection;
    private LinearLayout waitFreeMoreButton;
    private RelativeLayout tenDaysSection;
    private LinearLayout tenDaysMoreButton;

    private TextView rankMoreText;
    private TextView recentUpdateTitle;
    private TextView millionMoreButton;
    private TextView millionTitle;
    private TextView tasteTagTitle;
    private TextView waitFreeTitle;

    private TextView sinbakMoreText;
    private TextView saleMoreText;
    private TextView pdsPickMoreText;

    private LinearLayout tasteTagSection;
    private LinearLayout tasteTagSearchButton;
    private RelativeLayout recommendLayout;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private RelativeLayout floatingBannerLayout;
    /**
     * True between a touch on the main scroll view and the next ACTION_UP; while true the scroll
     * listener leaves banner visibility alone so it is not toggled mid-gesture.
     */
    private boolean isScrollTouching;
    /**
     * Starts true so the first timer tick is skipped; reset to true only when a touch on the top
     * banner is released.
     */
    private boolean isFirstTick = true;
    /**
     * Last vertical offset reported by the main scroll view, read back through getScrollY when a
     * touch ends.
     */
    private int scrollY = 0;
    /**
     * Running sum of horizontal dx values from the ten-days list's scroll listener; zero means the
     * list is back at its starting offset.
     */
    private int tenDaysScrollX = 0;
    private int recentUpdateScrollX = 0;
    private int waitFreeScrollX = 0;
    /**
     * Set while a recommend fade animation runs; toggleRecommendView returns early during that
     * time so a second fade cannot start over the first.
     */
    private boolean isAnimating;
    /**
     * Tracks whether the rank list shows all comics or only the first three; reset to false
     * whenever a long list is bound.
     */
    private boolean rankExpanded = false;
    /**
     * When true, showRenewPopup still picks its banner but adds no popup fragment.
     */
    private boolean popupSuppressed = false;
    private LinearLayout topBannerSection;
    private LinearLayout pdsPickSection;

    /**
     * Host activity used by nearly every loader; requestMainData falls back to the instance kept
     * by AppController when setActivity was never called.
     */
    private RenewMainActivity activity;
    /**
     * Set in onCreateView; bindMainData does nothing while it is null.
     */
    private View rootView;

    /**
     * Shows one randomly chosen bottom banner per bind, full width with a height of 0.375 times
     * the screen width.
     */
    private void loadBottomBanner(View parent){
        LinearLayout bottomBannerLayout = (LinearLayout) parent.findViewById(IdRes.bottom_banner_layout);
        // Clearing first keeps a rebind from stacking a second banner image under the first.
        bottomBannerLayout.removeAllViews();

        ArrayList<BottomBannerItemVO> bottomBanner = AppController.getInstance().getMainResponse().getData().getBottomBanner();

        // A null list returns here after the clear, leaving the layout's visibility as it was,
        // whereas an empty list hides the layout below.
        if(bottomBanner == null) { return; }

        if(bottomBanner.size() == 0) {
            bottomBannerLayout.setVisibility(View.GONE);
            return;
        }

        Random random = new Random();
        // nextInt(size) returns 0 to size-1, so with three banners any of indices 0, 1 or 2 can be
        // shown, and a refresh may show a different one.
        final int pick = random.nextInt(bottomBanner.size());
        final BottomBannerItemVO bannerItemVO = bottomBanner.get(pick);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int bannerWidth = width;
        // For a 1080 px wide display the banner is 1080 × 0.375 = 405 px tall.
        int bannerHeight = (int) (bannerWidth * 0.375f);

        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        ImageView bannerImageView = new ImageView(activity);

        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> thumbnailRequest =
                imageRequestManager_v4.load(bannerItemVO.getImageUrl());
        // The request is configured step by step on the same builder; into() starts the load with
        // the placeholder shown until the image arrives.
        thumbnailRequest.centerCrop();
        thumbnailRequest.placeholder(DrawableRes.placeholder_banner);
        thumbnailRequest.into(bannerImageView);

        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImageView.setBackgroundColor(Color.BLACK);
        bannerImageView.setLayoutParams(bannerLayoutParams);

        // The item captured here is the one picked at bind time, so a click opens that banner even
        // if the response has since changed.
        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerLinkHandler.openBottomBanner(activity, bannerItemVO);
            }
        });

        bottomBannerLayout.setVisibility(View.VISIBLE);
        bottomBannerLayout.addView(bannerImageView);
    }


    private void showSectionLayout(View parent){
        LinearLayout sectionLayout = (LinearLayout) parent.findViewById(IdRes.main_section_layout);
        sectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the middle banner row: nothing for a link count of 0, one full-width image for a
     * count of 1, and two side-by-side images for any other count.
     */
    private void loadMiddleBanner(View parent){
        LinearLayout middleBannerLayout = (LinearLayout) parent.findViewById(IdRes.middle_banner_layout);
        middleBannerLayout.removeAllViews();

        final MiddleBannerItemVO middleBanner = AppController.getInstance().getMainResponse().getData().getMiddleBanner();

        if(middleBanner == null) { return; }
        if(middleBanner.getLinkCount() == 0) { return; }

        // Single-link case: one image using the left image URL, opened with the true flag, at
        // roughly 5/12 of the screen width in height (about 450 px on a 1080 px display).
        if(middleBanner.getLinkCount() == 1) {

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int bannerWidth = width;
            int bannerHeight = (int) (bannerWidth * 0.41666666f);
            ImageView bannerImage;

            LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

            bannerImage = new ImageView(activity);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerImage.setBackgroundColor(Color.BLACK);
            bannerImage.setLayoutParams(bannerLayoutParams);

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     BannerLinkHandler.openMiddleBanner(activity, middleBanner, true,
                             activity.getResources().getString(StringRes.area_main));
                }
            });

            // Loaded as a bitmap with ARGB_8888 preferred, so the image is decoded with full
            // colour depth rather than a reduced format.
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> thumbnailRequest = imageRequestManager_v4.asBitmap().load(middleBanner.getLeftImageUrl());
            thumbnailRequest.centerCrop();
            thumbnailRequest.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnailRequest.placeholder(DrawableRes.placeholder_banner);
            thumbnailRequest.into(bannerImage);

            middleBannerLayout.addView(bannerImage);

        } else {
            // Two-link case: a horizontal row with a black background holds two images that split
            // the width equally.
            LinearLayout bannerLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            bannerLayout.setLayoutParams(layoutParams);
            bannerLayout.setBackgroundColor(Color.BLACK);
            bannerLayout.setOrientation(LinearLayout.HORIZONTAL);

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int bannerWidth = width;
            int bannerHeight = (int) (bannerWidth * 0.41666666f);
            ImageView bannerImage;

            // Zero width with weight 1.0 gives each image half the row; the same params object is
            // applied to both images.
            LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
                    0, bannerHeight, 1.0f);

            bannerImage = new ImageView(activity);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerImage.setBackgroundColor(Color.WHITE);
            bannerImage.setLayoutParams(bannerLayoutParams);

            //좌측 배너 연결
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     BannerLinkHandler.openMiddleBanner(activity, middleBanner, true,
                            activity.getResources().getString(StringRes.area_main));
                }
            });

            bannerLayout.addView(bannerImage);

            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> thumbnailRequest = imageRequestManager_v4.asBitmap().load(middleBanner.getLeftImageUrl());
            thumbnailRequest.centerCrop();
            thumbnailRequest.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnailRequest.placeholder(DrawableRes.placeholder_banner);
            thumbnailRequest.into(bannerImage);

            // The variable is reused for the right-hand image, which gets its own click handler
            // and loads the right image URL.
            bannerImage = new ImageView(activity);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerImage.setBackgroundColor(Color.WHITE);
            bannerImage.setLayoutParams(bannerLayoutParams);

            // The right image passes false where the left passes true, which is the only
            // difference between the two click handlers.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerLinkHandler.openMiddleBanner(activity, middleBanner, false,
                            activity.getResources().getString(StringRes.area_main));
                }
            });

            bannerLayout.addView(bannerImage);
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> thumbnailRequest2 = imageRequestManager_v4.asBitmap().load(middleBanner.getRightImageUrl());
            thumbnailRequest2.centerCrop();
            thumbnailRequest2.format(DecodeFormat.PREFER_ARGB_8888);
            thumbnailRequest2.placeholder(DrawableRes.placeholder_banner);
            thumbnailRequest2.into(bannerImage);

            middleBannerLayout.addView(bannerLayout);
        }
    }

    /**
     * Binds the floating recommendation card from the first recommended comic, or hides it when
     * there are none.
     */
    private void loadRecommendComics(View parent ) {
        rankThumbnailImage = (ImageView) parent.findViewById(IdRes.recommend_thumbnail);
        recommendTitle = (TextView) parent.findViewById(IdRes.recommend_title);
        recommendSubtitle = (TextView) parent.findViewById(IdRes.recommend_subtitle);
        recommendLayout = (RelativeLayout)parent.findViewById(IdRes.recommend_layout);
        recommendComics = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        
        // Fade animations are rebuilt on every bind, so the listeners always point at the current
        // recommendLayout.
        createRecommendAnimations();
        
        if(recommendComics == null || recommendComics.size() == 0) {
            recommendLayout.setVisibility(View.GONE);

        } else {
            recommendLayout.setVisibility(View.VISIBLE);

            // Only the first recommended comic is used; the rest of the list is ignored here and
            // only its size matters in toggleRecommendView.
            final ComicItemVO recommendComic = recommendComics.get(0);
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenewalEpisodeListActivity.startEpisodeListClearTop(
                            activity,
                            recommendComic.getComicId(),
                            activity.getResources().getString(StringRes.area_main)
                    );
                }
            });

            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> thumbnailRequest =
                    imageRequestManager_v4.asBitmap().load(recommendComic.getThumbnail());
            thumbnailRequest.centerCrop();
            // A custom bitmap target replaces the default so the loaded thumbnail is shown as a
            // circular drawable.
            thumbnailRequest.into(new BitmapImageViewTarget(rankThumbnailImage) {
            @Override
            protected void setResource(Bitmap resource) {
                // A null bitmap leaves the view as it was instead of creating a drawable from
                // nothing.
                if(resource == null) {
                    return;
                }

                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                rankThumbnailImage.setImageDrawable(circularBitmapDrawable);
                }
            });

            recommendTitle.setText(recommendComic.getComicName());
            recommendSubtitle.setText("이 웹툰은 어떠세요?");
        }
    }

    /**
     * Shows the age-type bar for every package type other than the GOOGLE_PACKAGE one, starting in
     * ALLAGE mode; for GOOGLE_PACKAGE it is hidden and no listener is set.
     */
    private void setupAppTypeBar(View parent) {
        appTypeBar = (AppTypeAnimationBar) parent.findViewById(IdRes.app_type_bar);

        if(Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
            appTypeBar.setVisibility(View.GONE); return;
        } else {
            appTypeBar.setVisibility(View.VISIBLE);
            appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
            appTypeBar.updateTypeView();

            appTypeBar.setAppTypeClickListner(new AppTypeAnimationBar.AppTypeListener() {
                // First choice: asks the user to log in, then sets the PERFECT age type either
                // directly or after a successful adult check, and clears user responses and
                // rebuilds pages.
                @Override
                public void onFirstSelected() {
                    appTypeBar.collapseBar();
                    activity.showLoginFragmentWithFlag(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // If the user is not an adult user or not adult-authenticated, the
                            // self-auth flow is started and PERFECT is set only on its success;
                            // the clear and rebuild below run right after the flow is started, not
                            // after it finishes.
                            if(!AppController.getUserData().isAdultUser() || !AppController.getUserData().isAdultAuth()) {
                                activity.startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                    @Override
                                    public void succesAuth() {
                                        // 성인 인증 성공
                                        AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.PERFECT);
                                    }

                                    @Override
                                    public void failAuth() {
                                        // 성인 인증 실패
                                    }
                                });
                            } else {
                                AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.PERFECT);
                            }

                            // 사용자 Data 초기화
                            AppController.getInstance().clearUserResponses();

                            // UI initialize
                            activity.rebuildPages();
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    }, true);
                }

                // Second choice: goes back to ALLAGE, collapses the bar and rebuilds pages from
                // cleared user data, with no login needed.
                @Override
                public void onSecondSelected() {
                    appTypeBar.setAppType(AppTypeAnimationBar.enumAppType.ALLAGE);
                    appTypeBar.collapseBar();

                    // 사용자 Data 초기화
                    AppController.getInstance().clearUserResponses();

                    // UI initialize
                    activity.rebuildPages();

                }

                // Third choice: same login and adult check as the first, but sets ADULT and does
                // not clear user responses or rebuild pages.
                @Override
                public void onThirdSelected() {
                    appTypeBar.collapseBar();
                    activity.showLoginFragmentWithFlag(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            if(!AppController.getUserData().isAdultUser() || !AppController.getUserData().isAdultAuth()) {
                                activity.startSelfAdultAuthWithListener(new RenewalWebViewActivity.AdultAuthListener() {
                                    @Override
                                    public void succesAuth() {
                                        // 성인 인증 성공
                                        AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.ADULT);
                                    }

                                    @Override
                                    public void failAuth() {
                                        // 성인 인증 실패
                                    }
                                });
                            } else {
                                AppController.getUserData().setAppAgeType(AppTypeAnimationBar.enumAppType.ADULT);
                            }
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    }, true);
                }
            });
        }
    }

    /**
     * Closes any full-screen or regular popup banner left from an earlier view, so a fresh main
     * load can add new ones under the same tags.
     */
    private void dismissPopupBanners() {
        if(activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();

        if(fm.findFragmentByTag("renewFullPopupBanner") != null) {
            // The cast inside the try throws if the tagged fragment is not a DialogFragment; that
            // and any dismiss failure are swallowed so the load continues.
            if((DialogFragment) fm.findFragmentByTag("renewFullPopupBanner") != null) {
                try {
                    ((DialogFragment) fm.findFragmentByTag("renewFullPopupBanner")).dismiss();
                } catch (Exception e) {
                }
            }
        }

        if(fm.findFragmentByTag("renewPopupBanner") != null) {
            if((DialogFragment) fm.findFragmentByTag("renewPopupBanner") != null) {
                try {
                    ((DialogFragment) fm.findFragmentByTag("renewPopupBanner")).dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Rebuilds the looping top banner carousel: height at 0.625 of screen width, dot indicator
     * sized to the banner count, and the auto-scroll timer restarted.
     */
    private void setupTopBanner(View parent) {
        topBannerSection = (LinearLayout) parent.findViewById(IdRes.top_banner_section);
        // Removing old children first means each bind replaces the carousel instead of adding
        // another.
        topBannerSection.removeAllViews();

        // 배너 관련 layout
        View bannerLayout = activity.getLayoutInflater().inflate(LayoutRes.layout_top_banner, null);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width;

        // getSize is used from API level 13; older platforms fall back to the deprecated getWidth.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        } else {
            width = display.getWidth();
        }

        topBannerPager = (LoopingViewPager) bannerLayout.findViewById(IdRes.top_banner_pager);

        // For a 1080 px wide display the pager is 1080 × 0.625 = 675 px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (width * 0.625f)
        );

        topBannerPager.setLayoutParams(layoutParams);

        topBannerAdapter = new TopBannerAdapter(
                activity,
                AppController.getInstance().getMainResponse().getData().getTopBanners(),
                activity.getResources().getString(StringRes.area_main)
        );
        topBannerPager.setAdapter(topBannerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby banners are
        // already laid out when swiped to.
        topBannerPager.setOffscreenPageLimit(3);

        // Starts or restarts the paging timer each time the carousel is rebuilt.
        restartAutoScroll();

        topBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent scroll view not to intercept this gesture, so a horizontal swipe
                // on the banner is not taken over as a vertical scroll.
                topBannerPager.getParent().requestDisallowInterceptTouchEvent(true);

                // On release the timer restarts from a full cycle with its first tick skipped,
                // delaying the next automatic page change after the user swipes.
                if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                    isFirstTick = true;
                    autoScrollTimer.cancel();
                    autoScrollTimer.start();
                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe itself.
                return false;
            }
        });

        final CircleAnimIndicator circleAnimIndicator = (CircleAnimIndicator) bannerLayout.findViewById(IdRes.top_banner_indicator);
        circleAnimIndicator.setItemMargin(10);
        circleAnimIndicator.setAnimDuration(150);
        // One dot per top banner; this reads the banner list directly and would throw on a null
        // list.
        circleAnimIndicator.initIndicators(AppController.getInstance().getMainResponse().getData().getTopBanners().size(), DrawableRes.top_banner_dot_default, DrawableRes.top_banner_dot_selected);

        topBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 이렇게 해야 scroll view에 이벤트 전달이 안됨
                topBannerPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {
                // The dot is chosen from the pager's own indicator position rather than the raw
                // page position passed in.
                circleAnimIndicator.selectPosition(topBannerPager.getIndicatorPosition());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        topBannerSection.addView(bannerLayout);
    }

    /**
     * Shows the circular floating banner unless there is no banner, its thumbnail is null or
     * empty, or AppController's adult flag is set.
     */
    private void loadFloatingBanner(View parent) {
        floatingBannerLayout = (RelativeLayout) parent.findViewById(IdRes.floating_banner_layout);
        floatingBannerImage = (ImageView) parent.findViewById(IdRes.floating_banner_image);
        floatingBannerCloseIcon = (ImageView) parent.findViewById(IdRes.floating_banner_close);

        final BannerItemVO bannerItem = AppController.getInstance().getMainResponse().getData().getFloatingBanner();

        if(bannerItem == null){
            return;
        } else if(bannerItem.getThumbnail() == null || "".equals(bannerItem.getThumbnail())){
            return;
        }

        // This flag is the one the close icon sets, so once the banner is closed later binds
        // return here and keep it hidden.
        if(AppController.getInstance().isAdult()) {
            return;
        }

        floatingBannerLayout.setVisibility(View.VISIBLE);

        floatingBannerCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingBannerLayout.setVisibility(View.GONE);

                // Closing hides the banner now and sets the flag checked above, so it stays closed
                // across refreshes while that flag holds.
                AppController.getInstance().setAdult(true);
            }
        });

        // Same circular bitmap target as the recommend thumbnail; a null bitmap leaves the image
        // view unchanged.
        final com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> thumbnailRequest = imageRequestManager_v4.asBitmap().load(bannerItem.getThumbnail());
        thumbnailRequest.centerCrop();
        thumbnailRequest.into(new BitmapImageViewTarget(floatingBannerImage)
        {
            @Override
            protected void setResource(Bitmap resource)  {
                if(resource == null) {
                    return;
                }

                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                floatingBannerImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        floatingBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerLinkHandler.openBanner(activity, bannerItem);
            }
        });
    }

    /**
     * Binds the horizontal ten-days list when the response allows it and it is non-empty;
     * otherwise the section is hidden.
     */
    private void loadTenDaysComics(View parent) {
        tenDaysComics = AppController.getInstance().getMainResponse().getData().getTenDaysComics();
        tenDaysSection = (RelativeLayout) parent.findViewById(IdRes.ten_days_section);
        tenDaysMoreButton = (LinearLayout) parent.findViewById(IdRes.ten_days_more);

        // The response's show flag takes precedence: when false the section is hidden even if
        // comics are present.
        if(!AppController.getInstance().getMainResponse().getData().isShowTenDays()) {
            tenDaysSection.setVisibility(View.GONE);
            return;
        }

        if(tenDaysComics == null || tenDaysComics.size() == 0) {
            tenDaysSection.setVisibility(View.GONE); return;
        }

        tenDaysSection.setVisibility(View.VISIBLE);
        tenDaysRecycler = (RecyclerView) parent.findViewById(IdRes.ten_days_recycler);
        tenDaysRecycler.setHasFixedSize(false);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        tenDaysRecycler.setLayoutManager(layoutManager);
        tenDaysRecycler.setItemAnimator(new DefaultItemAnimator());

        tenDaysMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openTenDaysList();
            }
        });

        // The offset sum restarts at zero because a new adapter starts at the left edge.
        tenDaysScrollX = 0;

        TenDaysAdapter itemsAdapter = new TenDaysAdapter(activity, tenDaysComics, LayoutRes.item_ten_days);
        // The position indexes the tenDaysComics field, which this method just replaced with the
        // current list.
        itemsAdapter.setOnItemClickListener(new TenDaysAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                RenewalEpisodeListActivity.startEpisodeListClearTop(
                        activity,
                        tenDaysComics.get(position).getComicId(),
                        activity.getResources().getString(StringRes.area_main)
                );
            }
        });

        tenDaysRecycler.setAdapter(itemsAdapter);
        // Removing earlier listeners stops each rebind from stacking another listener that would
        // add every dx again.
        tenDaysRecycler.clearOnScrollListeners();
        tenDaysRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dx is negative when scrolling left, so the sum tracks the current offset from
                // the start.
                tenDaysScrollX = tenDaysScrollX + dx;

            /* recycler 좌우 양끝으로 스크롤 할 수 있도록 조정  */
                if(!recyclerView.canScrollHorizontally(1)) {
                    // When the list cannot move further right it is nudged back 1 px, and when the
                    // sum returns to 0 it is nudged 1 px right, keeping it 1 px away from both
                    // ends; each nudge triggers onScrolled again with dx of -1 or +1, which
                    // updates the sum.
                    tenDaysRecycler.scrollBy(-1,0);
                }

                if(tenDaysScrollX == 0) {
                    tenDaysRecycler.scrollBy(1,0);
                }
            }
        });
    }

    /**
     * Binds the horizontal wait-free list with the same adapter setup and 1 px end-nudging as the
     * ten-days list, or hides the section when the list is null or empty.
     */
    private void loadWaitFreeComics(View parent) {
        waitFreeRecycler = (RecyclerView) parent.findViewById(IdRes.wait_free_recycler);
        waitFreeTitle = (TextView)parent.findViewById(IdRes.wait_free_title);
        waitFreeComics = AppController.getInstance().getMainResponse().getData().getWaitFreeBelneRix();

        waitFreeSection = (LinearLayout) parent.findViewById(IdRes.wait_free_section);

        if(waitFreeComics == null || waitFreeComics.size() == 0) {
            waitFreeSection.setVisibility(View.GONE);

        } else {
            // The title string is parsed as HTML, so markup in the resource is rendered as
            // styling.
            waitFreeTitle.setText(Html.fromHtml(activity.getResources().getString(StringRes.wait_free_title)));
            waitFreeSection.setVisibility(View.VISIBLE);

            waitFreeRecycler.setHasFixedSize(false);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            waitFreeRecycler.setLayoutManager(layoutManager);
            waitFreeRecycler.setItemAnimator(new DefaultItemAnimator());
            waitFreeScrollX = 0;

            WaitFreeAdapter itemsAdapter = new WaitFreeAdapter(activity, waitFreeComics, LayoutRes.item_wait_free);
            itemsAdapter.setOnItemClickListener(new WaitFreeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    RenewalEpisodeListActivity.startEpisodeListClearTop(
                            activity,
                            waitFreeComics.get(position).getComicId(),
                            activity.getResources().getString(StringRes.area_main)
                    );
                }
            });

            waitFreeRecycler.setAdapter(itemsAdapter);
            waitFreeRecycler.clearOnScrollListeners();
            waitFreeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    waitFreeScrollX = waitFreeScrollX + dx;

            /* recycler 좌우 양끝으로 스크롤 할 수 있도록 조정  */
                    if(!recyclerView.canScrollHorizontally(1)) {
                        waitFreeRecycler.scrollBy(-1,0);
                    }

                    if(waitFreeScrollX == 0) {
                        waitFreeRecycler.scrollBy(1,0);
                    }
                }
            });

            waitFreeMoreButton = (LinearLayout )parent.findViewById(IdRes.wait_free_more);
            waitFreeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the grid screen with the list title, the value 105 and an empty
                    // string.
                    RenewalComicGridActivity.start(
                            activity,
                            activity.getResources().getString(StringRes.wait_free_list_title),
                            105,
                            ""
                    );
                }
            });
        }
    }

    /**
     * Binds the recent-update list with a date-formatted title, 1 px end-nudging on scroll, and a
     * more button that switches tabs.
     */
    private void loadRecentUpdates(View parent) {
        recentUpdateComics = AppController.getInstance().getMainResponse().getData().getRecentUpdateComicItem();
        recentUpdateSection = (LinearLayout)parent.findViewById(IdRes.recent_update_section);

        if(recentUpdateComics == null || recentUpdateComics.size() == 0) {
            recentUpdateSection.setVisibility(View.GONE);

        } else {
            recentUpdateSection.setVisibility(View.VISIBLE);

            recentUpdateTitle = (TextView)parent.findViewById(IdRes.recent_update_title);
            // The title resource is a format string filled with AppUtil.getDisplayDate(), and the
            // result is rendered as HTML.
            recentUpdateTitle.setText(Html.fromHtml(activity.getResources().getString(StringRes.recent_update_title_format, AppUtil.getDisplayDate())));

            recentUpdateRecycler = (RecyclerView) parent.findViewById(IdRes.recent_update_recycler);
            recentUpdateRecycler.setHasFixedSize(false);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            recentUpdateRecycler.setLayoutManager(layoutManager);
            recentUpdateRecycler.setItemAnimator(new DefaultItemAnimator());

            // for clear scroll x
            recentUpdateScrollX = 0;

            ComicHorizontalAdapter itemsAdapter = new ComicHorizontalAdapter(activity, recentUpdateComics, LayoutRes.item_recent_update);
            itemsAdapter.setOnItemClickListener(new ComicHorizontalAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    RenewalEpisodeListActivity.startEpisodeListClearTop(
                            activity,
                            recentUpdateComics.get(position).getComicId(),
                            activity.getResources().getString(StringRes.area_main)
                    );
                }
            });

            recentUpdateRecycler.setAdapter(itemsAdapter);
            recentUpdateRecycler.clearOnScrollListeners();
            recentUpdateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    recentUpdateScrollX = recentUpdateScrollX + dx;

            /* recycler 좌우 양끝으로 스크롤 할 수 있도록 조정  */
                    if(!recyclerView.canScrollHorizontally(1)) {
                        recentUpdateRecycler.scrollBy(-1,0);
                    }

                    if(recentUpdateScrollX == 0) {
                        recentUpdateRecycler.scrollBy(1,0);
                    }
                }
            });

            recentUpdateMoreButton = (LinearLayout)parent.findViewById(IdRes.recent_update_more);
            recentUpdateMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the host activity to tab index 1 instead of starting a new screen.
                    activity.moveToTab(1);
                }
            });
        }
    }

    /**
     * Shows the main guide through the activity only while preferences report the key
     * "guide_main_02" as not yet shown.
     */
    private void showGuideIfNeeded() {
        String GUIDE_KEY = "guide_main_02";
        if(!AppPreferences.getInstance().isGuideShown(GUIDE_KEY)) {
            // popup guide창 띄우기
            activity.showGuide2(activity);

        }
    }

    /**
     * Shows at most one popup banner per call: the first banner that preferences allow today
     * decides the popup type, and the method returns after handling it.
     */
    private void showRenewPopup() {
        ArrayList<RenewBannerItemVO> renewBannerItemVOS =
                AppController.getInstance().getMainResponse().getData().getRenewBannerItemVOS();

        FragmentManager fm = activity.getSupportFragmentManager();
        if (renewBannerItemVOS == null || renewBannerItemVOS.size() == 0) {
            return;
        } else {
            for(RenewBannerItemVO bannerItem : renewBannerItemVOS) {
                // Preferences are queried with today's key and the banner's idx; a banner they
                // reject is skipped and the next one is tried.
                if (!AppPreferences.getInstance().shouldShowBanner(AppUtil.getTodayKey(), String.valueOf(bannerItem.getIdx()))) {
                    continue;
                }

                // Types 1 and 3 use the full-screen popup; any other type uses the regular popup.
                // Example: [idx 5 rejected for today, type 3, type 2] skips the first, shows the
                // type-3 banner full-screen, and never reaches the type-2 banner.
                if(bannerItem.getBannerType() == 1 || bannerItem.getBannerType() == 3) {
                    // An existing fragment under the same tag means that popup is already showing,
                    // so no duplicate is added.
                    if (fm.findFragmentByTag("renewFullPopupBanner") == null) {
                        if(!popupSuppressed) {
                            RenewFullPopupBannerFragment fullPopupBannerFragment = new RenewFullPopupBannerFragment();
                            fullPopupBannerFragment.setActivity(activity);
                            fullPopupBannerFragment.setBannerItem(bannerItem);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.add(fullPopupBannerFragment, "renewFullPopupBanner");
                            // commitAllowingStateLoss lets the popup be added even after the
                            // activity's state has been saved, where commit would throw.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                    // Returns even when nothing was added because the tag existed or popups were
                    // suppressed, so later banners are not tried.
                    return;

                } else {
                    if (fm.findFragmentByTag("renewPopupBanner") == null) {
                        if(!popupSuppressed) {
                            RenewPopupBannerFragment popupBannerFragment = new RenewPopupBannerFragment();
                            popupBannerFragment.setActivity(activity);
                            popupBannerFragment.setBannerItem(bannerItem);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.add(popupBannerFragment, "renewPopupBanner");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Links the main scroll position to the activity's bottom layout and banner indicator, and
     * shows or hides the recommend card by scroll direction.
     */
    private void setupScrollListener(View parent) {
        LinearLayout toolbarLayout = (LinearLayout)parent.findViewById(IdRes.toolbar_layout);
        mainScrollView = (NestedScrollView) parent.findViewById(IdRes.main_scroll_view);
        mainScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The offset is stored so the touch listener can decide banner visibility after
                // the finger lifts.
                RenewalMainLogoutFragment.this.scrollY = scrollY;
                // Any offset away from the top shows the bottom layout and hides the banner
                // indicator; at the top the reverse holds.
                if(scrollY != 0) {
                    activity.setBottomLayoutVisibility(View.VISIBLE);
                    // Scroll 중이 아닐 때에만 인디케이터 toggle
                    if(!isScrollTouching) {
                        activity.updateBannerVisibility(false);
                    }
                } else {
                    activity.setBottomLayoutVisibility(View.GONE);
                    // Scroll 중이 아닐 때에만 인디케이터 toggle
                    if(!isScrollTouching) {
                        activity.updateBannerVisibility(true);
                    }
                }

                // A 2 px dead zone ignores jitter: scrolling from 100 to 103 hides the card, from
                // 103 to 100 shows it, and from 100 to 101 changes nothing.
                if( (oldScrollY+2) < scrollY) {
                    toggleRecommendView(false);
                } else if( oldScrollY > scrollY + 2 ) {
                    toggleRecommendView(true);
                }
            }
        });

        // Tracks whether a finger is on the scroll view; on release the banner indicator is set
        // from the last stored scroll offset, and returning false lets scrolling proceed normally.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    isScrollTouching = false;
                    if(getScrollY() == 0){
                        activity.updateBannerVisibility(true);
                    } else {
                        activity.updateBannerVisibility(false);
                    }

                } else {
                    isScrollTouching = true;
                }

                return false;
            }
        });
    }

    /**
     * Binds the looping sale banner pager with its indicator and a "+count" link, or hides the
     * section when there are no sale banners.
     */
    private void loadSaleBanners(View parent) {
        ArrayList<BannerItemVO> saleBnnerItem =
                AppController.getInstance().getMainResponse().getData().getSaleBnnerItem();
        saleBannerSection = (LinearLayout) parent.findViewById(IdRes.sale_banner_section);

        if(saleBnnerItem == null || saleBnnerItem.size() == 0) {
            saleBannerSection.setVisibility(View.GONE);

        } else {
            saleBannerSection.setVisibility(View.VISIBLE);

            // layout setting
            saleBannerPager = (LoopingViewPager)parent.findViewById(IdRes.sale_banner_pager);
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width;

            if (android.os.Build.VERSION.SDK_INT >= 13)	{
                Point point = new Point();
                display.getSize(point);
                width = point.x;
            } else {
                width = display.getWidth();
            }

            // For a 1080 px wide display the pager is (int)(1080 × 0.38) = 410 px tall, the 410.4
            // being truncated.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (width * 0.38f)
                    );

            saleBannerPager.setLayoutParams(layoutParams);
            saleBannerAdapter = new SaleBannerAdapter(activity, saleBnnerItem, true);
            saleBannerPager.setAdapter(saleBannerAdapter);

            IndefinitePagerIndicator saleBannerPagerIndicator =
                    (IndefinitePagerIndicator) parent.findViewById(IdRes.sale_banner_indicator);
            // The indicator follows the pager's page changes directly, so no page-change listener
            // is needed here.
            saleBannerPagerIndicator.attachToViewPager(saleBannerPager);

            saleMoreText = (TextView)parent.findViewById(IdRes.sale_more);
            // Shows the total sale banner count, e.g. "+7" for seven banners.
            saleMoreText.setText("+" + AppController.getInstance().getMainResponse().getData().getSaleBnnerItem().size());
            saleMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewalSaleFreeListActivity.start(
                            activity,
                            activity.getResources().getString(StringRes.sale_title),
                            ""
                    );
                }
            });
        }
    }

    /**
     * Fades the recommend card in or out, but only when that changes its state, and never while a
     * fade is running.
     */
    private void toggleRecommendView(boolean visible) {
        if(isAnimating) {
            return;
        }
        ArrayList<ComicItemVO> recommendList;
        // Every step of the lookup chain is guarded, and any exception simply skips the toggle,
        // since this runs from scroll callbacks.
        try {
            if(AppController.getInstance() == null) return;
            if(AppController.getInstance().getMainResponse() == null) return;
            recommendList = AppController.getInstance().getMainResponse().getData().getRecommendComics();
        } catch (Exception e) {
            return;
        }
        // With no recommended comic the card is forced hidden without animation whichever way the
        // scroll goes.
        if(recommendList == null || recommendList.size() == 0) {
            recommendLayout.clearAnimation();
            recommendLayout.setVisibility(View.GONE);
            return;
        }
        // Fade-in starts only from GONE; its listener makes the card visible at the start, so a
        // second upward scroll sees VISIBLE and does nothing.
        if (visible && recommendList != null && recommendList.size() > 0
                && recommendLayout.getVisibility() == View.GONE) {
            recommendLayout.clearAnimation();
            recommendLayout.startAnimation(fadeInAnimation);
        } else if(!visible) {
            // Fade-out starts only from VISIBLE; its listener sets GONE when it ends.
            if(recommendList != null && recommendList.size() > 0
                    && recommendLayout.getVisibility() == View.VISIBLE){
                recommendLayout.clearAnimation();
                recommendLayout.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * Binds the paged new-comics section: a "+count" link, one fragment per inner list, and a dot
     * indicator kept in step with the pager.
     */
    private void loadSinbakComics(View parent) {
        sinbakComicLists = AppController.getInstance().getMainResponse().getData().getSinbakComics();

        sinbakSection = (LinearLayout)parent.findViewById(IdRes.sinbak_section);
        if(sinbakComicLists == null || sinbakComicLists.size() == 0) {
            sinbakSection.setVisibility(View.GONE);
        } else {
            sinbakSection.setVisibility(View.VISIBLE);

            sinbakMoreText = (TextView)parent.findViewById(IdRes.sinbak_more);
            // The count shown comes from the response's new-comic total, not from the number of
            // pages.
            sinbakMoreText.setText("+" + AppController.getInstance().getMainResponse().getData().getNewComicItemCount());
            sinbakMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewalComicGridActivity.start(
                            activity,
                            activity.getResources().getString(StringRes.sinbak_title),
                            100,
                            ""
                    );
                }
            });

            sinbakPager = (LoopFragmentViewPager) parent.findViewById(IdRes.sinbak_pager);
            // Keeps up to three pages on each side alive, so the timer-driven page changes swap
            // between pages that are already built.
            sinbakPager.setOffscreenPageLimit(3);

            List<Fragment> fragments = new ArrayList<>();
            // One SinbakFragment per inner list, so the page count and the dot count
            // (sinbakComicLists.size()) always match.
            for ( ArrayList<ComicItemVO> comicItemLists : sinbakComicLists) {

                Fragment fragment = SinbakFragment.newInstance(comicItemLists, activity, activity.getResources().getString(StringRes.area_main));

                // Each page fragment receives the host activity's intent extras as its arguments.
                fragment.setArguments(activity.getIntent().getExtras());

                fragments.add(fragment);
            }

            // Page fragments are managed by the activity's fragment manager, not this fragment's
            // child manager.
            sinbakPagerAdapter = new SinbakAdapter(activity.getSupportFragmentManager(), fragments);
            // If attaching the adapter throws, the activity restarts the app instead of showing a
            // broken pager.
            try {
                sinbakPager.setAdapter(sinbakPagerAdapter);
            } catch (Exception exception) {
                activity.restartApp();
            }


            final CircleAnimIndicator circleAnimIndicator = (CircleAnimIndicator) parent.findViewById(IdRes.sinbak_indicator);
            // Clears the dots from a previous bind before building a new set, so rebinds do not
            // add extra dots.
            circleAnimIndicator.removeAllViews();
            circleAnimIndicator.setItemMargin(6);
            circleAnimIndicator.setCircleSize(1.0f);
            circleAnimIndicator.setAnimDuration(150);
            circleAnimIndicator.initIndicators(sinbakComicLists.size(), DrawableRes.sinbak_dot_default, DrawableRes.sinbak_dot_selected);

            sinbakPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Same interception block as the top banner, so horizontal page drags are not
                // taken by the vertical scroll view.
                @Override
                public void onPageScrollStateChanged(int state) {
                    // 이렇게 해야 scroll view에 이벤트 전달이 안됨
                    sinbakPager.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int position) {
                    // Like the top banner, the dot follows the pager's indicator position rather
                    // than the raw position.
                    circleAnimIndicator.selectPosition(sinbakPager.getIndicatorPosition());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
    }

    /**
     * Binds the taste-tag row inside the inflated taste-tag layout; unlike the other sections it
     * is always made visible, and the adapter gets whatever list the response holds.
     */
    private void loadTasteTags(View parent) {
        ArrayList<TasteTagItemVO> tasteTagItemVO =
                AppController.getInstance().getMainResponse().getData().getTasteTagItemVO();
        tasteTagSection = (LinearLayout)parent.findViewById(IdRes.taste_tag_section);
        tasteTagSearchButton = (LinearLayout)parent.findViewById(IdRes.taste_tag_search);
        tasteTagTitle = (TextView)parent.findViewById(IdRes.taste_tag_title);
        tasteTagRecycler = (RecyclerView)parent.findViewById(IdRes.taste_tag_recycler);

        tasteTagSection.setVisibility(View.VISIBLE);

        tasteTagSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens tag search with null as its second argument.
                TagTasteSearchActivity.start(activity, null);
            }
        });

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(tasteTagRecycler.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tasteTagRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so the horizontal row does not pass its scroll to the enclosing
        // scroll view.
        tasteTagRecycler.setNestedScrollingEnabled(false);

        tasteTagAdapter = new TasteTagAdapter(activity, tasteTagItemVO);
        tasteTagRecycler.setAdapter(tasteTagAdapter);

        tasteTagTitle.setText(Html.fromHtml(activity.getResources().getString(StringRes.taste_tag_title)));

        // Every intercepted touch asks the parent not to intercept, and false is returned so the
        // row still handles the gesture itself.
        tasteTagRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerview, MotionEvent motionevent) {
                recyclerview.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView recyclerview, MotionEvent motionevent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean flag) {

            }
        });

    }

    /**
     * Inflates a fresh taste-tag layout into its container on every bind and then binds it;
     * clearing the container first keeps only the newest copy.
     */
    private void inflateTasteTagSection(View view) {
        tasteTagSection = (LinearLayout)view.findViewById(IdRes.taste_tag_container);
        tasteTagSection.setVisibility(View.VISIBLE);
        sinbakView = activity.getLayoutInflater().inflate(
            LayoutRes.layout_taste_tag, null);

        // Without this, each refresh would add another taste-tag block below the last.
        tasteTagSection.removeAllViews();
        tasteTagSection.addView(sinbakView);
        loadTasteTags(sinbakView);
    }

    /**
     * Binds the rank list, starting collapsed to three items when there are more than four and
     * fully expanded otherwise; the header switches tabs and the more button toggles between short
     * and full lists.
     */
    private void loadRankComics(View parent) {
        rankComics = AppController.getInstance().getMainResponse().getData().getRankComicItem();
        rankComicSection = (LinearLayout) parent.findViewById(IdRes.rank_section);
        if(rankComics == null || rankComics.size() == 0) {
            rankComicSection.setVisibility(View.GONE);

        } else {
            rankComicSection.setVisibility(View.VISIBLE);

            rankHeaderButton = (LinearLayout) parent.findViewById(IdRes.rank_header);

            rankMoreButton = (LinearLayout)parent.findViewById(IdRes.rank_more);
            rankMoreText = (TextView) parent.findViewById(IdRes.rank_more_text);
            rankMoreIcon = (ImageView) parent.findViewById(IdRes.rank_more_icon);

            comicListRecycler = (RecyclerView) parent.findViewById(IdRes.rank_recycler);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(comicListRecycler.getContext());
            comicListRecycler.setLayoutManager(layoutManager);
            comicListRecycler.setNestedScrollingEnabled(false);
            // Example: six comics show the first three with the more button visible; four comics
            // show all four and hide the button.
            if(rankComics.size() > 4) {
                rankComicAdapter = new RankAdapter(activity, LayoutRes.item_rank_comic,
                        new ArrayList<ComicItemVO>(rankComics.subList(0,3)), activity.getResources().getString(StringRes.area_main));
                rankMoreButton.setVisibility(View.VISIBLE);
                rankExpanded = false;
                rankMoreText.setText("더 펼쳐보기");
                rankMoreIcon.setImageResource(DrawableRes.ic_arrow_down);
            } else {
                rankComicAdapter = new RankAdapter(activity, LayoutRes.item_rank_comic, rankComics, activity.getResources().getString(StringRes.area_main));
                rankMoreButton.setVisibility(View.GONE);
            }

            comicListRecycler.setAdapter(rankComicAdapter);

            // The listener is attached even when the button is hidden; each click swaps the
            // adapter's items between the first three and the full list, updates the label and
            // arrow, then flips rankExpanded.
            rankMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rankExpanded){
                        rankComicAdapter.replaceItems(new ArrayList<ComicItemVO>(rankComics.subList(0, 3)));
                        rankComicAdapter.notifyDataSetChanged();

                        rankMoreText.setText("더 펼쳐보기");
                        rankMoreIcon.setImageResource(DrawableRes.ic_arrow_down);
                    } else {
                        rankComicAdapter.replaceItems(rankComics);
                        rankComicAdapter.notifyDataSetChanged();

                        rankMoreText.setText("접기");
                        rankMoreIcon.setImageResource(DrawableRes.ic_arrow_up);
                    }

                    rankExpanded = !rankExpanded;
                }
            });

            rankHeaderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header switches the host to tab index 5.
                    activity.moveToTab(5);
                }
            });
        }
    }

    /**
     * Shows both quick-menu rows and binds each entry: a gift link, an offerwall button that
     * requires login, and eight entries that open quick-menu pages.
     */
    private void setupQuickMenu(View parent) {
        eventSection = (LinearLayout) parent.findViewById(IdRes.quick_menu_section);
        eventSectionTwo = (LinearLayout) parent.findViewById(IdRes.quick_menu_section_two);

        quickMenuRowOne = (LinearLayout) parent.findViewById(IdRes.quick_menu_gift);
        offerwallButton = (LinearLayout) parent.findViewById(IdRes.quick_menu_offerwall);

        quickMenuTabOne = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_one);
        quickMenuTabTwo = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_two);
        quickMenuTabThree = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_three);
        quickMenuTabFour = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_four);
        quickMenuTabFive = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_five);
        quickMenuTabSix = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_six);
        quickMenuTabSeven = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_seven);
        quickMenuTabEight = (LinearLayout) parent.findViewById(IdRes.quick_menu_tab_eight);

        // 퀵메뉴 표시
        eventSection.setVisibility(View.VISIBLE);
        eventSectionTwo.setVisibility(View.VISIBLE);

        quickMenuRowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openGiftListWithLogin(activity);
            }
        });

        offerwallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is shown the login screen first, and the offerwall opens only
                // from the success callback; a failed login opens nothing.
                if (!AppController.getUserData().isLogin()) {
                    activity.showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String response) {
                            OfferwallActivity.launch(activity);
                        }

                        @Override
                        public void onFailure(String response) {

                        }
                    });
                } else {
                    OfferwallActivity.launch(activity);
                }
            }
        });

        // The fixed page indexes 0, 2, 3 and 1 and the indexes returned by QuickMenuActivity
        // getters are passed unchanged to openQuickMenuPage.
        quickMenuTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(0);
            }
        });

        quickMenuTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(2);
            }
        });

        quickMenuTabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(3);
            }
        });

        quickMenuTabFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(QuickMenuActivity.getSectionPageIndex());
            }
        });

        quickMenuTabFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(QuickMenuActivity.getOnecoinPageIndex());
            }
        });

        quickMenuTabSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(1);
            }
        });

        quickMenuTabSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(QuickMenuActivity.getRentPageIndex());
            }
        });

        quickMenuTabEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openQuickMenuPage(QuickMenuActivity.getGiftPageIndex());
            }
        });
    }

    /**
     * Applies the free-coin amount from the main response: only a value above zero triggers both
     * AppController calls, with the amount passed to onLevelChanged.
     */
    public void grantFreeCoin() {
        // 무료코인 수령
        int granted = AppController.getInstance().getMainResponse().getData().getFreeCoin();
        if(granted > 0) {
            AppController.getInstance().onPermissionChanged(true);
            AppController.getInstance().onLevelChanged(granted);
        }
    }

    /**
     * Hands the main top banner to the activity unless it is null or its image URL is empty.
     */
    private void showMainTopBanner() {
        final MainTopBannerVO mainTopBannerVO = AppController.getInstance().getMainResponse().getData().getMainTopBannerVO();

        if(mainTopBannerVO == null || mainTopBannerVO.getImageUrl().isEmpty()) {
            return;
        }

        activity.showMainBanner(mainTopBannerVO);
    }

    /**
     * Creates the fade pair used by toggleRecommendView; the listeners keep isAnimating true for
     * the length of each fade and drive the card's visibility.
     */
    private void createRecommendAnimations() {
        fadeOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AnimRes.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AnimRes.fade_in);

        // set fadein/out
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The card is only removed from layout once the fade-out ends, so it fades instead
                // of disappearing at once.
                recommendLayout.setVisibility(View.GONE);
                isAnimating = false;
            }
        });

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // Visibility is set at the start of fade-in so the animated view is actually
                // drawn.
                recommendLayout.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isAnimating = false;
            }
        });
    }

    /**
     * Advances the new-comics pager by one page and wraps to the first page after the last; does
     * nothing until the pager exists.
     */
    private void showNextSinbakPage() {
        ViewPager pager = sinbakPager;
        if(pager != null) {
            int next = pager.getCurrentItem() + 1;
            // Example: with 4 pages and current item 3, next is 4, which is not less than 4, so
            // the pager goes to 0.
            int position = next >= sinbakPagerAdapter.getCount() ? 0 : next;
            sinbakPager.setCurrentItem(position);
        }
    }

    /**
     * Affects only later showRenewPopup calls; popups already showing are left as they are.
     */
    public void setPopupSuppressed(boolean suppressed) {
        popupSuppressed = suppressed;
    }

    /**
     * Runs every section loader against the stored main response in a fixed order, then ends the
     * progress view started by requestMainData.
     */
    public void bindMainData() {
        // Guards against a response arriving before onCreateView has set rootView.
        if(rootView == null) {
            return;
        }
        // All loaders run in one main-thread call, so the scroll listener set first cannot fire
        // before loadRecommendComics has set recommendLayout and the fade animations.
        setupScrollListener(rootView);
        showMainTopBanner();
        setupTopBanner(rootView);
        setupAppTypeBar(rootView);
        loadRankComics(rootView);
        loadTenDaysComics(rootView);
        loadWaitFreeComics(rootView);
        setupQuickMenu(rootView);
        loadSinbakComics(rootView);
        loadSaleBanners(rootView);
        loadRecentUpdates(rootView);
        loadMiddleBanner(rootView);
        loadNewPdsPicks(rootView);
        loadBottomBanner(rootView);
        loadMillionComics(rootView);
        showSectionLayout(rootView);
        loadRecommendComics(rootView);
        loadFloatingBanner(rootView);
        // Popups, the guide and the free-coin grant run after every section is bound, so they
        // appear over a filled screen.
        showRenewPopup();
        showGuideIfNeeded();
        grantFreeCoin();
        inflateTasteTagSection(rootView);
        // Paired with the showProgress call in requestMainData; the failure paths there call
        // hideProgress themselves.
        hideProgress();
    }

    /**
     * Also read inside the scroll view's touch listener, where it returns the offset stored by the
     * scroll listener.
     */
    public int getScrollY() {
        return scrollY;
    }

    /**
     * Pull-to-refresh entry: skipped while isLoading is true; otherwise it stops auto-paging
     * before reloading, and setupTopBanner restarts paging once the new data is bound.
     */
    @Override
    public void onRefresh() {
        if(isLoading) {
            return;
        }

        stopAutoScroll();

        requestMainData();
        // The base class reload runs after the main request has been sent.
        super.onRefresh();
    }

    /**
     * Same as onRefresh, but without the base class reload step.
     */
    public void refreshContent() {
        if(isLoading) {
            return;
        }

        stopAutoScroll();
        requestMainData();
    }

    /**
     * Must be called before the fragment is used for the fullest behaviour; otherwise onCreateView
     * and requestMainData fall back as shown there.
     */
    public void setActivity(RenewMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling first makes a restart reset the countdown instead of running a second timer
     * alongside the first.
     */
    public void restartAutoScroll() {
        autoScrollTimer.cancel();
        autoScrollTimer.start();
    }

    public void stopAutoScroll() {
        autoScrollTimer.cancel();
    }

    /**
     * Fetches main data, stores it in AppController and binds it; every path through the response
     * handler ends the progress view, either directly or through bindMainData.
     */
    private void requestMainData() {
        if(activity == null) {
            // Falls back to the activity registered with AppController when setActivity was never
            // called.
            activity = AppController.getInstance().getRenewMainActivity();
        }

        showProgress(
                LayoutRes.layout_main_header,
                activity.getResources().getString(StringRes.main_title),
                activity
        );

        mainDataRequest = new MainRequest();
        mainDataRequest.request(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                // A null body ends the progress view and leaves the previous content and stored
                // response unchanged.
                if(response == null) {
                    hideProgress(); return;
                }

                try {
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // which the catch below handles like a failure.
                    if(response.getBoolean("result")) {
                        final MainResponseVO mainResponseVO =
                                JsonParser.fromJson(response.toString(), MainResponseVO.class);

                        // The parsed response is stored globally before binding because every
                        // loader reads it from AppController rather than from a parameter.
                        AppController.getInstance().setMainResponse(mainResponseVO);

                        bindMainData();

                        // The listener fires only after a successful bind and is cleared so it
                        // runs at most once.
                        if(loadedListener != null){
                            loadedListener.onLoggedIn();
                            loadedListener = null;
                        }
                    } else {
                        hideProgress();
                    }

                } catch (JSONException e) {
                    // A parse failure is printed and the progress view is ended; the screen keeps
                    // whatever was bound before.
                    System.out.println(e.getLocalizedMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Binds the picks grid from getNewPdsPicks, or hides the section when there are none.
     */
    private void loadNewPdsPicks(View parent) {
        newPdsPicks = AppController.getInstance().getMainResponse().getData().getNewPdsPicks();
        pdsPickSection = (LinearLayout) parent.findViewById(IdRes.pds_pick_section);

        if(newPdsPicks == null || newPdsPicks.size() == 0) {
            pdsPickSection.setVisibility(View.GONE);

        } else {
            pdsPickSection.setVisibility(View.VISIBLE);

            pdsPickMoreText = (TextView)parent.findViewById(IdRes.pds_pick_more);
            // The "+count" shown is the size of getMainThemes(), a different list from the picks
            // bound in the grid.
            pdsPickMoreText.setText("+" + AppController.getInstance().getMainResponse().getData().getMainThemes().size());
            pdsPickMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenewalMainPdsPickListActivity.start(
                            activity,
                            activity.getResources().getString(StringRes.pds_pick_title),
                            100,
                            0
                    );
                }
            });

            themeGrid = (ThemeGridView) parent.findViewById(IdRes.theme_grid);
            themeGridAdapter = new ThemeAdapter(
                activity,
                newPdsPicks,
                LayoutRes.item_theme_grid,
                activity.getResources().getString(StringRes.pds_pick_title),
                100,
                0
            );

            // The grid is null-checked before use; when absent, the section stays visible with
            // only its header.
            if (themeGrid != null) {
                themeGrid.setExpanded(true);
                themeGrid.setAdapter(themeGridAdapter);
            }
        }
    }

    /**
     * Binds only the first group from getMillionComics: its title, its comics and a more button
     * that opens a list for that group.
     */
    private void loadMillionComics(View parent) {
        millionSection = (LinearLayout) parent.findViewById(IdRes.million_section);
        // The response list is read again on each access here rather than cached, including inside
        // the click handler.
        if(AppController.getInstance().getMainResponse().getData().getMillionComics() == null
                || AppController.getInstance().getMainResponse().getData().getMillionComics().size() == 0) {
            millionSection.setVisibility(View.GONE);
        } else {
            millionSection.setVisibility(View.VISIBLE);
            millionTitle = (TextView) parent.findViewById(IdRes.million_title);

            millionMoreButton = (TextView) parent.findViewById(IdRes.million_more);
            millionMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenewalComicListActivity.start(
                            activity,
                            AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle(),
                            101,
                            AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getIndex()
                    );
                }
            });

            // Only group 0's comics are shown; any further groups in the response are not used on
            // this screen.
            millionComics = AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getComicItem();
            millionRecycler = (RecyclerView) parent.findViewById(IdRes.million_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(millionRecycler.getContext());
            millionRecycler.setLayoutManager(layoutManager);
            millionRecycler.setNestedScrollingEnabled(false);

            // Same cut as the rank list: more than four comics shows the first three, four or
            // fewer shows all of them, and there is no expand button here.
            if(millionComics.size() > 4) {
                millionAdapter = new MillionAdapter(
                    getActivity(),
                    LayoutRes.item_million_comic,
                    new ArrayList<ComicItemVO>(millionComics.subList(0,3)),
                    activity.getResources().getString(StringRes.area_main)
                );
            } else {
                millionAdapter = new MillionAdapter(
                    getActivity(),
                    LayoutRes.item_million_comic,
                    millionComics,
                    activity.getResources().getString(StringRes.area_main)
                );
            }

            // The section title is the first group's title, the same string passed to the list
            // screen on click.
            millionTitle.setText(AppController.getInstance().getMainResponse().getData().getMillionComics().get(0).getTitle());
            millionRecycler.setAdapter(millionAdapter);
        }
    }

    /**
     * Stored until the next successful load, where it is called once and cleared.
     */
    public void setLoadedListener(RenewMainActivity.LoginCheckListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    /**
     * Inflates the logout main layout, prepares image loading and the refresh wiring, clears
     * leftover popups and starts the first data request; the view is returned before data arrives
     * and is filled later by bindMainData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_main_logout, container, false);

        // Glide.with(activity) ties image requests to the activity's lifecycle; getContext is the
        // fallback when setActivity has not been called.
        if(activity != null) {
            imageRequestManager_v4 = Glide.with(activity);
        } else {
            imageRequestManager_v4 = Glide.with(getContext());
        }

        // The base class receives the refresh listener here, which is how pull-to-refresh reaches
        // onRefresh.
        initRootView(rootView, refreshListener);

        // Popups from an earlier instance are dismissed before the new request, so
        // showRenewPopup's tag checks do not block fresh popups.
        dismissPopupBanners();
        requestMainData();

        return rootView;
    }
}
