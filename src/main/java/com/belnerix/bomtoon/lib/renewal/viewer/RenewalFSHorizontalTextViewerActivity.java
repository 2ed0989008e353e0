/*
 * Shows one free-series text episode as horizontally swiped pages and manages the reader's display
 * settings. loadEpisodeData fetches the episode and bindViewerData fills the bars. repaginateText
 * then waits for a layout pass and splits the content into text items with TextPaginator.
 * buildPages packs those lines and images into screen-high pages for the ViewPager. Taps, swipes
 * past either end, volume keys and the episode rows lead to loadPrevEpisode or loadNextEpisode,
 * which reopen this activity on another episode through startViewer; display settings live in
 * AppPreferences, and finish saves the reading position per comic and episode.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.FontRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.dialog.SequenceInfoDialog;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.ViewerPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.data.FSViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequest;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.webtoon.view.SwipeGestureDetector;

import java.util.ArrayList;

import org.json.JSONObject;

public class RenewalFSHorizontalTextViewerActivity extends BaseViewerActivity {

    /**
     * Reference to this activity, used by the anonymous listener classes below as their Context
     * and as the owner of dialogs and overlays.
     */
    private RenewalFSHorizontalTextViewerActivity selfActivity = this;
    /**
     * Mirrors whether the dimming nightModePanel is shown; it is stored as textviewer_night_mode
     * and read back in restoreSettings.
     */
    private Boolean nightModeEnabled = false; // 나이트 모드

    /**
     * Template text view: its size, typeface, color, margins and measured width and height drive
     * pagination, and every generated page line copies its settings.
     */
    private TextView textContentView; // 텍스트 콘텐츠 뷰
    private TextView commentCountText; // 댓글 카운트 텍스트 뷰
    private ImageView commentButton; // 댓글 버튼

    private com.bumptech.glide.RequestManager glideManager;
    private ViewPager viewPager;
    private ViewerPagerAdapter pagerAdapter;

    private RelativeLayout topBar; // 상단 바
    private RelativeLayout settingsContainer; // 설정 컨테이너

    private ImageView settingsToggleButton; // 설정 토글 버튼
    private ImageView controlToggleButton; // 컨트롤 토글 버튼

    private ImageView prevEpisodeIcon, sequenceInfoButton; // 이전 에피소드 아이콘, 시퀀스 정보 버튼
    private TextView prevEpisodeText; // 이전 에피소드 텍스트
    private TextView hiddenTitleText, comicTitleText; // 숨겨진 제목 텍스트, 만화 제목 텍스트
    private LinearLayout prevEpisodeLayout, nextEpisodeLayout; // 이전 및 다음 에피소드 레이아웃
    private TextView favoriteButton;
    private TextView hiddenInfoTextA, hiddenInfoTextB; // 숨겨진 정보 텍스트
    private View dividerViewA, dividerViewB; // 구분선 뷰

    /**
     * Gates the back button, controlClickListener and the sequence button; it is flipped only by
     * toggleControls and the start-up choice in onCreate.
     */
    private boolean controlsVisible = true; // 컨트롤 가시성
    private boolean showControllerOnStart = false; // 시작 시 컨트롤 표시 여부

    private RelativeLayout loadingOverlay; // 로딩 오버레이
    /**
     * Recreated on each repaginateText from the template view's current measurements.
     */
    private TextPaginator textPaginator;
    private ViewerRequest viewerRequest;
    private FSViewerResponseVO.ViewerVO viewerData;

    private LinearLayout bottomBar; // 하단 바
    private LinearLayout settingsPanel; // 설정 패널

    private Animation bottomBarHideAnim;
    private Animation bottomBarShowAnim;
    private Animation topBarShowAnim;
    private Animation topBarHideAnim;

    private RelativeLayout verticalModeButton; // 세로 보기 전환 버튼
    private TextView pageIndicatorText; // 페이지 표시 텍스트
    /**
     * Number of pages from the last buildPages run; it stays 0 until a build has run, so
     * isLastPage and the page seek bar range depend on one having finished.
     */
    private int pageCount = 0;

    private ImageView fontSizeUpButton, fontSizeDownButton;
    private ImageView spacingUpButton, spacingDownButton;
    private RelativeLayout whiteBackgroundButton, grayBackgroundButton, greenBackgroundButton, darkBackgroundButton, blackBackgroundButton;
    private ImageView whiteSelectMark, graySelectMark, greenSelectMark, darkSelectMark, blackSelectMark;
    private ImageView resetButton;
    private RadioButton nightModeOnButton, nightModeOffButton;
    private RadioGroup nightModeGroup;
    private TextView bonGodicFontButton, freeGodicFontButton, myoungjoFontButton;
    private SeekBar brightnessSeekBar;
    private ImageView volumeModeButton;
    private LinearLayout volumeModeContainer;
    /**
     * Read by onKeyDown; toggled in the settings panel and stored as textviewer_volume_mode.
     */
    private boolean volumeKeyMode = false; // 볼륨 키로 페이지 이동
    private LinearLayout nightModePanel;

    /**
     * Zero-based index of the shown page. onPageSelected and the page seek bar write it, onCreate
     * seeds it from the intent or the saved position, and buildPages jumps back to it after each
     * rebuild.
     */
    private int currentPageIndex = 0;
    /**
     * Reset to 0 whenever the last page is selected and raised on each idle scroll state there; a
     * value above 0 at the next idle makes the pager load the next episode.
     */
    private int edgeHitCount = 0; // 마지막 페이지에서 멈춘 횟수
    /**
     * Last scroll state seen by onPageScrollStateChanged; it starts as
     * ViewPager.SCROLL_STATE_DRAGGING (1).
     */
    private int previousPageState = 1;
    private FontType fontType = FontType.BON_GODIC;
    private BackGroundColor backgroundColor = BackGroundColor.WHITE;
    /**
     * Extra vertical gap between lines in pixels; onCreate replaces the 20 with
     * DEFAULT_LINE_SPACING converted from dp, and restoreSettings then applies any saved
     * textviewer_font_spacing.
     */
    private int lineSpacing = 20;

    // 가이드를 아직 보지 않았으면 표시
    private void showGuideOnce() {
        // The guide is shown on every launch where the "guide_view_01" preference flag reads
        // false.
        if (! AppPreferences.getInstance().getFlag("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Loads the four bar animations and attaches listeners that switch visibility and
     * clickability. Show animations make their bar visible when they start, so the bar is seen
     * sliding in. Hide animations set their bar GONE only when they end, so the slide-out stays
     * visible.
     */
    private void initAnimations() {
        topBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_show);
        topBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_hide);

        bottomBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_hide);
        bottomBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_show);

        topBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
                // Re-enables the navigation views through setNavigationClickable as soon as the
                // top bar starts to appear.
                setNavigationClickable(true);
                topBar.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {

            }
        });
        topBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Once the slide-out finishes, the bar stops taking clicks and leaves the layout;
                // clearAnimation detaches the finished animation from the view.
                setNavigationClickable(false);
                topBar.setVisibility(View.GONE);
                topBar.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        bottomBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The bottom bar likewise becomes unclickable and GONE only after its hide
                // animation ends.
                bottomBar.setClickable(false);
                bottomBar.setVisibility(View.GONE);
                bottomBar.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        bottomBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setClickable(true);
            }

            public void onAnimationEnd(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Opens this viewer for the given episode and finishes the calling activity with no transition
     * animation; each episode change in this class goes through here, so the viewer is replaced
     * rather than stacked. pageIndex is one-based, and 0 means no explicit page (see onCreate).
     * FLAG_ACTIVITY_FORWARD_RESULT passes the caller's result target on to the new activity.
     */
    public static void startViewer(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush, int pageIndex, boolean controllerShow)
    {
        Intent intent = new Intent(activity, RenewalFSHorizontalTextViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        intent.putExtra("textviewer_page_index", pageIndex);
        intent.putExtra("is_controller_show", controllerShow);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Removes every stored display setting so restoreSettings falls back to its defaults; the
     * saved reading position and the vertical-mode flag are not touched.
     */
    private void clearSettingsPrefs() {
        AppPreferences.getInstance().remove("textviewer_font_size");
        AppPreferences.getInstance().remove("textviewer_font_type");
        AppPreferences.getInstance().remove("textviewer_font_spacing");
        AppPreferences.getInstance().remove("textviewer_back_color");
        AppPreferences.getInstance().remove("textviewer_volume_mode");
        AppPreferences.getInstance().remove("textviewer_night_mode");
        AppPreferences.getInstance().remove("textviewer_bright_index");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request REQUEST_CHARGE_RETRY with RESULT_OK replays a tap on the next-episode row.
        if (requestCode == BaseActivity.REQUEST_CHARGE) {
            // When a charge screen returns, the smart auto-payment check runs again whatever the
            // result code.
            processSmartAutoPayment(selfActivity, getSupportFragmentManager());
        }
        if ((requestCode == BaseViewerActivity.REQUEST_CHARGE_RETRY) && (resultCode == RESULT_OK)) {
            nextEpisodeLayout.callOnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; from API
        // level 33 (TIRAMISU), setRecentsScreenshotEnabled(false) also hides its content in the
        // recents screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        if (Build.VERSION_CODES.TIRAMISU <= android.os.Build.VERSION.SDK_INT) {
            setRecentsScreenshotEnabled(false);
        }

        setContentView(LayoutRes.activity_fs_horizontal_text_viewer);
        glideManager = com.bumptech.glide.Glide.with(this);
        setupViewer(this);

        // Pixel default for the spacing; restoreSettings, called later, may replace it with the
        // saved value.
        lineSpacing = AppUtil.dpToPx(this, DEFAULT_LINE_SPACING);

        this.comicId = getIntent().getStringExtra("comic_id");
        this.comicName = getIntent().getStringExtra("comic_name");
        this.episodeId = getIntent().getStringExtra("episode_id");
        this.listRefresh = getIntent().getBooleanExtra("list_refresh", false);
        this.comicPush = getIntent().getBooleanExtra("comic_push", false);
        showControllerOnStart = getIntent().getBooleanExtra("is_controller_show", false);

        // The intent's page is one-based and 0 means none, so page 5 gives index 4. Without it,
        // the index that finish saved for this comic and episode is used. The stored value is
        // cleared to 0 right after it is read.
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            currentPageIndex = getIntent().getIntExtra("textviewer_page_index", 0) - 1;
        } else {
            if (AppPreferences.getInstance().getSavedInt("textviewer_last_index" + this.comicId + this.episodeId, 0) != 0) {
                currentPageIndex = AppPreferences.getInstance().getSavedInt("textviewer_last_index" + this.comicId + this.episodeId, 0);
            }
            AppPreferences.getInstance().putSavedInt("textviewer_last_index" + this.comicId + this.episodeId, 0);
        }

        topBar = ((RelativeLayout)findViewById(IdRes.viewer_top_bar)); //뷰어 상단 바
        settingsContainer = ((RelativeLayout)findViewById(IdRes.viewer_setting_container)); //뷰어 설정 바

        loadingOverlay = ((RelativeLayout)findViewById(IdRes.loading_overlay)); //로딩 때 나타나는 뷰
        // Starts hidden; loadEpisodeData shows it while the episode loads.
        loadingOverlay.setVisibility(View.GONE);

        commentButton = ((ImageView)findViewById(IdRes.comment_button)); //에피소드 댓글 버튼
        commentButton.setOnClickListener(this.mainClickListener);

        sequenceInfoButton = ((ImageView)findViewById(IdRes.sequence_button)); //시퀀셜 정주행 버튼
        // Hidden here, though bindViewerData still sets its selected state from the comic's
        // sequence flag.
        sequenceInfoButton.setVisibility(View.GONE);

        settingsToggleButton = ((ImageView)findViewById(IdRes.setting_panel_toggle)); //설정 패널 토글 버튼
        settingsToggleButton.setOnClickListener(this.settingsClickListener);

        controlToggleButton = ((ImageView)findViewById(IdRes.setting_container_toggle)); //설정 컨테이너 토글 버튼
        controlToggleButton.setOnClickListener(this.controlClickListener);

        this.commentCountText = ((TextView)findViewById(IdRes.comment_count)); //댓글 개수
        this.prevEpisodeIcon = ((ImageView)findViewById(IdRes.prev_episode_icon)); //이전 편 아이콘
        this.prevEpisodeText = ((TextView)findViewById(IdRes.prev_episode_text)); //이전 편 텍스트
        this.hiddenTitleText = ((TextView)findViewById(IdRes.episode_title));
        this.comicTitleText = ((TextView)findViewById(IdRes.comic_title)); //만화 제목

        this.bottomBar = ((LinearLayout)findViewById(IdRes.viewer_bottom_bar)); //하단 바
        this.bottomBar.setOnClickListener(this.settingsClickListener);

        this.settingsPanel = ((LinearLayout)findViewById(IdRes.setting_panel));
        this.settingsPanel.setOnClickListener(this.settingsClickListener);

        this.fontSizeDownButton = ((ImageView)findViewById(IdRes.font_size_down));
        this.fontSizeUpButton = ((ImageView)findViewById(IdRes.font_size_up));
        this.fontSizeDownButton.setOnClickListener(this.settingsClickListener);
        this.fontSizeUpButton.setOnClickListener(this.settingsClickListener);

        this.spacingUpButton = ((ImageView)findViewById(IdRes.spacing_up));
        this.spacingDownButton = ((ImageView)findViewById(IdRes.spacing_down));
        this.spacingUpButton.setOnClickListener(this.settingsClickListener);
        this.spacingDownButton.setOnClickListener(this.settingsClickListener);

        this.nightModePanel = ((LinearLayout)findViewById(IdRes.night_mode_panel));
        this.whiteBackgroundButton = ((RelativeLayout)findViewById(IdRes.bg_white_button));
        this.greenBackgroundButton = ((RelativeLayout)findViewById(IdRes.bg_green_button));
        this.grayBackgroundButton = ((RelativeLayout)findViewById(IdRes.bg_gray_button));
        this.darkBackgroundButton = ((RelativeLayout)findViewById(IdRes.bg_dark_button));
        this.blackBackgroundButton = ((RelativeLayout)findViewById(IdRes.bg_black_button));

        this.whiteSelectMark = ((ImageView)findViewById(IdRes.bg_white_check));
        this.graySelectMark = ((ImageView)findViewById(IdRes.bg_gray_check));
        this.greenSelectMark = ((ImageView)findViewById(IdRes.bg_green_check));
        this.darkSelectMark = ((ImageView)findViewById(IdRes.bg_dark_check));
        this.blackSelectMark = ((ImageView)findViewById(IdRes.bg_black_check));

        this.resetButton = ((ImageView)findViewById(IdRes.reset_button));
        this.nightModeGroup = ((RadioGroup)findViewById(IdRes.night_mode_group));
        this.nightModeOnButton = ((RadioButton)findViewById(IdRes.night_mode_on));
        this.nightModeOffButton = ((RadioButton)findViewById(IdRes.night_mode_off));

        this.bonGodicFontButton = ((TextView)findViewById(IdRes.font_bon_godic));
        this.freeGodicFontButton = ((TextView)findViewById(IdRes.font_free_godic));
        this.myoungjoFontButton = ((TextView)findViewById(IdRes.font_free_myoungjo));

        this.brightnessSeekBar = ((SeekBar)findViewById(IdRes.brightness_seek_bar));
        this.volumeModeContainer = ((LinearLayout)findViewById(IdRes.volume_mode_container));
        this.volumeModeButton = ((ImageView)findViewById(IdRes.volume_mode_icon));
        this.volumeModeContainer.setOnClickListener(this.settingsClickListener);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Both setProgress calls run before the change listener is attached below, so they neither
        // save textviewer_bright_index nor change the window. The bar ends at 80 unless a saved
        // value exists.
        this.brightnessSeekBar.setProgress((int)layoutParams.screenBrightness);
        this.brightnessSeekBar.setProgress(80);

        // -1 is the "never saved" default; a saved value is applied to both the window and the
        // bar.
        if (-1 != AppPreferences.getInstance().getInt("textviewer_bright_index", -1))
        {
            setScreenBrightness(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
            brightnessSeekBar.setProgress(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
        }

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Every change, from the user or from code, saves the value and applies it through
                // setScreenBrightness, which clamps it.
                AppPreferences.getInstance().putInt("textviewer_bright_index", progress);
                setScreenBrightness(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        this.bonGodicFontButton.setOnClickListener(this.settingsClickListener);
        this.freeGodicFontButton.setOnClickListener(this.settingsClickListener);
        this.myoungjoFontButton.setOnClickListener(this.settingsClickListener);
        this.nightModeOnButton.setOnClickListener(this.settingsClickListener);
        this.nightModeOffButton.setOnClickListener(this.settingsClickListener);
        this.whiteBackgroundButton.setOnClickListener(this.settingsClickListener);
        this.greenBackgroundButton.setOnClickListener(this.settingsClickListener);
        this.grayBackgroundButton.setOnClickListener(this.settingsClickListener);
        this.darkBackgroundButton.setOnClickListener(this.settingsClickListener);
        this.blackBackgroundButton.setOnClickListener(this.settingsClickListener);
        this.resetButton.setOnClickListener(this.settingsClickListener);

        this.prevEpisodeLayout = ((LinearLayout)findViewById(IdRes.prev_episode_layout));
        this.nextEpisodeLayout = ((LinearLayout)findViewById(IdRes.next_episode_layout));

        initAnimations();

        // The bars start in the state given by the intent's is_controller_show flag, with no
        // animation; controlsVisible must match because toggleControls picks its direction from
        // it.
        if(!showControllerOnStart)
        {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }


        contentLayout = ((RelativeLayout)findViewById(IdRes.content_layout));

        ImageView verticalType = ((ImageView)findViewById(IdRes.vertical_mode_icon));
        TextView verticalTypeText = ((TextView)findViewById(IdRes.vertical_mode_text));

        verticalModeButton = ((RelativeLayout)findViewById(IdRes.vertical_mode_button));
        verticalModeButton.setOnClickListener(this.mainClickListener);

        dividerViewA = findViewById(IdRes.divider_first);
        dividerViewB = findViewById(IdRes.divider_second);
        hiddenInfoTextA = ((TextView)findViewById(IdRes.info_text_first));
        favoriteButton = ((TextView)findViewById(IdRes.favorite_button));
        hiddenInfoTextB = ((TextView)findViewById(IdRes.info_text_second));
        // These info texts and dividers are hidden at start.
        hiddenInfoTextA.setVisibility(View.GONE);
        dividerViewA.setVisibility(View.GONE);
        hiddenInfoTextB.setVisibility(View.GONE);
        dividerViewB.setVisibility(View.GONE);
        favoriteButton.setOnClickListener(this.controlClickListener);

        this.textContentView = ((TextView)findViewById(IdRes.text_content));
        // Default typeface; restoreSettings may replace it with the saved font.
        Typeface bonGodicTypeface = ResourcesCompat.getFont(this.selfActivity, FontRes.bon_godic);
        this.textContentView.setTypeface(bonGodicTypeface);

        this.viewPager = ((ViewPager)findViewById(IdRes.view_pager));

        this.pagerAdapter = new ViewerPagerAdapter(this, getLayoutInflater());

        this.viewPager.setAdapter(this.pagerAdapter);

        // Turns scroll states at either end of the pager into episode changes and keeps the page
        // seek bar in step with the selected page.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageScrollStateChanged(int state)
            {
                // state:  ViewPager.SCROLL_STATE_IDLE = 0;
                //         ViewPager.SCROLL_STATE_DRAGGING = 1;
                //         ViewPager.SCROLL_STATE_SETTLING = 2;

                Log.d("state", String.valueOf(state));
                Log.d("currentPage", String.valueOf(currentPageIndex));
                Log.d("preState", String.valueOf(previousPageState));

                // Loads the previous episode when the pager comes to rest on the first page
                // straight from dragging: previousPageState is 1, with no settling state 2 between
                // the two.
                if (state == 0 && isFirstPage() && previousPageState == ViewPager.SCROLL_STATE_DRAGGING) {
                    loadPrevEpisode();
                }

                // This check comes before the increment below, so arriving at the last page does
                // not leave it. onPageSelected zeroes edgeHitCount, and the first idle skips this
                // test and sets the count to 1. Only the next drag that ends idle on the same
                // page, with no onPageSelected in between, loads the next episode.
                if (state == 0 && isLastPage() && edgeHitCount > 0) {
                    loadNextEpisode();
                }

                if (state == 0 && isLastPage()) {
                    edgeHitCount += 1;
                }

                previousPageState = state;
            }

            public void onPageSelected(int position)
            {
                // When the progress changes, the seek bar's listener also sets currentPageIndex
                // and the page label; the assignment below then sets the index directly.
                pageSeekBar.setProgress(viewPager.getCurrentItem());
                currentPageIndex = position;

                if(currentPageIndex == pageCount - 1) {
                    onLastPageSelected();
                }

                if (isLastPage()) {
                    // Zeroed so the first idle state at the last page only arms edgeHitCount
                    // instead of leaving the episode.
                    edgeHitCount = 0;
                }
            }
        });

        // Taps show or hide the bars. Swipe callbacks from SwipeGestureDetector move one page, or
        // change episode at either end, through moveToPrevPage and moveToNextPage.
        GestureDetector gestureDetector = new GestureDetector(selfActivity, new SwipeGestureDetector(selfActivity, new SwipeGestureDetector.SwipeCallback() {
            @Override
            public void onTap() {
                toggleControls();
            }

            @Override
            public void onPrevious() {
                moveToPrevPage();
            }

            @Override
            public void onNext() {
                moveToNextPage();
            }
        }));

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the ViewPager still handles its
                // own dragging after the detector has seen it.
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        this.restoreSettings();

        pageSeekBar = (SeekBar)findViewById(IdRes.page_seek_bar);
        pageIndicatorText = ((TextView)findViewById(IdRes.page_indicator));

        this.processSmartAutoPayment(this.selfActivity, getSupportFragmentManager());

        ((LinearLayout)findViewById(IdRes.back_button)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Taps on the back button do nothing while the bars are hidden.
                if(!controlsVisible)
                {
                    return;
                }
                onBackPressed();
            }
        });
        loadEpisodeData();

        // Moving the thumb updates only currentPageIndex and the label, which is one-based:
        // progress 3 with max 9 shows page 4 of 10. The pager jumps to that index when a touch on
        // the bar starts or ends. Exceptions from setCurrentItem are caught and ignored.
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                currentPageIndex = progress;
                updatePageIndicator(progress + 1, pageCount);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

                try {
                    viewPager.setCurrentItem(currentPageIndex);
                } catch (Exception e) {}
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    viewPager.setCurrentItem(currentPageIndex);
                } catch (Exception e) {}
            }
        });

        showGuideOnce();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keycodes 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. In volume-key
        // mode, up turns back a page or loads the previous episode from page 0, and down turns
        // forward or loads the next episode from the last adapter page. Returning true consumes
        // the key, so the system volume does not change; other keys, and all keys outside this
        // mode, get the default handling.
        if (volumeKeyMode) {
            switch(keyCode) {
                case 24:
                    if (this.viewPager.getCurrentItem() == 0) {
                        loadPrevEpisode();
                    } else {
                        try {
                            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
                        } catch (Exception e) {}
                    }
                    break;
                case 25:
                    if (this.pagerAdapter.getCount() - 1 == this.viewPager.getCurrentItem()) {
                        loadNextEpisode();
                    } else {
                        try {
                            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
                        } catch (Exception e) {}
                    }
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener mainClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // The comment screen opens only when bindViewerData marked the button selected,
            // meaning comments are on for this episode and the package type is not GOOGLE_PACKAGE.
            if(view == commentButton && commentButton.isSelected()) {
                EpisodeCommentActivity.start(getCurrentActivity(), comicId, episodeId, comicName, "freeseries");
            }

            if(view == verticalModeButton) {
                // Stores the vertical-mode choice and passes the one-based current page (index 4
                // passes 5) and the bar visibility, so the vertical viewer opens at the same
                // point.
                AppPreferences.getInstance().putBoolean("textviewer_vertical_mode", true);
                getCurrentActivity().finish();
                RenewalFSVerticalTextViewerActivity.startViewer(getCurrentActivity(), comicId, episodeId, comicName, listRefresh, comicPush, currentPageIndex + 1, controlsVisible);
            }
        }
    };

    /**
     * Given to showEpisodeErrorDialog to open another episode. It starts on the first page and
     * passes autoPayment as comicPush, while keeping this viewer's listRefresh and bar visibility.
     */
    private BaseViewerActivity.EpisodeOpenListener episodeOpenListener = new BaseViewerActivity.EpisodeOpenListener()
    {
        public void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean refresh, boolean autoPayment)
        {
            startViewer(activity, comicId, episodeId, comicName, listRefresh, autoPayment, 0, controlsVisible);
        }
    };

    @Override
    public void finish() {
        // Saves the index for the next opening of this episode, or 0 when the last page is shown
        // so a finished episode reopens at the start. With 10 pages, index 9 stores 0, while index
        // 3 stores 3 and onCreate later resumes there.
        if(pageCount - 1 == currentPageIndex)
            AppPreferences.getInstance().putSavedInt("textviewer_last_index" + this.comicId + this.episodeId, 0); //마지막 페이지 본 경우
        else
            AppPreferences.getInstance().putSavedInt("textviewer_last_index" + this.comicId + this.episodeId, currentPageIndex);

        super.finish();
    }

    /**
     * True while a previous or next episode request is outstanding. loadNextEpisode and
     * loadPrevEpisode return at once while it is set, so repeated swipes, volume presses or taps
     * start only one request. Both success and failure callbacks clear it.
     */
    private boolean isEpisodeLoading = false;

    private View.OnClickListener episodeClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {

            // The episode rows are ignored until episode data has been loaded.
            if(viewerData == null) {
                return;
            }
            // 이전 또는 다음 편으로 이동하는 동안 로딩 메시지 표시
            ViewerApi.onViewerAction(selfActivity);
            // Puts up the loading message; the request callbacks in loadPrevEpisode and
            // loadNextEpisode take it down with hideOverlay.
            showOverlayMessage(LayoutRes.view_loading_message, selfActivity.getString(StringRes.episode_loading_message), selfActivity);
            if (v == prevEpisodeLayout) {
                loadPrevEpisode();
            }else if (v == nextEpisodeLayout) {
                loadNextEpisode();
            }
        }
    };

    /**
     * Goes back one page, or to the previous episode when already on page 0; nothing happens while
     * the pager has no adapter.
     */
    public void moveToPrevPage() {

        if( viewPager.getAdapter() == null) {
            return;
        }

        int current = viewPager.getCurrentItem();

        if (current == 0) {
            loadPrevEpisode();
            return;
        }

        try {
            viewPager.setCurrentItem(current - 1);
        } catch (Exception e) {}
    }

    public void moveToNextPage() {

        if( viewPager.getAdapter() == null) {
            return;
        }

        int current = viewPager.getCurrentItem();
        // This local pageCount holds the target index and shadows the field; it equals the field
        // only when the current page is the last one. For example, 10 pages at index 9 give 10,
        // which loads the next episode.
        int pageCount = current + 1;

        if ( pageCount == this.pageCount) {
            loadNextEpisode();
            return;
        }

        try {
            viewPager.setCurrentItem(pageCount);
        } catch (Exception e) {}
    }

    /**
     * Asks ViewerApi for the next episode and, on success, reopens this viewer on the returned id
     * at page 0. login and 401 show the login screen, error_last_episode and error_fs_comic_pass
     * show the episode error dialog wired to episodeOpenListener, and error_first_episode is
     * ignored. Any other code becomes a toast from ViewerApi.getErrorMessage.
     */
    private void loadNextEpisode() {
        if(isEpisodeLoading) {
            return;
        }

        isEpisodeLoading = true;

        ViewerApi.requestNextEpisode(comicId, episodeId, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onFailure(String code, String episodeJson) {
                hideOverlay(); isEpisodeLoading = false;

                if ( code.equals("login") || code.equals("401")) {//로그인 필요
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {   }
                        @Override
                        public void onFailure(String message) {   }
                    });
                }
                else if ( code.equals("error_last_episode") || code.equals("error_fs_comic_pass") )
                {
                    showEpisodeErrorDialog(episodeJson, episodeOpenListener);
                    return;
                }
                else if ( "error_first_episode".equals(code)) {
                    return;
                }
                else {
                    Toast.makeText(getCurrentActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String id, String title, String extra) {
                // Marks that a refresh is needed, then replaces this activity with the viewer for
                // the returned id before clearing the loading flag.
                hideOverlay(); setRefreshNeeded(true);
                startViewer(getCurrentActivity(), comicId, id, comicName, listRefresh, comicPush, 0, controlsVisible); isEpisodeLoading = false;
            }
        });
    }

    /**
     * Works like loadNextEpisode, but for the previous episode, with the same failure codes and
     * handling.
     */
    private void loadPrevEpisode() {
        if(isEpisodeLoading) {
            return;
        }

        if (AppController.getUserData().isLogin())
            ViewerApi.getSequenceFlag(comicId); //작품의 시퀀스 정보 가져오기
        isEpisodeLoading = true;
        ViewerApi.requestPrevEpisode(comicId, episodeId, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onFailure(String code, String episodeJson) {
                hideOverlay(); isEpisodeLoading = false;

                if (code.equals("login") || code.equals("401")) {//로그인 필요
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {   }
                        @Override
                        public void onFailure(String message) {   }
                    });
                } else if ( code.equals("error_last_episode") || code.equals("error_fs_comic_pass") ) {
                    showEpisodeErrorDialog(episodeJson, episodeOpenListener);
                    return;
                } else if ( "error_first_episode".equals(code)) {
                    return;
                } else {
                    Toast.makeText(getCurrentActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String id, String title, String extra) {
                setRefreshNeeded(true); hideOverlay();
                startViewer(getCurrentActivity(), comicId, id, comicName, listRefresh, comicPush, 0, controlsVisible);
                isEpisodeLoading = false;
            }
        });
    }

    /**
     * Handles the settings-container toggle and the favorite button; both are ignored while the
     * bars are hidden.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if(!controlsVisible) {
                return;
            }

            if(view == controlToggleButton) {
                // The container toggles only while the top bar is visible; with the top bar gone,
                // nothing changes.
                if(settingsContainer.getVisibility() == View.GONE && topBar.getVisibility() == View.VISIBLE)
                {
                    settingsContainer.setVisibility(View.VISIBLE);
                } else if( settingsContainer.getVisibility() == View.VISIBLE && topBar.getVisibility() == View.VISIBLE) {
                    settingsContainer.setVisibility(View.GONE);
                }
            } else if (view == favoriteButton) {
                ViewerApi.onViewerAction(selfActivity);
                Log.d("textviewFavoriteButton", "관심");
                // The button's selected state tracks whether the comic is a favorite, so an
                // unselected button sends "on" and a selected one sends "off". When the response
                // listener runs, the selection, the label for the opposite action and the refresh
                // flag are set, and a toast confirms.
                if (! view.isSelected()) {
                    viewerRequest = new ViewerRequest();
                    viewerRequest.setFavorite(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int responseCode, JSONObject response) {
                            view.setSelected(true);
                            ((TextView)view).setText("관심작품해제");
                            setRefreshNeeded(true);
                            Toast.makeText(selfActivity, getResources().getString(StringRes.favorite_added), Toast.LENGTH_SHORT).show();
                        }
                    }, comicId, "on");
                } else {
                    viewerRequest = new ViewerRequest();
                    viewerRequest.setFavorite(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int responseCode, JSONObject response) {
                            view.setSelected(false);
                            ((TextView)view).setText("관심작품등록");
                            setRefreshNeeded(true);
                            Toast.makeText(selfActivity, getResources().getString(StringRes.favorite_removed), Toast.LENGTH_SHORT).show();
                        }
                    }, comicId, "off");
                }
            }
        }
    };

    /**
     * One listener serves every control in the settings panel and bottom bar and tells them apart
     * by identity. Size, spacing and font changes alter line metrics, so they call repaginateText
     * to remeasure and split the text again. Background changes only need new colors, so they call
     * buildPages on the existing textItems. Each change is also written to AppPreferences for
     * restoreSettings.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (prevEpisodeLayout.equals(v) && controlsVisible) {
                return;
            }
            if (nextEpisodeLayout.equals(v) && controlsVisible) {
                return;
            }
            // The sequence toggle needs visible bars and a login. Turning it off sends "F" at
            // once. Turning it on first shows a SequenceInfoDialog: its second button selects the
            // toggle and sends "T", and its first button just closes the dialog.
            if (v == sequenceInfoButton) {
                if(!controlsVisible) {
                    return;
                }
                if(!AppController.getUserData().isLogin()) {
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else {
                    if(sequenceInfoButton.isSelected()) {
                        sequenceInfoButton.setSelected(false);
                        ViewerApi.setSequenceFlag(comicId, sequenceInfoButton.isSelected() ? "T" : "F"); //작품의 시퀀스 설정 변경하기
                    } else {
                        FragmentManager fragmentManager = selfActivity.getSupportFragmentManager();
                        final SequenceInfoDialog sequenceInfoDialog = new SequenceInfoDialog();

                        sequenceInfoDialog.setTwoButtonMode(true);
                        sequenceInfoDialog.setButtonListeners(new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                sequenceInfoDialog.dismiss();
                            }
                        }, new View.OnClickListener()
                        {
                            public void onClick(View view)
                            {
                                sequenceInfoButton.setSelected(true);
                                ViewerApi.setSequenceFlag(comicId, sequenceInfoButton.isSelected() ? "T" : "F");
                                sequenceInfoDialog.dismiss();
                            }
                        });
                        sequenceInfoDialog.setCancelable(true);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(sequenceInfoDialog, "SequenceInfo");
                        transaction.commit();
                    }
                }
            } else if (v == settingsToggleButton) {
                // Shows the settings panel if hidden, hides it if shown.
                int currentVisibility = settingsPanel.getVisibility();
                settingsPanel.setVisibility(currentVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if(v == settingsPanel) {
            } else if(v == fontSizeDownButton) {
                // getTextSize returns pixels, so the limit check converts to sp. The new size is 5
                // pixels smaller, converted back to sp for setTextSize. The stored
                // textviewer_font_size is the resulting pixel size cut to an int, which
                // restoreSettings converts back to sp.
                if (MIN_TEXT_SIZE >= AppUtil.pxToSp(selfActivity, (int) textContentView.getTextSize()))
                    return;

                textContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp( selfActivity, textContentView.getTextSize() - 5));

                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) textContentView.getTextSize());
                updateFontSizeButtons();

                repaginateText(selfActivity);
            } else if(v == fontSizeUpButton) {
                // Same steps as size down, but 5 pixels larger and stopping at MAX_TEXT_SIZE.
                if (MAX_TEXT_SIZE <= AppUtil.pxToSp(selfActivity, (int) textContentView.getTextSize()))
                    return;

                textContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfActivity, textContentView.getTextSize() + 5));

                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) textContentView.getTextSize());
                updateFontSizeButtons();

                repaginateText(selfActivity);
            } else if (v == spacingUpButton) {
                // Spacing grows in 6 dp steps and no step is taken once it reaches 50 dp. At
                // density 2 (6 dp = 12 px, 50 dp = 100 px), 96 px becomes 108 px, and the next
                // press does nothing.
                if(lineSpacing >= AppUtil.dpToPx(selfActivity, 50)) //스페이싱 최대 길이
                    return;

                lineSpacing += AppUtil.dpToPx(selfActivity, 6);

                AppPreferences.getInstance().putInt("textviewer_font_spacing", lineSpacing);
                updateFontSizeButtons();

                repaginateText(selfActivity);
            } else if (v == spacingDownButton) {
                // Shrinks by 6 dp, or drops to 0 when a full step would not leave a positive
                // value; at density 2, 30 px becomes 18 px while 10 px becomes 0.
                if (lineSpacing > 0 && lineSpacing - AppUtil.dpToPx(selfActivity, 6) > 0) { //스페이싱 최소 길이
                    lineSpacing -= AppUtil.dpToPx(selfActivity, 6);
                }else {
                    lineSpacing = 0;
                }

                AppPreferences.getInstance().putInt("textviewer_font_spacing", lineSpacing);
                updateFontSizeButtons();

                repaginateText(selfActivity);
            } else if (v == whiteBackgroundButton) {
                if(backgroundColor == BackGroundColor.WHITE)
                    return;
                backgroundColor = BackGroundColor.WHITE;

                // buildPages copies the text color from textContentView, so rebuilding the pages
                // from the existing textItems is enough to recolor them.
                applyBackgroundColor(selfActivity, backgroundColor);
                AppPreferences.getInstance().putInt("textviewer_back_color", backgroundColor.value);

                buildPages(textItems);
            } else if (v == grayBackgroundButton) {
                if(backgroundColor == BackGroundColor.GRAY)
                    return;

                backgroundColor = BackGroundColor.GRAY;

                applyBackgroundColor(selfActivity, backgroundColor);
                AppPreferences.getInstance().putInt("textviewer_back_color", backgroundColor.value);

                buildPages(textItems);
            } else if (v == greenBackgroundButton) {
                if(backgroundColor == BackGroundColor.GREEN)
                    return;

                backgroundColor = BackGroundColor.GREEN;

                applyBackgroundColor(selfActivity, backgroundColor);
                AppPreferences.getInstance().putInt("textviewer_back_color", backgroundColor.value);

                buildPages(textItems);
            } else if (v == darkBackgroundButton) {
                if(backgroundColor == BackGroundColor.DARK)
                    return;

                backgroundColor = BackGroundColor.DARK;

                applyBackgroundColor(selfActivity, backgroundColor);
                AppPreferences.getInstance().putInt("textviewer_back_color", backgroundColor.value);

                buildPages(textItems);
            } else if (v == blackBackgroundButton) {
                if(backgroundColor == BackGroundColor.BLACK)
                    return;

                backgroundColor = BackGroundColor.BLACK;

                applyBackgroundColor(selfActivity, backgroundColor);
                AppPreferences.getInstance().putInt("textviewer_back_color", backgroundColor.value);

                buildPages(textItems);
            } else if (v == resetButton) { //초기화 버튼
                // Puts every setting back to its default. setProgress(80) fires the brightness
                // listener when the value changes, which saves and applies 80. The
                // screenBrightness of -1 that follows lets the window use the system brightness
                // again. clearSettingsPrefs, called later, deletes the value the listener saved.
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(selfActivity, backgroundColor);

                brightnessSeekBar.setProgress(80);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.screenBrightness = -1.0F;
                getWindow().setAttributes(layoutParams);

                fontType = FontType.BON_GODIC;
                updateFontTypeButtons(selfActivity, fontType);
                Typeface bonGodicTypeface = ResourcesCompat.getFont(selfActivity, FontRes.bon_godic);
                textContentView.setTypeface(bonGodicTypeface);
                updateNightModeButtons(selfActivity, nightModeOffButton);
                clearSettingsPrefs();
                lineSpacing = AppUtil.dpToPx(selfActivity, DEFAULT_LINE_SPACING);
                // The text size goes back to DEFAULT_TEXT_SIZE in sp, and the size buttons are
                // updated below.
                textContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.white));

                whiteSelectMark
                        .setBackground(selfActivity.getResources()
                                .getDrawable(DrawableRes.check_selected));
                textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.black));

                backgroundColor = BackGroundColor.WHITE;
                nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_white));
                updateNightModeButtons(selfActivity, v);
                updateFontSizeButtons();

                nightModeEnabled = false;
                nightModePanel.setVisibility(View.GONE);
                // Volume-key paging is turned off in memory; clearSettingsPrefs has already
                // removed its stored value.
                volumeKeyMode = false;
                volumeModeButton.setBackgroundResource(DrawableRes.volume_mode_off);
                // Repaginates with the default font, size and spacing restored above.
                repaginateText(selfActivity);
            } else if (v == nightModeOnButton) {
                if(nightModeEnabled)
                    return;

                // Night mode only shows nightModePanel, whose tint applyBackgroundColor picks per
                // background; the text is not repaginated.
                nightModePanel.setVisibility(View.VISIBLE);
                nightModeEnabled = true;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightModeEnabled);

                updateNightModeButtons(selfActivity, v);
            } else if (v == nightModeOffButton) {
                if(!nightModeEnabled)
                    return;

                nightModePanel.setVisibility(View.GONE);
                updateNightModeButtons(selfActivity, v);
                nightModeEnabled = false;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightModeEnabled);
            } else if (v == bonGodicFontButton) {
                if(fontType == FontType.BON_GODIC)
                    return;

                fontType = FontType.BON_GODIC;
                updateFontTypeButtons(selfActivity, fontType);
                AppPreferences.getInstance().putInt("textviewer_font_type", fontType.value);

                // Each typeface change calls repaginateText, since different glyph widths change
                // how much text fits on a line.
                Typeface bonGodicTypeface = ResourcesCompat.getFont(selfActivity, FontRes.bon_godic);
                textContentView.setTypeface(bonGodicTypeface);

                repaginateText(selfActivity);
            } else if (v == freeGodicFontButton) {
                if(fontType == FontType.FREE_GODIC)
                    return;

                fontType = FontType.FREE_GODIC;
                updateFontTypeButtons(selfActivity, fontType);
                AppPreferences.getInstance().putInt("textviewer_font_type", fontType.value);

                Typeface freeGodicTypeface = ResourcesCompat.getFont(selfActivity, FontRes.free_godic);
                textContentView.setTypeface(freeGodicTypeface);

                repaginateText(selfActivity);
            } else if (v == myoungjoFontButton) {
                if(fontType == FontType.FREE_MYOUNGJO)
                    return;

                fontType = FontType.FREE_MYOUNGJO;
                updateFontTypeButtons(selfActivity, fontType);
                AppPreferences.getInstance().putInt("textviewer_font_type", fontType.value);

                Typeface freeMyoungjoTypeface = ResourcesCompat.getFont(selfActivity, FontRes.free_myoungjo);
                textContentView.setTypeface(freeMyoungjoTypeface);

                repaginateText(selfActivity);
            } else if (v == volumeModeContainer) {
                // Flips volume-key paging, its icon and its stored preference together.
                if (volumeKeyMode) {
                    volumeKeyMode = false;
                    volumeModeButton.setBackgroundResource(DrawableRes.volume_mode_off);
                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyMode);
                } else {
                    volumeKeyMode = true;
                    volumeModeButton.setBackgroundResource(DrawableRes.volume_mode_on);
                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyMode);
                }
            }
        }
    };

    /**
     * Items from the last pagination in reading order, each either a text line or an image;
     * repaginateText rebuilds the list and background changes reuse it.
     */
    private ArrayList<NoveViewerVO> textItems;

    /**
     * Packs the items into pages of screen height and gives them to the adapter. The new thread
     * only posts the work back with runOnUiThread, so all measuring and view creation runs on the
     * UI thread. Does nothing for a null list.
     */
    private void buildPages(ArrayList<NoveViewerVO> list) {
        if (list == null) {
            return;
        }

        // The building message stays up until hideOverlay at the end of the posted work.
        showOverlayMessage(LayoutRes.view_loading_message, selfActivity.getString(StringRes.page_building_message), selfActivity);
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Display mDisplay = selfActivity.getWindowManager().getDefaultDisplay();
                        DisplayMetrics metrics = new DisplayMetrics();
                        mDisplay.getMetrics(metrics);

                        // The template view's height, set through repaginateText's margins, is
                        // charged as the height of each text line.
                        int lineHeight = textContentView.getHeight();

                        int screenHeight = metrics.heightPixels;
                        int screenWidth = metrics.widthPixels;

                        // getHeight is 0 before the pager's first layout, and in that case the
                        // display height is used.
                        if (viewPager.getHeight() > 0) {
                            screenHeight = viewPager.getHeight();
                        }

                        int totalHeight = 0;
                        ArrayList<TextViewerPage> pageList = new ArrayList<TextViewerPage>();
                        TextViewerPage page = new TextViewerPage(selfActivity);
                        LinearLayout linearLayout = new LinearLayout(selfActivity);
                        LinearLayout.LayoutParams wrapLayoutParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayout.setLayoutParams(wrapLayoutParams);
                        linearLayout.setPadding(0, AppUtil.dpToPx(selfActivity, 30), 0, 0);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        int margin = AppUtil.dpToPx(selfActivity, 15);

                        // When the font is bon_godic, each text line is charged 4 dp less height.
                        int bon = 0;

                        if (FontType.BON_GODIC == fontType) {
                            bon = AppUtil.dpToPx(selfActivity, 4);
                        }

                        // Each item goes on the current page if it fits; otherwise the page is
                        // closed and the item starts a new one. A text line fits while
                        // screenHeight − 60 dp > total + lineHeight + lineSpacing − bon + 25 dp.
                        // At density 2 with screenHeight 1600, lineHeight 50, spacing 40 and bon
                        // 8, each line adds 82 and fits while total + 132 < 1480, so a page holds
                        // 17 lines.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isTextType()) {
                                TextView textView = new TextView(selfActivity);
                                textView.setLayoutParams(textContentView.getLayoutParams());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfActivity, textContentView.getTextSize()));
                                textView.setText(list.get(i).getText());

                                if (list.get(i).isSetSpan()) {
                                    if(Build.VERSION.SDK_INT >= 21)
                                    {
                                        // For span items the letter spacing turns negative in
                                        // proportion to length. schemas is the byte length in the
                                        // platform charset plus twice the character count, so a
                                        // 10-character ASCII line gives 10 + 20 = 30. That is
                                        // scaled by twice the text size over dpToPx(screenWidth /
                                        // 2) and by −0.009. It is applied only from API 21, where
                                        // setLetterSpacing exists.
                                        int schemas = list.get(i).getText().toString().getBytes().length + list.get(i).getText().toString().length() * 2;
                                        float letterSpacing = schemas * (textContentView.getTextSize() * 2.0F / AppUtil.dpToPx(selfActivity, screenWidth / 2)) * -0.009F;
                                        textView.setLetterSpacing(letterSpacing);
                                    }
                                }

                                textView.setIncludeFontPadding(false);
                                // Each text item is shown on exactly one line with no extra font
                                // padding.
                                textView.setMaxLines(1);

                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    textView.setTypeface(ResourcesCompat.getFont(selfActivity, FontRes.free_myoungjo));
                                } else if (fontType == FontType.FREE_GODIC) {
                                    textView.setTypeface(ResourcesCompat.getFont(selfActivity, FontRes.free_godic));
                                } else {
                                    textView.setTypeface(ResourcesCompat.getFont(selfActivity, FontRes.bon_godic));
                                }

                                // Copying the template's color is what lets a background change
                                // recolor pages by rebuilding alone.
                                textView.setTextColor(textContentView.getCurrentTextColor());

                                if ((screenHeight - AppUtil.dpToPx(selfActivity, 60)) > (totalHeight + lineHeight + lineSpacing - bon + AppUtil.dpToPx(selfActivity, 25))) {
                                    linearLayout.addView(textView);
                                    totalHeight += lineHeight + lineSpacing - bon;

                                    // The last item closes the page it joined, so the final partly
                                    // filled page is also added.
                                    if ( i == list.size() - 1) {
                                        linearLayout.setPadding(0, AppUtil.dpToPx(selfActivity, 30), 0, 0);
                                        page.setRootLayout(linearLayout);
                                        pageList.add(page);
                                    }
                                } else {
                                    // The full page is closed and this line starts the next one,
                                    // whose total becomes this line's charged height.
                                    page.setRootLayout(linearLayout);
                                    pageList.add(page);

                                    page = new TextViewerPage(selfActivity);

                                    linearLayout = new LinearLayout(selfActivity);
                                    linearLayout.setLayoutParams(wrapLayoutParams);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.setPadding(0, AppUtil.dpToPx(selfActivity, 30), 0, 0);
                                    linearLayout.addView(textView);

                                    totalHeight = lineHeight + lineSpacing - bon;

                                    if (i == list.size() - 1) {
                                        linearLayout.setPadding(0, AppUtil.dpToPx(selfActivity, 30), 0, 0);
                                        page.setRootLayout(linearLayout);
                                        pageList.add(page);
                                    }
                                }
                            } else {
                                // Images at least 500 px wide are scaled to the width inside the
                                // 15 dp margins, then shrunk by height if taller than the page
                                // area; narrower images keep their given size. At density 2 with
                                // screen 1080×1600, the area is 1020×1480. A 1000×2000 image first
                                // becomes 1020×2040, which is too tall, so it ends at 740×1480
                                // (integer division).
                                int screenImageMaxWidth = screenWidth - (margin * 2);
                                int screenImageMaxHeight = screenHeight - AppUtil.dpToPx(selfActivity, 60);

                                int imageWidth = list.get(i).getImageWidth();
                                int imageHeight = list.get(i).getImageHeight();

                                if (500 <= imageWidth) {
                                    imageWidth = screenImageMaxWidth;
                                    imageHeight = list.get(i).getImageHeight() * imageWidth / list.get(i).getImageWidth();

                                    if (imageHeight > screenImageMaxHeight) {
                                        imageWidth = list.get(i).getImageWidth() * screenImageMaxHeight / list.get(i).getImageHeight();
                                        imageHeight = screenImageMaxHeight;
                                    }
                                } else {
                                    imageWidth = list.get(i).getImageWidth();
                                    imageHeight = list.get(i).getImageHeight();
                                }

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);

                                layoutParams.topMargin = margin;
                                layoutParams.bottomMargin = margin;
                                layoutParams.leftMargin = margin;
                                layoutParams.rightMargin = margin;
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                                ImageView imageView = new ImageView(selfActivity);
                                imageView.setLayoutParams(layoutParams);

                                // Glide loads the image into its view with a placeholder and no
                                // fade animation.
                                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = glideManager.load(list.get(i).getImageUrl());
                                requestBuilder.dontAnimate();
                                requestBuilder.placeholder(DrawableRes.image_placeholder);
                                requestBuilder.into(imageView);

                                // An image fits when total + imageHeight ≤ page area; the first
                                // view on a page is charged one margin and later ones two.
                                if ((screenImageMaxHeight) >= (totalHeight + imageHeight)) {
                                    linearLayout.addView(imageView);

                                    if (totalHeight == 0) {
                                        totalHeight += imageHeight + margin;
                                    } else {
                                        totalHeight += imageHeight + margin * 2;
                                    }

                                    if ( i == list.size() - 1) {
                                        linearLayout.setPadding(0, margin, 0, 0);
                                        page.setRootLayout(linearLayout);
                                        pageList.add(page);

                                        // A fresh page object follows the last image.
                                        page = new TextViewerPage(selfActivity);
                                    }
                                } else {
                                    page.setRootLayout(linearLayout);
                                    pageList.add(page);

                                    page = new TextViewerPage(selfActivity);

                                    linearLayout = new LinearLayout(selfActivity);
                                    linearLayout.setLayoutParams(wrapLayoutParams);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.setPadding(0, margin, 0, margin);
                                    linearLayout.addView(imageView);

                                    if (i == list.size() - 1) {
                                        page.setRootLayout(linearLayout);
                                        pageList.add(page);
                                    }

                                    // The new page starts with this image, its total being the
                                    // image height.
                                    totalHeight = imageHeight;
                                }
                            }
                        }

                        // After the pages are set, the pager jumps to currentPageIndex without
                        // animation, so after a size change the same index is shown, though it may
                        // now hold different text. pageCount, the seek bar's 0-to-pageCount−1
                        // range and the label then follow the new page list.
                        pagerAdapter.setPages(pageList);

                        try {
                            viewPager.setCurrentItem(currentPageIndex, false);
                        } catch (Exception e) {
                        }

                        pageCount = pageList.size();
                        pageSeekBar.setMax(pageCount - 1);
                        pageSeekBar.setProgress(viewPager.getCurrentItem());
                        updatePageIndicator(viewPager.getCurrentItem() + 1, pageCount);

                        hideOverlay();
                    }
                });
            }
        }).start();
    }

    /**
     * Fills page_indicator_format with the one-based current page and the total, both passed as
     * strings.
     */
    private void updatePageIndicator(int currentPageNumber, int totalPageNumber)
    {
        String str = String.format(getCurrentActivity().getResources().getString(StringRes.page_indicator_format), String.valueOf(currentPageNumber), String.valueOf(totalPageNumber));
        pageIndicatorText.setText(str);
    }

    /**
     * Applies spacing as equal top and bottom margins on the template view, then waits for the
     * next layout pass so the new width and height can be measured. The layout listener removes
     * itself first, so each call paginates once. The content is prepared, split by TextPaginator
     * with the view's paint and spacing settings, and handed to buildPages.
     */
    private void repaginateText(RenewalFSHorizontalTextViewerActivity activity) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textContentView.getLayoutParams();

        int bon = 0;
        if (FontType.BON_GODIC == fontType) {
            bon = AppUtil.dpToPx(activity, 2);
        }

        // Half the spacing on each side, less 2 dp for bon_godic; spacing 40 px at density 2 gives
        // 16 px top and bottom.
        layoutParams.bottomMargin = lineSpacing / 2 - bon;
        layoutParams.topMargin = lineSpacing / 2 - bon;

        textContentView.setLayoutParams(layoutParams);
        textContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                textContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // textItems is replaced with an empty list before the checks, so with no content a
                // later background change rebuilds nothing.
                textItems = new ArrayList();


                if (viewerData == null || viewerData.getEpisode() == null || viewerData.getEpisode().getContent() == null) {
                    return;
                }

                if (!viewerData.getEpisode().getContent().isEmpty()) {
                    // The content gets a three no-break-space indent at the start and after every
                    // line break, ordinary spaces become U+00A0, and "-" becomes U+2212. CRLF is
                    // handled first, and the lone-CR and lone-LF patterns skip both halves of a
                    // CRLF, so each break is indented once. "Hi there\nBye" becomes three U+00A0,
                    // "Hi", U+00A0, "there", "\n", three U+00A0, "Bye".
                    textPaginator = new TextPaginator(("\u00a0\u00a0\u00a0" + viewerData.getEpisode().getContent().replace(" ", "\u00a0").replace("-", "\u2212")).replace("\r\n", "\r\n\u00a0\u00a0\u00a0").replaceAll("\r(?!\n)", "\r\u00a0\u00a0\u00a0").replaceAll("(?<!\r)\n", "\n\u00a0\u00a0\u00a0"), textContentView.getWidth(), textContentView.getHeight(), textContentView.getPaint(), textContentView.getLineSpacingMultiplier(), textContentView.getLineSpacingExtra(), textContentView.getIncludeFontPadding());
                }

                if (!viewerData.getEpisode().getContent().isEmpty()) {
                    textItems.addAll(textPaginator.paginate());
                }

                if(textItems == null || textItems.size() == 0) {
                    return;
                }

                buildPages(textItems);
            }
        });
    }

    private boolean isFirstPage() {
        // Zero-based, so index 0 is the first page.
        return currentPageIndex == 0;
    }

    private boolean isLastPage() {
        // Compares the index with the page count from the last buildPages run.
        return currentPageIndex == pageCount - 1;
    }

    /**
     * Values below 10 become 0 and values above 100 become 100; the result is set as the window's
     * brightness fraction, so 55 gives 0.55, 5 gives 0.0 and 120 gives 1.0.
     */
    private void setScreenBrightness(int brightness) {
        if (brightness < 10) {
            brightness = 0;
        } else if (brightness > 100) {
            brightness = 100;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = brightness / 100.0F;

        getWindow().setAttributes(layoutParams);
    }

    /**
     * Paints all three font buttons white, then the chosen one in font_selected; a null type
     * leaves all three white.
     */
    private void updateFontTypeButtons(Activity activity, FontType type) {
        bonGodicFontButton.setTextColor(activity.getResources().getColor(ColorRes.white));
        freeGodicFontButton.setTextColor(activity.getResources().getColor(ColorRes.white));
        myoungjoFontButton.setTextColor(activity.getResources().getColor(ColorRes.white));

        if (FontType.BON_GODIC == type) {
            bonGodicFontButton.setTextColor(selfActivity.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_GODIC == type) {
            freeGodicFontButton.setTextColor(selfActivity.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_MYOUNGJO == type) {
            myoungjoFontButton.setTextColor(selfActivity.getResources().getColor(ColorRes.font_selected));
        }
    }

    /**
     * Highlights the given radio button and dims the other one; any other view changes nothing.
     */
    private void updateNightModeButtons(Activity activity, View selectedButton) {
        Drawable leftNightModeDrawable = getApplication().getResources().getDrawable(DrawableRes.night_on_selected_bg);
        Drawable rightNightModeDrawable = getApplication().getResources().getDrawable(DrawableRes.night_off_selected_bg);
        Drawable leftBackgroundDrawable = getApplication().getResources().getDrawable(DrawableRes.night_group_on_bg);
        Drawable rightBackgroundDrawable = getApplication().getResources().getDrawable(DrawableRes.night_group_off_bg);

        if (selectedButton == this.nightModeOnButton) {
            this.nightModeOnButton.setBackground(leftNightModeDrawable);
            this.nightModeOnButton.setTextColor(activity.getResources().getColor(ColorRes.white));
            this.nightModeOffButton.setBackground(null);
            this.nightModeOffButton.setTextColor(activity.getResources().getColor(ColorRes.radio_unselected_text));
            this.nightModeGroup.setBackground(leftBackgroundDrawable);
        } else if (selectedButton == this.nightModeOffButton) {
            this.nightModeOffButton.setBackground(rightNightModeDrawable);
            this.nightModeOffButton.setTextColor(activity.getResources().getColor(ColorRes.white));
            this.nightModeOnButton.setBackground(null);
            this.nightModeOnButton.setTextColor(activity.getResources().getColor(ColorRes.radio_unselected_text));
            this.nightModeGroup.setBackground(rightBackgroundDrawable);
        }
    }

    /**
     * Shows or hides both bars with their animations and flips controlsVisible; any running bar
     * animation is cleared first. Hiding also closes the settings container and panel. The bottom
     * bar's enabled state always follows the new visibility.
     */
    public void toggleControls()
    {
        if(!controlsVisible)
        {
            controlsVisible = true;
            topBar.clearAnimation();
            bottomBar.clearAnimation();
            topBar.startAnimation(topBarShowAnim);
            bottomBar.startAnimation(bottomBarShowAnim);
        } else if (controlsVisible) {
            controlsVisible = false;
            topBar.clearAnimation();
            bottomBar.clearAnimation();
            settingsContainer.setVisibility(View.GONE);
            topBar.startAnimation(topBarHideAnim);
            bottomBar.startAnimation(bottomBarHideAnim);
            settingsPanel.setVisibility(View.GONE);
        }
        bottomBar.setEnabled(controlsVisible);
    }

    /**
     * Clears all five check marks, then sets the chosen color's pager background, check mark, text
     * color and night-panel tint. Text is black on white, gray and green, and white on dark and
     * black. A null color leaves every mark cleared and nothing else changed.
     */
    private void applyBackgroundColor(Activity activity, BackGroundColor color)
    {
        whiteSelectMark.setBackground(activity.getResources().getDrawable(DrawableRes.check_unselected));
        graySelectMark.setBackground(activity.getResources().getDrawable(DrawableRes.check_unselected));
        greenSelectMark.setBackground(activity.getResources().getDrawable(DrawableRes.check_unselected));
        darkSelectMark.setBackground(activity.getResources().getDrawable(DrawableRes.check_unselected));
        blackSelectMark.setBackground(activity.getResources().getDrawable(DrawableRes.check_unselected));

        if (BackGroundColor.WHITE == color) {
            viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.white));
            whiteSelectMark.setBackground(selfActivity.getResources().getDrawable(DrawableRes.check_selected));
            textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.black));
            nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_white));
        } else if (BackGroundColor.GRAY == color) {
            viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.viewer_bg_gray));
            graySelectMark.setBackground(selfActivity.getResources().getDrawable(DrawableRes.check_selected));
            textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.black));
            nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_gray));
        } else if (BackGroundColor.GREEN == color) {
            viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.viewer_bg_green));
            greenSelectMark.setBackground(selfActivity.getResources().getDrawable(DrawableRes.check_selected));
            textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.black));
            nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_green));
        } else if (BackGroundColor.DARK == color) {
            viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.viewer_bg_dark));
            darkSelectMark.setBackground(selfActivity.getResources().getDrawable(DrawableRes.check_selected));
            textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.white));
            nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_dark));
        } else if (BackGroundColor.BLACK == color) {
            viewPager.setBackgroundColor(ContextCompat.getColor(selfActivity, ColorRes.black));
            blackSelectMark.setBackground(selfActivity.getResources().getDrawable(DrawableRes.check_selected));
            textContentView.setTextColor(selfActivity.getResources().getColor(ColorRes.white));
            nightModePanel.setBackgroundColor(selfActivity.getResources().getColor(ColorRes.night_dim_black));
        }
    }

    /**
     * Enables or disables the size and spacing buttons using the same limits the click handlers
     * check.
     */
    private void updateFontSizeButtons() {
        if (MIN_TEXT_SIZE >= AppUtil.pxToSp(selfActivity, (int) textContentView.getTextSize())) { //최소 크기 이하이면
            fontSizeDownButton.setImageResource(DrawableRes.minus_disabled);
            fontSizeUpButton.setImageResource(DrawableRes.plus_enabled);
            fontSizeDownButton.setClickable(false);
            fontSizeUpButton.setClickable(true);
        } else if (MAX_TEXT_SIZE <= AppUtil.pxToSp(selfActivity, (int) textContentView.getTextSize())) {
            fontSizeDownButton.setImageResource(DrawableRes.minus_enabled);
            fontSizeUpButton.setImageResource(DrawableRes.plus_disabled);
            fontSizeDownButton.setClickable(true);
            fontSizeUpButton.setClickable(false);
        } else {
            fontSizeDownButton.setImageResource(DrawableRes.minus_enabled);
            fontSizeUpButton.setImageResource(DrawableRes.plus_enabled);
            fontSizeDownButton.setClickable(true);
            fontSizeUpButton.setClickable(true);
        }

        // Spacing down is disabled when a 6 dp step would not leave a positive value, and spacing
        // up is disabled at 50 dp or more. At density 2, a spacing of 12 px disables down, since
        // 12 − 12 = 0.
        if (lineSpacing > 0 && lineSpacing - AppUtil.dpToPx(selfActivity, 6) > 0) { //간격을 더 줄일 수 있으면
            if (lineSpacing >= AppUtil.dpToPx(selfActivity, 50)) { //최대 간격 이상이면
                spacingDownButton.setImageResource(DrawableRes.minus_enabled);
                spacingUpButton.setImageResource(DrawableRes.plus_disabled);
                spacingDownButton.setClickable(true);
                spacingUpButton.setClickable(false);
            } else {
                spacingDownButton.setImageResource(DrawableRes.minus_enabled);
                spacingUpButton.setImageResource(DrawableRes.plus_enabled);
                spacingDownButton.setClickable(true);
                spacingUpButton.setClickable(true);
            }
        } else {
            spacingDownButton.setImageResource(DrawableRes.minus_disabled);
            spacingUpButton.setImageResource(DrawableRes.plus_enabled);
            spacingDownButton.setClickable(false);
            spacingUpButton.setClickable(true);
        }
    }

    /**
     * Reads each display setting with its default and applies it to views and fields. The font
     * size is stored in pixels and converted to sp; its default is the view's current size, so
     * nothing changes when none was saved. An unknown stored font value makes FontType.fromValue
     * return null, which falls through to FREE_MYOUNGJO.
     */
    private void restoreSettings() {
        float fontSize = AppPreferences.getInstance().getFloat("textviewer_font_size", textContentView.getTextSize());
        int font_type = AppPreferences.getInstance().getInt("textviewer_font_type", FontType.BON_GODIC.value);

        int font_spacing = AppPreferences.getInstance().getInt("textviewer_font_spacing", AppUtil.dpToPx(selfActivity, DEFAULT_LINE_SPACING));
        int back_color = AppPreferences.getInstance().getInt("textviewer_back_color",  BackGroundColor.WHITE.value);
        boolean volume_mode = AppPreferences.getInstance().getBoolean("textviewer_volume_mode", false);
        nightModeEnabled = AppPreferences.getInstance().getBoolean("textviewer_night_mode", false);

        volumeKeyMode = volume_mode;

        if (volume_mode) {
            volumeModeButton.setBackgroundResource(DrawableRes.volume_mode_on);
        } else {
            volumeModeButton.setBackgroundResource(DrawableRes.volume_mode_off);
        }

        // An unknown stored color value gives null, and applyBackgroundColor then only clears the
        // check marks.
        backgroundColor = BackGroundColor.fromValue(back_color);
        applyBackgroundColor(selfActivity, backgroundColor);

        lineSpacing = font_spacing;
        textContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfActivity, fontSize));

        nightModePanel.setVisibility(nightModeEnabled ? View.VISIBLE : View.GONE);
        updateNightModeButtons(selfActivity, nightModeEnabled ? this.nightModeOnButton : this.nightModeOffButton);
        updateFontSizeButtons();

        if (FontType.BON_GODIC == FontType.fromValue(font_type)) {
            fontType = FontType.BON_GODIC;
            Typeface bonGodicTypeface = ResourcesCompat.getFont(selfActivity, FontRes.bon_godic);
            textContentView.setTypeface(bonGodicTypeface);
        } else if (FontType.FREE_GODIC == FontType.fromValue(font_type)) {
            fontType = FontType.FREE_GODIC;
            Typeface freeGodicTypeface = ResourcesCompat.getFont(selfActivity, FontRes.free_godic);
            textContentView.setTypeface(freeGodicTypeface);
        } else {
            fontType = FontType.FREE_MYOUNGJO;
            Typeface freeMyoungjoTypeface = ResourcesCompat.getFont(selfActivity, FontRes.free_myoungjo);
            textContentView.setTypeface(freeMyoungjoTypeface);
        }

        // The button highlight maps the stored value again, so an unknown value highlights no font
        // button.
        updateFontTypeButtons(selfActivity, FontType.fromValue(font_type));
    }

    /**
     * Fills the bars from viewerData: sequence selection, comic title, favorite state and label,
     * comment count, and the episode rows. The previous row gets its enabled look and click
     * handler only when a previous episode exists. The next row gets its click handler in every
     * case.
     */
    private void bindViewerData() {

        //작품의 시퀀스 정주행 정보 가져오기
        if (AppController.getUserData().isLogin() && ViewerApi.getSequenceFlag(comicId).equals("T"))
            sequenceInfoButton.setSelected(true);
        else
            sequenceInfoButton.setSelected(false);

        this.hiddenTitleText.setVisibility(View.GONE);

        this.comicTitleText.setText(this.viewerData.getEpisode().getComicTitle());
        if (this.viewerData.getComic().isFavoriteComic()) {
            this.favoriteButton.setSelected(true);
            this.favoriteButton.setText("관심작품해제");
        } else {
            this.favoriteButton.setSelected(false);
            this.favoriteButton.setText("관심작품등록");
        }

        if (this.viewerData.isComment() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
            this.commentButton.setSelected(true);
            this.commentCountText.setText(String.valueOf(this.viewerData.getCommentCount()));
            this.commentCountText.setVisibility(View.VISIBLE);
        } else {
            this.commentButton.setSelected(false);
            this.commentCountText.setVisibility(View.GONE);
        }

        if (this.viewerData.isHasPrevEpisode()) {
            this.prevEpisodeIcon.setBackground(selfActivity.getResources().getDrawable(DrawableRes.prev_episode_enabled));
            this.prevEpisodeText.setTextColor(selfActivity.getResources().getColor(ColorRes.white));
            this.prevEpisodeLayout.setOnClickListener(this.episodeClickListener);
        }

        this.nextEpisodeLayout.setOnClickListener(this.episodeClickListener);

    }

    /**
     * hideOverlayRunnable hides loadingOverlay one second after loadEpisodeData shows it, whether
     * or not the response has arrived.
     */
    private Handler uiHandler = new Handler();
    private Runnable hideOverlayRunnable = new Runnable() {
        public void run() {
            loadingOverlay.setVisibility(View.GONE);
        }
    };

    /**
     * Fetches the viewer data for comicId and episodeId. On a response, the data is parsed and
     * stored and its comic passed to setComic. A non-empty code marks an error: "login" opens the
     * login screen, reloads on success, and closes the viewer when that screen is dismissed; a
     * non-empty message then shows an alert that also closes it. With no code, the bars are bound
     * and pagination starts.
     */
    public void loadEpisodeData() {
        showOverlayMessage(LayoutRes.view_loading_message, getString(StringRes.viewer_loading_message), this);
        loadingOverlay.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(hideOverlayRunnable, 1000); //1초 후 오버레이 숨김

        viewerRequest = new ViewerRequest();
        viewerRequest.requestViewer(new ApiRequest.JsonResponseListener() {
            public void onResponse(int statusCode, JSONObject response) {
                hideOverlay();
                if (response == null) {
                    return;
                }

                // The viewer and comic parts are taken before the code is checked, so the parsed
                // response must carry a viewer object even for errors.
                FSViewerResponseVO comicVo = JsonParser.fromJson(response.toString(), FSViewerResponseVO.class);

                setComic(comicVo.getViewerVO().getComic());
                viewerData = comicVo.getViewerVO();

                if (comicVo.getCode() != null && !"".equals(comicVo.getCode())) {

                    if ("login".equals(comicVo.getCode())) {
                        showLoginFragmentWithStyledHandler(new BaseActivity.LoginCallback() {
                            public void onSuccess(String message) {
                                loadEpisodeData();
                            }

                            public void onFailure(String message) {
                            }
                        }, new LoginFragment.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                selfActivity.finish();
                            }
                        });

                    }

                    if ("".equals(comicVo.getMessage())) {
                        return;
                    }

                    AppUtil.showAlertDialog(selfActivity, comicVo.getMessage(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selfActivity.finish();
                        }
                    });
                    return;
                }

                bindViewerData();
                repaginateText(selfActivity);
                return;
            }
        }, String.valueOf(this.comicId), String.valueOf(this.episodeId));
    }



    /**
     * Switches the clickability of both bars, the episode rows and the page seek bar together; the
     * top bar's animation listeners call it.
     */
    private void setNavigationClickable(boolean enabled) {
        topBar.setClickable(enabled);
        bottomBar.setClickable(enabled);
        topBar.setClickable(enabled);
        prevEpisodeLayout.setClickable(enabled);
        nextEpisodeLayout.setClickable(enabled);
        pageSeekBar.setClickable(enabled);
    }

    /**
     * Font choices; value is the integer stored as textviewer_font_type.
     */
    public enum FontType {
        BON_GODIC(0),
        FREE_GODIC(1),
        FREE_MYOUNGJO(2);

        public final int value;

        FontType(int value) {
            this.value = value;
        }

        /**
         * Linear search by stored value; returns null when no constant has that value.
         */
        public static FontType fromValue(int value) {
            for (FontType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Background choices; value is the integer stored as textviewer_back_color.
     */
    public enum BackGroundColor {
        WHITE(0),
        GRAY(1),
        GREEN(2),
        DARK(3),
        BLACK(4);

        public final int value;

        BackGroundColor(int value) {
            this.value = value;
        }

        /**
         * Linear search by stored value; returns null when no constant has that value.
         */
        public static BackGroundColor fromValue(int value) {
            for (BackGroundColor color : values()) {
                if (color.value == value) {
                    return color;
                }
            }
            return null;
        }
    }
}
