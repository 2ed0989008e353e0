/*
 * Shows one episode of a serialized text work as a full-screen, vertically scrolling reader whose
 * content is cut into screen-sized pages. loadEpisode fetches the episode and bindEpisodeInfo
 * fills the bars. layoutContent then waits for the template view contentText to be measured and
 * feeds its width, height and paint to TextPaginator. paginateContent turns the resulting one-line
 * text items and image items into page LinearLayouts inside a NestedScrollView, records each
 * page's height in pageOffsets, and keeps scroll position, page seek bar, indicator and
 * currentPage in step through offsetToPage and pageToOffset. Reader settings live in
 * AppPreferences, are restored by loadSettings before the first request, and any change to text
 * metrics reruns layoutContent. Moving to another episode or to the horizontal viewer starts a new
 * activity and finishes this one, and finish stores the reading position per comic and episode.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.data.FSViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.renewal.viewer.request.ViewerRequest;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class RenewalFSVerticalTextViewerActivity extends BaseViewerActivity {

    /* 화면상단 뷰어타이틀 */
    /**
     * 뷰어 바 최상단에 출력되는 작품 제목
     */
    private TextView  comicTitleText;
    /**
     * 현재 작품을 북마크하는 버튼
     */
    private ImageView bookmarkButton;
    /**
     * 설정 패널을 보이고 숨기는 버튼
     */
    private ImageView menuToggleButton;
    /**
     * 폰트 설정 패널을 보이고 숨기는 버튼
     */
    private ImageView settingsButton;
    /**
     * 댓글 버튼
     */
    private ImageView commentButton;
    /**
     * 최근화, 영구소장, 관심작품 텍스트
     */
    private TextView  lastEpisodeText, purchaseText, favoriteText;

    /**
     * Notice line in the top area; bindEpisodeInfo hides it.
     */
    private TextView    noticeText;
    /**
     * 설정메뉴를 담고있는 패널
     */
    private LinearLayout settingsPanel;
    /**
     * 댓글 수
     */
    private TextView     commentCountText;

    /**
     * 이전화 레이아웃 버튼(화살표,텍스트를 감싸고있음)
     */
    private LinearLayout prevEpisodeButton;
    /**
     * Arrow and label inside prevEpisodeButton; bindEpisodeInfo switches them to the active
     * drawable and white text only when a previous episode exists.
     */
    private ImageView    prevEpisodeIcon;
    private TextView     prevEpisodeText;
    /**
     * 다음화 버튼
     */
    private LinearLayout nextEpisodeButton;
    /**
     * 볼륨키 모드 버튼과 아이콘
     */
    private LinearLayout volumeModeButton;
    /**
     * Shows volume_mode_on or volume_mode_off to mirror volumeKeyPaging; loadSettings, the volume
     * button and reset all set it.
     */
    private ImageView    volumeIcon;

    /* 하단 페이지 표시 */
    private TextView     pageIndicatorText;

    /* 폰트 크기, 줄간격 버튼 */
    private ImageView                    fontSizeUpButton, fontSizeDownButton, lineSpacingUpButton, lineSpacingDownButton;

    /* 컨텐츠 폰트 타입 */
    private TextView                     bonGodicFontText, freeGodicFontText, freeMyoungjoFontText;
    /**
     * 컨텐츠 배경색 선택 버튼
     */
    private RelativeLayout               whiteBgButton, greenBgButton, grayBgButton, darkBgButton, blackBgButton;
    /**
     * 컨텐츠 배경색, 선택사항의 체크아이콘
     */
    private ImageView                    whiteCheckIcon, grayCheckIcon, greenCheckIcon, darkCheckIcon, blackCheckIcon;
    /**
     * 설정 초기화 버튼 View
     */
    private ImageView                    resetButton;
    /**
     * 야간모드 ON/OFF 버튼
     */
    private RadioButton                  nightModeOnButton, nightModeOffButton;
    /**
     * Background of the on/off pair; highlightNightMode swaps it between the group-on and
     * group-off drawables.
     */
    private RadioGroup                   nightModeGroup;
    /**
     * 밝기 조절 SeekBar
     */
    private SeekBar                      brightnessSeekBar;
    /**
     * Overlay that is visible only while night mode is on; applyBackgroundColor picks its tint to
     * match the chosen reading background.
     */
    private LinearLayout                 nightPanel;

    /* 텍스트 뷰어 */
    private RelativeLayout               topBar;
    /**
     * Bottom controls; after the initial state set in onCreate, their visibility and clickability
     * follow bottomBarShowAnim and bottomBarHideAnim.
     */
    private LinearLayout                 bottomBar;
    /**
     * Font settings panel opened by settingsButton; showControls closes it whenever the bars are
     * hidden.
     */
    private RelativeLayout               fontMenuPanel;
    /**
     * Banner and footer areas are found in onCreate and kept hidden.
     */
    private View                         bannerView;
    private View                         footerView;
    /**
     * Switches to the horizontal text viewer through toolbarClickListener.
     */
    private RelativeLayout               toHorizontalButton;
    /**
     * Template view for the text: its measured size bounds pagination, and its layout params, text
     * size and colour are copied onto every line TextView that paginateContent creates, so
     * settings are applied here first and then the pages are rebuilt.
     */
    private TextView                     contentText;
    /**
     * 페이지 기능 담당하는 스크롤뷰
     */
    private NestedScrollView             scrollView;
    /**
     * Holds one LinearLayout per page, rebuilt by paginateContent; a tap on it toggles the top and
     * bottom bars.
     */
    private LinearLayout                 pageContainer;
    /**
     * Recreated on each layoutContent pass from the current text and contentText's measured size
     * and paint.
     */
    private TextPaginator                textPaginator;
    /**
     * Full-screen loading cover shown by loadEpisode and hidden one second later by
     * hideLoadingRunnable, whenever the response actually arrives.
     */
    private RelativeLayout               loadingOverlay;

    /* 애니메이션 */
    private Animation topBarShowAnim;
    /**
     * Hide and show animations whose listeners, set in initAnimations, also change visibility and
     * clickability of the bars.
     */
    private Animation topBarHideAnim;
    private Animation bottomBarHideAnim;
    private Animation bottomBarShowAnim;

    // States
    private boolean    controlsVisible   = false;  // 하단 메뉴 애니메이션 + 이벤트 제어용
    /**
     * True while the page seek bar thumb is being dragged; the scroll listener ignores scroll
     * changes during that time so the drag alone decides the page.
     */
    private boolean    userScrolling     = false;
    /**
     * Set by the scroll listener when the last child's bottom exactly meets the viewport bottom,
     * and cleared when it does not.
     */
    private boolean    atBottom          = false;
    /**
     * Second stage of the end-of-episode gesture: a finger release at the bottom sets it and shows
     * a toast, and the next release at the bottom loads the next episode. Scrolling away from the
     * bottom clears it.
     */
    private boolean    nextEpisodeHintShown = false;
    /**
     * Taken from the is_controller_show extra, default true; decides whether the bars start
     * visible.
     */
    private boolean    isControllerShow = false;
    /**
     * This activity, kept in a field so anonymous listeners and callbacks can pass it as a Context
     * or Activity.
     */
    private RenewalFSVerticalTextViewerActivity activityRef = this;

    /**
     * Viewer data from the last response; null until then, and episode navigation clicks are
     * ignored while it is null.
     */
    private FSViewerResponseVO.ViewerVO viewerData;
    /**
     * Most recent network request object; each favorite or viewer request replaces it.
     */
    private ViewerRequest                 requestTask;
    /**
     * Text lines and images produced by TextPaginator for the current settings; paginateContent
     * groups them into pages, and a background colour change reuses them without paginating the
     * text again.
     */
    private ArrayList<NoveViewerVO>  pageItems;
    /**
     * Glide request manager bound to this activity, used for inline images.
     */
    private com.bumptech.glide.RequestManager glideRequestManager;

    /**
     * Number of page layouts built by the last paginateContent run.
     */
    private int        pageCount    = 0;
    /**
     * Zero-based index of the page being read. It is seeded in onCreate from the intent extra
     * (1-based) or from the stored position (already 0-based), kept in step by the seek bar and
     * scroll listeners, and saved by finish.
     */
    private int currentPage  = 0;
    /**
     * Height in pixels of each page, in page order, not the cumulative top offset; offsetToPage
     * and pageToOffset add the entries up.
     */
    private ArrayList<Integer> pageOffsets = new ArrayList<>();

    /**
     * Night overlay state, persisted under textviewer_night_mode.
     */
    private Boolean       nightMode      = Boolean.FALSE;
    /**
     * When true, onKeyDown uses the volume keys to scroll and to change episodes instead of
     * changing the volume.
     */
    private boolean       volumeKeyPaging= false;
    private FontType      fontType       = FontType.BON_GODIC;
    private BackGroundColor backgroundColor= BackGroundColor.WHITE;
    /**
     * Extra vertical space per line in pixels. The 20 here is replaced in onCreate by
     * DEFAULT_LINE_SPACING converted from dp, and then by the stored value in loadSettings.
     */
    private int lineSpacing = 20;
    /**
     * Measured height of contentText after the last layout pass; onKeyDown uses it to size a
     * volume-key scroll step.
     */
    private int contentHeight = 0;
    /**
     * 2 dp when the BON_GODIC font is active, otherwise 0; layoutContent subtracts it from
     * contentText's margins and onKeyDown subtracts it twice per line step.
     */
    private int topPadding = 0;
    /**
     * 댓글 버튼과 가로보기 전환 버튼 리스너
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        // Handles the comment button and the switch to horizontal mode; both views share this
        // listener and are told apart by identity.
        @Override
        public void onClick(View v) {
            if (v == commentButton) {
                // The button is selected only when bindEpisodeInfo found comments available, so an
                // unselected button does nothing.
                if (commentButton.isSelected()) {
                    // 댓글창으로 이동
                    EpisodeCommentActivity.start(getSelfActivity(), comicId, episodeId, comicName, "freeseries");
                }
            }

            if (v == toHorizontalButton) {
                // Storing false under textviewer_vertical_mode records that the reader left
                // vertical mode. finish runs before the new activity starts, so the current page
                // is saved first; the page is handed over as currentPage + 1 because page extras
                // are 1-based, and controlsVisible keeps the bars in the same state.
                AppPreferences.getInstance().putBoolean("textviewer_vertical_mode", false);
                getSelfActivity().finish();

                RenewalFSHorizontalTextViewerActivity.startViewer(activityRef, comicId, episodeId, comicName, listRefresh, comicPush, currentPage + 1, controlsVisible);
            }
        }
    };

    // Navigation 버튼을 통해 진입한 회차이동 처리 과정
    private BaseViewerActivity.EpisodeOpenListener restartListener = new BaseViewerActivity.EpisodeOpenListener() {
        // Passed to handleEpisodeLink for server-directed episode jumps. It reopens this vertical
        // viewer with page 0, which means no explicit page, so the new instance falls back to that
        // episode's stored position; listRefresh comes from this activity rather than from the
        // callback argument.
        @Override
        public void onEpisodeOpen(Activity context, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
            RenewalFSVerticalTextViewerActivity.startViewer(context, comicId, episodeId, comicName, RenewalFSVerticalTextViewerActivity.this.listRefresh, comicPush, 0, controlsVisible);
        }
    };

    /**
     * Set while a previous or next episode request is in flight so repeated taps, volume keys or
     * scroll gestures return early instead of starting a second request; both request callbacks
     * reset it.
     */
    private boolean requestPending = false;

    /**
     * 네비게이션 버튼에 대한 리스너 (prev,next episode)
     */
    private View.OnClickListener episodeNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RenewalFSVerticalTextViewerActivity.this.viewerData == null) {
                return;
            }

            // The click is logged and the loading overlay shown before the request; the overlay is
            // hidden again in the request callbacks.
            ViewerApi.sendClickLog(activityRef);
            showOverlayMessage(LayoutRes.loading_dialog, activityRef.getString(StringRes.loading_episode), activityRef);

            if (view == prevEpisodeButton) {
                loadPrevEpisode();
            } else if (view == nextEpisodeButton) {
                loadNextEpisode();
            }
        }
    };


    /**
     * 폰트 설정 버튼과 관심작품 버튼에 대한 리스너
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the bars are hidden, so the settings button and the favorite
            // label only act while the controls are showing.
            if (!controlsVisible) return;

            // 폰트 설정 패널 토글
            if (v == settingsButton) {
                // The font panel only toggles while the top bar is visible.
                if (fontMenuPanel.getVisibility() == View.GONE && topBar.getVisibility() == View.VISIBLE) {
                    fontMenuPanel.setVisibility(View.VISIBLE);
                } else if (fontMenuPanel.getVisibility() == View.VISIBLE && topBar.getVisibility() == View.VISIBLE) {
                    fontMenuPanel.setVisibility(View.GONE);
                }

            } else if (v == favoriteText) {
                ViewerApi.sendClickLog(activityRef);
                Log.d("textviewFavoriteButton", "관심");
                // Selection state stands for being a favorite: an unselected label sends on and a
                // selected one sends off. The label text, selection and toast change only inside
                // the response callback.
                if (!v.isSelected()) {
                    requestTask = new ViewerRequest();
                    requestTask.sendFavorite(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int code, JSONObject response) {
                            v.setSelected(true);
                            ((TextView) v).setText("관심작품해제");
                            notifyChanged(true);
                            Toast.makeText(activityRef, getResources().getString(StringRes.favorite_added), Toast.LENGTH_SHORT).show();
                        }
                    }, comicId, "on");

                } else {
                    requestTask = new ViewerRequest();
                    requestTask.sendFavorite(new ApiRequest.JsonResponseListener() {
                        @Override
                        public void onResponse(int code, JSONObject response) {
                            v.setSelected(false);
                            ((TextView) v).setText("관심작품등록");
                            notifyChanged(true);

                            Toast.makeText(activityRef, getResources().getString(StringRes.favorite_removed), Toast.LENGTH_SHORT).show();
                        }
                    }, comicId, "off");
                }
            }
        }
    };
    /**
     * 설정 패널, 북마크 버튼 등에 대한 리스너
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        // One listener for the settings panel, font and spacing steppers, background swatches,
        // reset, night mode, font choice, volume mode and the bookmark button; each branch is
        // chosen by view identity, and most branches persist their new value in AppPreferences
        // before relaying out.
        @Override
        public void onClick(View v) {
            // 컨트롤이 보이는 동안 이전화/다음화 버튼 클릭은 무시
            if (prevEpisodeButton.equals(v) && controlsVisible) return;
            if (nextEpisodeButton.equals(v) && controlsVisible) return;

            if (v == bookmarkButton) {
                // Bookmark toggling also needs the bars to be visible.
                if (!controlsVisible) return;

                // 북마크 토글
                if (AppController.getUserData().isLogin()) {
                    // Removing a bookmark takes effect at once and sends F, while adding one waits
                    // for confirmation in a SequenceInfoDialog.
                    if (bookmarkButton.isSelected()) {
                        bookmarkButton.setSelected(false);
                        ViewerApi.setBookmark(comicId, bookmarkButton.isSelected() ? "T" : "F");
                    } else {
                        final FragmentManager fm = getSupportFragmentManager();
                        final SequenceInfoDialog about = new SequenceInfoDialog();
                        about.setConfirmMode(true);
                        // The first listener cancels and only dismisses; the second confirms,
                        // selects the button and sends T.
                        about.setButtonListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                about.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bookmarkButton.setSelected(true);
                                ViewerApi.setBookmark(comicId, bookmarkButton.isSelected() ? "T" : "F");
                                about.dismiss();
                            }
                        });
                        about.setCancelable(true);
                        FragmentTransaction transaction = fm.beginTransaction();
                        // The dialog is shown by adding it as a fragment under the tag
                        // SequenceInfo.
                        transaction.add(about, "SequenceInfo");
                        transaction.commit();
                    }
                } else {
                    // Users who are not logged in get the login screen; the callbacks are empty,
                    // so the bookmark is not set after logging in.
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                }
            } else if (v == menuToggleButton) {
                settingsPanel.setVisibility(settingsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (v == settingsPanel) {
                // 패널 자체의 클릭은 무시
            } else if (v == fontSizeDownButton) {
                // Font size is compared in sp against MIN_FONT_SIZE and stepped by 5 px, converted
                // back to sp because setTextSize is given sp units. The preference stores the
                // resulting pixel size, which loadSettings converts back to sp.
                if (MIN_FONT_SIZE >= AppUtil.pxToSp(activityRef, (int) contentText.getTextSize())) return;

                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(activityRef, contentText.getTextSize() - 5.0f));
                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) contentText.getTextSize());
                // updateFontButtons refreshes the enabled state of the steppers, and layoutContent
                // remeasures contentText and rebuilds all pages with the new size.
                updateFontButtons();
                layoutContent(activityRef);

            } else if (v == fontSizeUpButton) {
                // Mirror of the shrink branch, capped by MAX_FONT_SIZE.
                if (MAX_FONT_SIZE <= AppUtil.pxToSp(activityRef, (int) contentText.getTextSize())) return;

                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(activityRef, contentText.getTextSize() + 5.0f));
                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) contentText.getTextSize());
                updateFontButtons();
                layoutContent(activityRef);

            } else if (v == lineSpacingUpButton) {
                // Line spacing grows in 6 dp steps and stops once it has reached 50 dp; the value
                // is stored in pixels.
                if (lineSpacing >= AppUtil.dpToPx(activityRef, 50)) return;

                lineSpacing = lineSpacing + AppUtil.dpToPx(activityRef, 6);
                AppPreferences.getInstance().putIntValue("textviewer_font_spacing", lineSpacing);
                updateFontButtons();
                layoutContent(activityRef);

            } else if (v == lineSpacingDownButton) {
                // Shrinking never goes below 0. With a 6 dp step of 18 px, a spacing of 30 px
                // becomes 12 px, and a further tap finds 12 - 18 not above 0 and sets 0.
                if (lineSpacing > 0 && lineSpacing - AppUtil.dpToPx(activityRef, 6) > 0) {
                    lineSpacing = lineSpacing - AppUtil.dpToPx(activityRef, 6);
                } else {
                    lineSpacing = 0;
                }
                AppPreferences.getInstance().putIntValue("textviewer_font_spacing", lineSpacing);
                updateFontButtons();
                layoutContent(activityRef);

            } else if (v == whiteBgButton) {
                // Choosing the colour already in use does nothing. Otherwise the colour is
                // applied, stored by its enum value, and the existing pageItems are laid out
                // again: each line view copies contentText's text colour when it is created, so
                // the pages have to be rebuilt to pick up black or white text.
                if (backgroundColor == BackGroundColor.WHITE) return;

                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(activityRef, backgroundColor);
                AppPreferences.getInstance().putIntValue("textviewer_back_color", backgroundColor.value);
                showOverlayMessage(LayoutRes.loading_dialog, activityRef.getString(StringRes.paginating), activityRef);
                paginateContent(pageItems);

            } else if (v == grayBgButton) {
                // The gray, green, dark and black branches follow the same steps as white: skip if
                // already chosen, apply, store, rebuild the pages from pageItems.
                if (backgroundColor == BackGroundColor.GRAY) return;

                backgroundColor = BackGroundColor.GRAY;
                applyBackgroundColor(activityRef, backgroundColor);
                AppPreferences.getInstance().putIntValue("textviewer_back_color", backgroundColor.value);
                paginateContent(pageItems);

            } else if (v == greenBgButton) {
                if (backgroundColor == BackGroundColor.GREEN) return;

                backgroundColor = BackGroundColor.GREEN;
                applyBackgroundColor(activityRef, backgroundColor);
                AppPreferences.getInstance().putIntValue("textviewer_back_color", backgroundColor.value);
                paginateContent(pageItems);

            } else if (v == darkBgButton) {
                if (backgroundColor == BackGroundColor.DARK) return;

                backgroundColor = BackGroundColor.DARK;
                applyBackgroundColor(activityRef, backgroundColor);
                AppPreferences.getInstance().putIntValue("textviewer_back_color", backgroundColor.value);
                paginateContent(pageItems);

            } else if (v == blackBgButton) {
                if (backgroundColor == BackGroundColor.BLACK) return;

                backgroundColor = BackGroundColor.BLACK;
                applyBackgroundColor(activityRef, backgroundColor);
                AppPreferences.getInstance().putIntValue("textviewer_back_color", backgroundColor.value);
                paginateContent(pageItems);

            } else if (v == resetButton) {
                // Reset returns background, brightness, font, line spacing, font size, night mode
                // and volume mode to their defaults, then relays out.
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(activityRef, backgroundColor);
                // setProgress can trigger the brightness listener, which stores and applies a
                // fixed level; setting screenBrightness to -1 afterwards hands brightness back to
                // the system setting.
                brightnessSeekBar.setProgress(80);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = -1.0f;
                getWindow().setAttributes(lp);

                fontType = FontType.BON_GODIC;
                highlightFontType(activityRef, fontType);

                Typeface bonGodic = ResourcesCompat.getFont(activityRef, FontRes.bon_godic);
                contentText.setTypeface(bonGodic);

                highlightNightMode(activityRef, nightModeOffButton);

                // Removing the stored keys lets the next loadSettings fall back to defaults; the
                // in-memory values are reset by hand below, with lineSpacing converted from dp and
                // the font size set directly in sp.
                clearSettings();
                lineSpacing = AppUtil.dpToPx(activityRef, DEFAULT_LINE_SPACING);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);

                scrollView.setBackgroundColor(ContextCompat.getColor(RenewalFSVerticalTextViewerActivity.this.activityRef, ColorRes.white));
                whiteCheckIcon.setBackground(RenewalFSVerticalTextViewerActivity.this.activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
                contentText.setTextColor(RenewalFSVerticalTextViewerActivity.this.activityRef.getResources().getColor(ColorRes.black));
                backgroundColor = BackGroundColor.WHITE;
                nightPanel.setBackgroundColor(RenewalFSVerticalTextViewerActivity.this.activityRef.getResources().getColor(ColorRes.night_panel_white));

                highlightNightMode(activityRef, v);
                updateFontButtons();
                // Night mode and volume mode are reset in memory only; their stored keys were
                // already removed by clearSettings.
                nightMode = Boolean.FALSE;
                nightPanel.setVisibility(View.GONE);
                volumeKeyPaging = false;
                volumeIcon.setBackgroundResource(DrawableRes.volume_mode_off);

                // layoutContent rebuilds the pages with the default metrics.
                layoutContent(activityRef);

            } else if (v == nightModeOnButton) {
                // Turning night mode on shows the overlay, stores the flag and restyles the on/off
                // pair; tapping the active choice again does nothing, and the off branch below
                // mirrors this.
                if (nightMode) return;

                nightPanel.setVisibility(View.VISIBLE);
                nightMode = Boolean.TRUE;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightMode);
                highlightNightMode(activityRef, v);

            } else if (v == nightModeOffButton) {
                if (!nightMode) return;

                nightPanel.setVisibility(View.GONE);
                highlightNightMode(activityRef, v);
                nightMode = Boolean.FALSE;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightMode);

            } else if (v == bonGodicFontText) {
                if (fontType == FontType.BON_GODIC) return;

                // Before a font change, currentPage is taken from the seek bar so the rebuilt
                // pages scroll back to the page the reader was on.
                if (pageSeekBar != null) {
                    if (currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }
                }

                fontType = FontType.BON_GODIC;
                highlightFontType(activityRef, fontType);
                // A new typeface changes line breaks, so the font is stored, applied to the
                // template view, and the text is paginated from scratch by layoutContent.
                AppPreferences.getInstance().putIntValue("textviewer_font_type", FontType.BON_GODIC.value);
                Typeface bonGodic = ResourcesCompat.getFont(activityRef, FontRes.bon_godic);
                contentText.setTypeface(bonGodic);
                layoutContent(activityRef);

            } else if (v == freeGodicFontText) {
                if (fontType == FontType.FREE_GODIC) return;
                if (pageSeekBar != null) {
                    if (currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }
                }

                fontType = FontType.FREE_GODIC;
                highlightFontType(activityRef, fontType);
                AppPreferences.getInstance().putIntValue("textviewer_font_type", FontType.FREE_GODIC.value);

                Typeface freeSanf = ResourcesCompat.getFont(activityRef, FontRes.free_godic);
                contentText.setTypeface(freeSanf);
                layoutContent(activityRef);

            } else if (v == freeMyoungjoFontText) {
                if (fontType == FontType.FREE_MYOUNGJO) return;
                if (pageSeekBar != null) {
                    if (currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }
                }

                fontType = FontType.FREE_MYOUNGJO;
                highlightFontType(activityRef, fontType);
                AppPreferences.getInstance().putIntValue("textviewer_font_type", FontType.FREE_MYOUNGJO.value);

                Typeface freeSerif = ResourcesCompat.getFont(activityRef, FontRes.free_myoungjo);
                contentText.setTypeface(freeSerif);
                layoutContent(activityRef);

            } else if (v == volumeModeButton) {
                // Flips volume-key paging and persists it; onKeyDown reads the flag on each key
                // press.
                if (volumeKeyPaging) {
                    volumeKeyPaging = false;
                    volumeIcon.setBackgroundResource(DrawableRes.volume_mode_off);
                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyPaging);
                } else {
                    volumeKeyPaging = true;
                    volumeIcon.setBackgroundResource(DrawableRes.volume_mode_on);
                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyPaging);
                }
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; used only for the delayed loading-cover hide.
     */
    private Handler uiHandler = new Handler();

    /**
     * Hides the loading cover; loadEpisode posts it with a one-second delay on uiHandler.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingOverlay.setVisibility(View.GONE);
        }
    };
    /**
     * Shows the viewer guide only while the guide_view_01 preference key is absent.
     */
    private void showGuideIfNeeded() {
        if (!AppPreferences.getInstance().contains("guide_view_01")) {
            showViewerGuide(this);
        }
    }
    /**
     * 상단바, 하단바에 적용할 애니메이션 초기화 작업
     */
    private void initAnimations() {
        // Loads the four bar animations and attaches listeners that keep visibility and
        // clickability in line with them: showing makes the bars visible and clickable as the
        // animation starts, hiding makes them unclickable and gone only when it ends, so the bars
        // stay on screen while sliding out.
        topBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_show);
        topBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_hide);
        bottomBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_hide);
        bottomBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_show);

        topBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                setControlsClickable(true);
                topBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });

        topBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setControlsClickable(false);
                topBar.setVisibility(View.GONE);
            }
        });

        bottomBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setClickable(false);
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        bottomBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * 저장된 설정값으로 화면설정 복원 작업
     */
    private void loadSettings() {
        // The font size falls back to contentText's current size in pixels, matching the pixel
        // value that the size buttons store, and the spacing falls back to DEFAULT_LINE_SPACING
        // converted to pixels.
        float fontSize = AppPreferences.getInstance().getFloat("textviewer_font_size", contentText.getTextSize());
        int fontKind = AppPreferences.getInstance().getInt("textviewer_font_type", FontType.BON_GODIC.value);
        int fontSpacing = AppPreferences.getInstance().getInt("textviewer_font_spacing", AppUtil.dpToPx(activityRef, DEFAULT_LINE_SPACING));
        int bgColor = AppPreferences.getInstance().getInt("textviewer_back_color", BackGroundColor.WHITE.value);
        // Read into a local first and copied to the field below.
        boolean volumeKeyPaging = AppPreferences.getInstance().getBoolean("textviewer_volume_mode", false);
        nightMode = AppPreferences.getInstance().getBoolean("textviewer_night_mode", false);

        // fromValue returns null for an unknown stored value; applyBackgroundColor then turns
        // every check mark off and changes no colour.
        backgroundColor = BackGroundColor.fromValue(bgColor);
        applyBackgroundColor(activityRef, backgroundColor);

        this.volumeKeyPaging = volumeKeyPaging;
        volumeIcon.setBackgroundResource(volumeKeyPaging ? DrawableRes.volume_mode_on : DrawableRes.volume_mode_off);

        lineSpacing = fontSpacing;

        // The stored size is in pixels and is converted to sp because setTextSize is called with
        // sp units.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(activityRef, fontSize));

        nightPanel.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        // The night overlay and the on/off pair are restored before updateFontButtons evaluates
        // the stored size and spacing.
        highlightNightMode(activityRef, nightMode ? nightModeOnButton : nightModeOffButton);
        updateFontButtons();

        // Any stored value other than BON_GODIC or FREE_GODIC, including an unknown one, selects
        // FREE_MYOUNGJO here.
        if (FontType.BON_GODIC == FontType.fromValue(fontKind)) {
            fontType = FontType.BON_GODIC;
            Typeface bonGodic = ResourcesCompat.getFont(activityRef, FontRes.bon_godic);
            contentText.setTypeface(bonGodic);

        } else if (FontType.FREE_GODIC == FontType.fromValue(fontKind)) {
            fontType = FontType.FREE_GODIC;
            Typeface freeSanf = ResourcesCompat.getFont(activityRef, FontRes.free_godic);
            contentText.setTypeface(freeSanf);

        } else {
            fontType = FontType.FREE_MYOUNGJO;
            Typeface freeSerif = ResourcesCompat.getFont(activityRef, FontRes.free_myoungjo);
            contentText.setTypeface(freeSerif);

        }

        // The highlight uses the raw stored value, so an unknown value leaves all three font
        // labels white while FREE_MYOUNGJO is in use.
        highlightFontType(activityRef, FontType.fromValue(fontKind));
    }

    /**
     * Applies line spacing to contentText as top and bottom margins, waits for the next layout
     * pass so its new size can be read, prepares the episode text, hands it to TextPaginator and
     * calls paginateContent. It is the entry point after the response and after every setting that
     * changes text metrics.
     */
    private void layoutContent(final RenewalFSVerticalTextViewerActivity activityRef) {
        final RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) contentText.getLayoutParams();

        topPadding = 0;

        if (FontType.BON_GODIC == fontType) {
            topPadding = AppUtil.dpToPx(activityRef, 2);
        }

        // Each margin is half the spacing minus topPadding. If 2 dp is 6 px, a 60 px spacing with
        // BON_GODIC gives 24 px above and below; with spacing 0 the margins become negative.
        p.bottomMargin = lineSpacing / 2 - topPadding;
        p.topMargin = lineSpacing / 2 - topPadding;
        contentText.setLayoutParams(p);

        // The listener removes itself on its first call, so each layoutContent call paginates
        // once, after contentText has been measured with the new margins, font and size.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = contentText.getHeight();
                contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // pageItems is replaced before the content check, so an episode with no text
                // leaves it empty and paginateContent is not reached.
                pageItems = new ArrayList<>();

                if (viewerData != null && viewerData.getEpisode() != null && viewerData.getEpisode().getContent() != null) {

                    if (!viewerData.getEpisode().getContent().isEmpty()) {
                        String content = viewerData.getEpisode().getContent();

                        // 공백과 하이픈을 줄바꿈되지 않는 문자로 교체
                        content = content.replace(" ", "\u00A0");
                        content = content.replace("-", "\u2212");

                        // 문단마다 들여쓰기
                        String replaceContent = "\u00A0\u00A0\u00A0" + content;
                        // A three-space indent goes at the start and after every line ending. CRLF
                        // is handled first; the lone-CR pattern skips a CR followed by LF, and the
                        // lone-LF pattern skips an LF preceded by CR, so each CRLF pair is
                        // indented once. Example: a CRLF b LF c ends up with the indent before
                        // each of a, b and c.
                        replaceContent = replaceContent.replace("\r\n", "\r\n\u00A0\u00A0\u00A0");
                        replaceContent = replaceContent.replaceAll("\r(?!\n)", "\r\u00A0\u00A0\u00A0");
                        replaceContent = replaceContent.replaceAll("(?<!\r)\n", "\n\u00A0\u00A0\u00A0");

                        // The paginator gets the template's measured width and height, its paint
                        // and its line spacing settings, so its line breaks match what a line
                        // TextView will draw.
                        textPaginator = new TextPaginator(replaceContent, contentText.getWidth(), contentText.getHeight(), contentText.getPaint(), contentText.getLineSpacingMultiplier(), contentText.getLineSpacingExtra(), contentText.getIncludeFontPadding());
                        pageItems.addAll(textPaginator.paginate());
                    }

                    if (pageItems == null || pageItems.size() == 0) {
                        return;
                    } else {
                        // A leading item whose text is the empty string is dropped so the first
                        // page does not start with a blank line.
                        if (("").equals(String.valueOf(pageItems.get(0).getText()))) {
                            pageItems.remove(0);
                        }
                    }

                    paginateContent(pageItems);
                }
            }
        });
    }

    /**
     * Asks the server for the episode after episodeId and, on success, replaces this activity with
     * a viewer for it. requestPending makes overlapping calls from the button, the volume key and
     * the scroll gesture return early.
     */
    private void loadNextEpisode() {
        if (requestPending) return;

        if (AppController.getUserData().isLogin()) {
            ViewerApi.getBookmarkStatus(comicId);
        }

        requestPending = true;

        ViewerApi.requestNextEpisode(comicId, episodeId, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onError(String errorCode, String message) {
                hideOverlay();
                requestPending = false;

                // A login or 401 code shows the login screen with empty callbacks, so the episode
                // is not requested again after logging in.
                if (errorCode.equals("login") || errorCode.equals("401")) {
                    // 로그인 or 성인이라고 했는데 서버로부터 거절
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else if (errorCode.equals("error_last_episode") || errorCode.equals("error_fs_comic_pass")) {
                    // 회차 링크 처리
                    handleEpisodeLink(message, restartListener);
                } else {
                    // error_first_episode ends quietly with no toast; every other code is turned
                    // into a message by ViewerApi.getErrorMessage.
                    if ("error_first_episode".equals(errorCode)) {
                        return;
                    }
                    // 그외 모든 에러의 경우 메시지 출력
                    Toast.makeText(getSelfActivity(), ViewerApi.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String nextEpisodeId, String title, String message) {
                hideOverlay();
                notifyChanged(true);
                // startViewer finishes this activity, which saves the reading position, and opens
                // the new episode at its stored page because page 0 is passed.
                startViewer(activityRef, comicId, nextEpisodeId, comicName, listRefresh, comicPush, 0, controlsVisible);
                requestPending = false;
            }
        });
    }

    /**
     * Same flow as loadNextEpisode in the other direction, with the same error handling; it is
     * also reached from the volume-up key at the top of the scroll.
     */
    private void loadPrevEpisode() {
        if (requestPending) return;

        if (AppController.getUserData().isLogin()) {
            ViewerApi.getBookmarkStatus(comicId);
        }

        requestPending = true;

        ViewerApi.requestPrevEpisode(comicId, episodeId, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onError(String errorCode, String message) {
                hideOverlay();
                requestPending = false;
                if (errorCode.equals("login") || errorCode.equals("401")) {
                    // 로그인 or 성인이라고 했는데 서버로부터 거절
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else if (errorCode.equals("error_last_episode") || errorCode.equals("error_fs_comic_pass")) {
                    // 회차 링크 처리
                    handleEpisodeLink(message, restartListener);
                } else {
                    if ("error_first_episode".equals(errorCode)) {
                        return;
                    }
                    // 그외 모든 에러의 경우 메시지 출력
                    Toast.makeText(getSelfActivity(), ViewerApi.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String prevEpisodeId, String title, String message) {
                notifyChanged(true);
                hideOverlay();
                startViewer(activityRef, comicId, prevEpisodeId, comicName, listRefresh, comicPush, 0, controlsVisible);
                requestPending = false;
            }
        });
    }

    /**
     * Starts a vertical viewer and finishes the given activity, so calling it from this class
     * replaces the current viewer. page is 1-based and 0 means no explicit page, in which case the
     * new viewer uses its stored position. FLAG_ACTIVITY_FORWARD_RESULT passes the caller's result
     * target on to the new activity, and the zero transition makes the swap instant.
     */
    public static void startViewer(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush, int page, boolean isControllerShow) {
        Intent intent = new Intent(activity, RenewalFSVerticalTextViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        intent.putExtra("textviewer_page_index", page);
        intent.putExtra("is_controller_show", isControllerShow);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Removes the six stored reader settings so loadSettings falls back to defaults; the
     * brightness level and the reading positions live under other keys and are kept.
     */
    private void clearSettings() {
        AppPreferences.getInstance().remove("textviewer_font_size");
        AppPreferences.getInstance().remove("textviewer_font_type");
        AppPreferences.getInstance().remove("textviewer_font_spacing");
        AppPreferences.getInstance().remove("textviewer_back_color");
        AppPreferences.getInstance().remove("textviewer_volume_mode");
        AppPreferences.getInstance().remove("textviewer_night_mode");
    }

    /**
     * Turns every check mark off, then for the chosen colour sets the scroll view background, its
     * check mark, contentText's text colour and the night overlay tint. Dark and black use white
     * text; white, gray and green use black text. Line views made earlier keep their old colour
     * until the pages are rebuilt.
     */
    private void applyBackgroundColor(Activity activity, BackGroundColor backgroundColor) {
        whiteCheckIcon.setBackground(activity.getResources().getDrawable(DrawableRes.bg_check_off));
        grayCheckIcon.setBackground(activity.getResources().getDrawable(DrawableRes.bg_check_off));
        greenCheckIcon.setBackground(activity.getResources().getDrawable(DrawableRes.bg_check_off));
        darkCheckIcon.setBackground(activity.getResources().getDrawable(DrawableRes.bg_check_off));
        blackCheckIcon.setBackground(activity.getResources().getDrawable(DrawableRes.bg_check_off));

        if (BackGroundColor.WHITE == backgroundColor) {
            scrollView.setBackgroundColor(ContextCompat.getColor(activityRef, ColorRes.white));
            whiteCheckIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
            contentText.setTextColor(activityRef.getResources().getColor(ColorRes.black));
            nightPanel.setBackgroundColor(activityRef.getResources().getColor(ColorRes.night_panel_white));

        } else if (BackGroundColor.GRAY == backgroundColor) {
            scrollView.setBackgroundColor(ContextCompat.getColor(activityRef, ColorRes.viewer_bg_gray));
            grayCheckIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
            contentText.setTextColor(activityRef.getResources().getColor(ColorRes.black));
            nightPanel.setBackgroundColor(activityRef.getResources().getColor(ColorRes.night_panel_gray));

        } else if (BackGroundColor.GREEN == backgroundColor) {
            scrollView.setBackgroundColor(ContextCompat.getColor(activityRef, ColorRes.viewer_bg_green));
            greenCheckIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
            contentText.setTextColor(activityRef.getResources().getColor(ColorRes.black));
            nightPanel.setBackgroundColor(activityRef.getResources().getColor(ColorRes.night_panel_green));

        } else if (BackGroundColor.DARK == backgroundColor) {
            scrollView.setBackgroundColor(ContextCompat.getColor(activityRef, ColorRes.viewer_bg_dark));
            darkCheckIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
            contentText.setTextColor(activityRef.getResources().getColor(ColorRes.white));
            nightPanel.setBackgroundColor(activityRef.getResources().getColor(ColorRes.night_panel_dark));

        } else if (BackGroundColor.BLACK == backgroundColor) {
            scrollView.setBackgroundColor(ContextCompat.getColor(activityRef, ColorRes.black));
            blackCheckIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.bg_check_on));
            contentText.setTextColor(activityRef.getResources().getColor(ColorRes.white));
            nightPanel.setBackgroundColor(activityRef.getResources().getColor(ColorRes.night_panel_black));
        }
    }

    /**
     * Maps a seek bar value to a window brightness fraction. Values below 10 become 0 and values
     * above 100 become 100, so 5 gives 0.0, 55 gives 0.55 and 100 gives 1.0. Only this window's
     * brightness changes.
     */
    private void setScreenBrightness(int p) {
        int value = p;
        if (p < 10) {
            value = 0;

        } else if (p > 100) {
            value = 100;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = value / 100.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Paints all three font labels white, then the selected one in font_selected; a null type
     * leaves them all white.
     */
    private void highlightFontType(Activity activity, FontType clickedFontKind) {
        bonGodicFontText.setTextColor(activity.getResources().getColor(ColorRes.white));
        freeGodicFontText.setTextColor(activity.getResources().getColor(ColorRes.white));
        freeMyoungjoFontText.setTextColor(activity.getResources().getColor(ColorRes.white));

        if (FontType.BON_GODIC == clickedFontKind) {
            bonGodicFontText.setTextColor(activityRef.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_GODIC == clickedFontKind) {
            freeGodicFontText.setTextColor(activityRef.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_MYOUNGJO == clickedFontKind) {
            freeMyoungjoFontText.setTextColor(activityRef.getResources().getColor(ColorRes.font_selected));
        }
    }

    /**
     * Restyles the night on/off pair: the chosen button gets its drawable and white text, the
     * other loses its background and takes night_mode_text_off, and the group background follows.
     * Any other view leaves everything unchanged.
     */
    private void highlightNightMode(Activity activity, View clickedNightMode) {
        Drawable nightMode_On = getApplication().getResources().getDrawable(DrawableRes.night_mode_on_bg);
        Drawable nightMode_OFF = getApplication().getResources().getDrawable(DrawableRes.night_mode_off_bg);
        Drawable nightmode_group_on = getApplication().getResources().getDrawable(DrawableRes.night_mode_group_on);
        Drawable nightmode_group_off = getApplication().getResources().getDrawable(DrawableRes.night_mode_group_off);

        if (clickedNightMode == nightModeOnButton) {
            nightModeOnButton.setBackground(nightMode_On);
            nightModeOnButton.setTextColor(activity.getResources().getColor(ColorRes.white));
            nightModeOffButton.setBackground(null);
            nightModeOffButton.setTextColor(activity.getResources().getColor(ColorRes.night_mode_text_off));
            nightModeGroup.setBackground(nightmode_group_on);
        } else if (clickedNightMode == nightModeOffButton) {
            nightModeOffButton.setBackground(nightMode_OFF);
            nightModeOffButton.setTextColor(activity.getResources().getColor(ColorRes.white));
            nightModeOnButton.setBackground(null);
            nightModeOnButton.setTextColor(activity.getResources().getColor(ColorRes.night_mode_text_off));
            nightModeGroup.setBackground(nightmode_group_off);
        }
    }

    /**
     * Shows the current page and the total using page_indicator_format. Callers pass a 1-based
     * number; 0 is shown as 1 because offsetToPage returns 0 at the top of the scroll.
     */
    private void updatePageIndicator(int progress, int total) {
        int curPg = progress;
        if (progress == 0) {
            curPg = 1;
        }

        String txt = String.format(getSelfActivity().getResources().getString(StringRes.page_indicator_format), String.valueOf(curPg), String.valueOf(total));
        pageIndicatorText.setText(txt);
    }

    /**
     * Builds the page layouts from the items and wires the scroll, seek bar and touch handling to
     * them. The started thread does nothing but post the whole build to the UI thread, so all view
     * creation and field updates happen on the main thread.
     */
    private void paginateContent(final ArrayList<NoveViewerVO> noveViewerItems) {
        if (noveViewerItems == null) {
            hideOverlay();
            return;
        }
        showOverlayMessage(LayoutRes.loading_dialog, activityRef.getString(StringRes.paginating), activityRef);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Display size in pixels; its height is the page height limit and its
                        // width sets the width of scaled images.
                        Display display = activityRef.getWindowManager().getDefaultDisplay();
                        Point outPoint = new Point();

                        display.getSize(outPoint);

                        int reallyHeight = outPoint.y;
                        int reallyWidth = outPoint.x;

                        ArrayList<LinearLayout> pageLayouts = new ArrayList<>();

                        LinearLayout ll = new LinearLayout(activityRef);
                        LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        ll.setLayoutParams(llP);
                        ll.setOrientation(LinearLayout.VERTICAL);

                        // Old pages and their heights are cleared together; every addView to
                        // pageContainer below is paired with one pageOffsets entry, so the two
                        // stay aligned.
                        pageContainer.removeAllViews();
                        pageOffsets.clear();

                        // 15 dp margin above and below each image and on both sides of a scaled
                        // image.
                        int margin = AppUtil.dpToPx(activityRef, 15);

                        // With BON_GODIC, each line step is 4 dp shorter.
                        int BON_GODIC_LINE_PADDING = 0;
                        if (FontType.BON_GODIC == fontType) {
                            BON_GODIC_LINE_PADDING = AppUtil.dpToPx(activityRef, 4);
                        }

                        // Height used so far on the current page.
                        int viewY = 0;

                        for (int i = 0; i < noveViewerItems.size(); i++) {
                            if (noveViewerItems.get(i).isTextType()) {
                                // Every line is counted at the template's measured height,
                                // whatever its text.
                                int viewHeight = contentText.getHeight();

                                final TextView tv = new TextView(activityRef);
                                tv.setLayoutParams(contentText.getLayoutParams());
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(activityRef, contentText.getTextSize()));
                                tv.setText(noveViewerItems.get(i).getText());
                                // 글자 간격 조정
                                if (noveViewerItems.get(i).isSetSpan() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Letter spacing is tightened for items the paginator marked
                                    // with isSetSpan, on API 21 and later. The amount grows with
                                    // the line's default-charset byte count plus twice its
                                    // character count, scaled by twice the text size over dpToPx
                                    // of half the screen width, and is multiplied by a negative
                                    // factor, so longer lines and larger text get tighter spacing.
                                    float charSize = noveViewerItems.get(i).getText().toString().getBytes().length + noveViewerItems.get(i).getText().toString().length() * 2;
                                    float charByPx = charSize * (contentText.getTextSize() * 2.0f / AppUtil.dpToPx(activityRef, reallyWidth / 2));

                                    tv.setLetterSpacing(charByPx * -0.009f);
                                }

                                tv.setIncludeFontPadding(false);
                                // No font padding and a single line, so each item renders as
                                // exactly one line of the template's height.
                                tv.setMaxLines(1);

                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    tv.setTypeface(ResourcesCompat.getFont(activityRef, FontRes.free_myoungjo));
                                } else if (fontType == FontType.FREE_GODIC) {
                                    tv.setTypeface(ResourcesCompat.getFont(activityRef, FontRes.free_godic));
                                } else {
                                    tv.setTypeface(ResourcesCompat.getFont(activityRef, FontRes.bon_godic));
                                }

                                // Text colour is copied from the template, which is why a
                                // background change rebuilds the pages.
                                tv.setTextColor(contentText.getCurrentTextColor());

                                // A line fits if the page height still covers it plus its spacing.
                                // Example: screen height 2000 px, line height 60 px, spacing 60
                                // px, no BON_GODIC padding: each line takes 120 px, 16 lines reach
                                // 1920 px, and the 17th would need 2040 px, so it starts a new
                                // page.
                                if (reallyHeight >= viewY + viewHeight + lineSpacing - BON_GODIC_LINE_PADDING) {
                                    ll.addView(tv);
                                    viewY += (viewHeight + (lineSpacing - BON_GODIC_LINE_PADDING));
                                    // The last item closes the current page with 30 dp bottom
                                    // padding; the padding is not included in the recorded height.
                                    if (i == noveViewerItems.size() - 1) {
                                        ll.setPadding(0, 0, 0, AppUtil.dpToPx(activityRef, 30));
                                        pageContainer.addView(ll);
                                        pageLayouts.add(ll);

                                        pageOffsets.add(viewY);
                                    }
                                } else {
                                    // On overflow the full page is added with its height, and a
                                    // new page starts with this line, whose height plus spacing
                                    // becomes the new running total.
                                    pageContainer.addView(ll);
                                    pageLayouts.add(ll);

                                    pageOffsets.add(viewY);
                                    ll = new LinearLayout(activityRef);
                                    ll.setLayoutParams(llP);
                                    ll.setOrientation(LinearLayout.VERTICAL);

                                    ll.addView(tv);
                                    viewY = viewHeight + (lineSpacing - BON_GODIC_LINE_PADDING);

                                    // If the overflowing line is also the last item, the new
                                    // one-line page is closed at once.
                                    if (i == noveViewerItems.size() - 1) {
                                        ll.setPadding(0, 0, 0, AppUtil.dpToPx(activityRef, 30));
                                        pageContainer.addView(ll);
                                        pageLayouts.add(ll);

                                        pageOffsets.add(viewY);
                                    }
                                }
                            } else {
                                // Image item: its size is worked out, the load is started, and it
                                // is placed on the current page or a new one.
                                int viewWidth = 0;
                                int viewHeight = 0;

                                // Images at least 500 px wide are scaled to the screen width minus
                                // both margins, keeping their aspect ratio with integer division;
                                // narrower ones keep their own size. For example, on a 1080 px
                                // screen with 45 px margins a 600 x 400 image is shown at 990 x
                                // 660.
                                if (500 <= noveViewerItems.get(i).getImageWidth()) {
                                    viewWidth = reallyWidth - margin * 2;
                                    viewHeight = (noveViewerItems.get(i).getImageHeight() * viewWidth) / noveViewerItems.get(i).getImageWidth();
                                } else {
                                    viewWidth = noveViewerItems.get(i).getImageWidth();
                                    viewHeight = noveViewerItems.get(i).getImageHeight();
                                }

                                LinearLayout.LayoutParams imageLinearLayoutParams = new LinearLayout.LayoutParams(
                                        viewWidth,
                                        viewHeight
                                );

                                imageLinearLayoutParams.topMargin = margin;
                                imageLinearLayoutParams.bottomMargin = margin;
                                imageLinearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                                final ImageView iv = new ImageView(activityRef);
                                iv.setLayoutParams(imageLinearLayoutParams);

                                // Glide loads the image asynchronously without a fade and shows
                                // image_placeholder until it arrives; the view's size is fixed by
                                // the computed params, so loading does not change page heights.
                                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = glideRequestManager.load(noveViewerItems.get(i).getImageUrl());
                                requestBuilder.dontAnimate();
                                requestBuilder.placeholder(DrawableRes.image_placeholder);
                                requestBuilder.into(iv);

                                // Images get a page limit 60 dp shorter than the screen height.
                                int imagePageHeight = reallyHeight - AppUtil.dpToPx(activityRef, 60);

                                // An image fits if the running height plus the image and both
                                // margins stays within that limit.
                                if (imagePageHeight >= viewY + viewHeight + margin * 2) {
                                    ll.addView(iv);
                                    // 페이지의 첫 이미지는 위쪽 여백만 더한다
                                    viewY = viewY == 0 ? viewHeight + margin : viewY + viewHeight + margin * 2;

                                    if (i == noveViewerItems.size() - 1) {
                                        ll.setPadding(0, 0, 0, margin);
                                        pageContainer.addView(ll);
                                        pageLayouts.add(ll);
                                        pageOffsets.add(viewY);
                                    }
                                } else {
                                    // Overflow closes the current page and starts a new one
                                    // holding only this image, whose running height is the image
                                    // height alone.
                                    pageContainer.addView(ll);
                                    pageLayouts.add(ll);

                                    pageOffsets.add(viewY);
                                    ll = new LinearLayout(activityRef);
                                    ll.setLayoutParams(llP);
                                    ll.setOrientation(LinearLayout.VERTICAL);
                                    ll.addView(iv);

                                    if (i == noveViewerItems.size() - 1) {
                                        pageContainer.addView(ll);
                                        pageLayouts.add(ll);
                                        // A final page made only of this image records the image
                                        // height without margins.
                                        pageOffsets.add(viewHeight);
                                    }

                                    viewY = viewHeight;
                                }
                            }
                        }

                        // Seek bar progress is a 0-based page index, so its maximum is pageCount -
                        // 1.
                        pageCount = pageLayouts.size();
                        pageSeekBar.setMax(pageCount - 1);
                        // currentPage may come from the intent or from a stored index. It is
                        // capped at the last page, pageCount - 1.
                        if (currentPage > pageCount - 1) {
                            currentPage = pageCount - 1;
                        }
                        pageSeekBar.setProgress(currentPage);
                        // The indicator is 1-based.
                        updatePageIndicator(currentPage + 1, pageCount);

                        // After the new pages are laid out, the view scrolls to the top of
                        // currentPage; the listener removes itself so this happens once per build,
                        // and any exception from the lookup or scroll leaves the position
                        // unchanged.
                        pageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                pageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                try {
                                    scrollView.scrollTo(0, pageToOffset(currentPage));
                                } catch (Exception e) {
                                }

                                // Removing the extra ends the window during which the seek bar
                                // listener ignores changes, so from now on dragging the thumb
                                // scrolls the pages.
                                getIntent().removeExtra("textviewer_page_index");
                            }
                        });

                        // The seek bar listener is replaced on each build, so it works with the
                        // current pageCount and pageOffsets.
                        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // The seek bar drives scrolling only while the bars are visible,
                                // and the scroll listener drives the seek bar only while they are
                                // hidden; this split keeps the setProgress calls in the scroll
                                // listener from scrolling the view again.
                                if (!controlsVisible) return;
                                // A nonzero page extra means the first scroll restore has not run
                                // yet, so progress changes are ignored.
                                if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) return;

                                updatePageIndicator(progress + 1, pageCount);
                                currentPage = progress;
                                // Dragging scrolls straight to the top of the chosen page.
                                scrollView.scrollTo(0, pageToOffset(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                if (!controlsVisible) return;
                                // Marks a drag so the scroll listener stops updating page state
                                // until the thumb is released.
                                if (!userScrolling) {
                                    userScrolling = true;
                                }
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                if (!controlsVisible) return;

                                if (userScrolling) {
                                    userScrolling = false;
                                }

                                // Releasing the thumb hides the bars.
                                showControls(false);
                            }
                        });

                        // Moving a finger hides the bars, and lifting it checks for the
                        // end-of-episode gesture.
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    // Every event returns false, so NestedScrollView still handles
                                    // the touch as usual and this listener only watches it.
                                    case MotionEvent.ACTION_MOVE:
                                        //화면을 스크롤 하면 하단메뉴(시크바 포함) 전부 숨기기
                                        showControls(false);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        int lastY = (int) event.getY();

                                        // A release while atBottom is already set runs the
                                        // two-step gesture: the first release arms
                                        // nextEpisodeHintShown and shows a toast, the next one
                                        // loads the next episode.
                                        if (lastY - 0 > 0 && RenewalFSVerticalTextViewerActivity.this.atBottom) {
                                            if (nextEpisodeHintShown) {
                                                loadNextEpisode();
                                                return false;
                                            } else {
                                                nextEpisodeHintShown = true;
                                                Toast.makeText(activityRef, "스크롤을 한번 더 내리시면 다음화가 나옵니다.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // 스크롤을 마지막까지 내릴시 안내 메시지
                                        if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
                                            // Reaching the exact bottom on release also arms the
                                            // gesture and shows the toast.
                                            atBottom = true;
                                            nextEpisodeHintShown = true;
                                            Toast.makeText(activityRef, "스크롤을 한번 더 내리시면 다음화가 나옵니다.", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                                return false;
                            }
                        });

                        // Tracks whether the bottom is reached and, while the bars are hidden,
                        // keeps the indicator, currentPage and seek bar on the page under the top
                        // edge.
                        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // Scroll changes caused while dragging the page thumb are ignored.
                                if (userScrolling) return;

                                // 스크롤이 마지막까지 내려갔는지 확인
                                if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
                                    // At the bottom only when the last child's bottom equals the
                                    // viewport's bottom edge exactly.
                                    atBottom = true;
                                } else {
                                    atBottom = false;
                                    // Leaving the bottom disarms the gesture so it starts over
                                    // next time.
                                    nextEpisodeHintShown = false;
                                }

                                if (!controlsVisible) {
                                    // offsetToPage gives a 1-based page, or 0 at the very top and
                                    // past the last recorded height. currentPage becomes that
                                    // minus one, floored at 0, and the seek bar gets the same
                                    // value; a -1 is clamped to 0 by SeekBar.
                                    if (offsetToPage(scrollY) <= pageCount) {
                                        updatePageIndicator(offsetToPage(scrollY), pageCount);
                                    }

                                    currentPage = Math.max(offsetToPage(scrollY) - 1, 0);

                                    int pageNumber = offsetToPage(scrollY);

                                    pageSeekBar.setProgress(pageNumber - 1);
                                }
                            }
                        });

                        // The loading overlay shown at the start of this method is hidden once all
                        // pages and listeners are in place.
                        hideOverlay();

                    }
                });
            }
        });

        thread.start();
    }

    /**
     * 상단바, 하단바 컨트롤의 클릭 가능 여부 설정
     */
    private void setControlsClickable(boolean clickable) {
        // Called from the bar animation listeners: enabled when the show animation starts,
        // disabled when the hide animation ends.
        topBar.setClickable(clickable);
        bottomBar.setClickable(clickable);
        topBar.setClickable(clickable);
        prevEpisodeButton.setClickable(clickable);
        nextEpisodeButton.setClickable(clickable);
        pageSeekBar.setClickable(clickable);
    }

    /**
     * Greys out and disables the stepper that would pass a limit, using the same limits the click
     * branches check: font size against MIN_FONT_SIZE and MAX_FONT_SIZE in sp, line spacing
     * against 0 and 50 dp.
     */
    private void updateFontButtons() {
        //fontSize
        if (MIN_FONT_SIZE >= AppUtil.pxToSp(activityRef, (int) contentText.getTextSize())) {
            fontSizeDownButton.setImageResource(DrawableRes.minus_disabled);
            fontSizeUpButton.setImageResource(DrawableRes.plus);
            fontSizeDownButton.setClickable(false);
            fontSizeUpButton.setClickable(true);
        } else if (MAX_FONT_SIZE <= AppUtil.pxToSp(activityRef, (int) contentText.getTextSize())) {
            fontSizeDownButton.setImageResource(DrawableRes.minus);
            fontSizeUpButton.setImageResource(DrawableRes.plus_disabled);
            fontSizeDownButton.setClickable(true);
            fontSizeUpButton.setClickable(false);
        } else {
            fontSizeDownButton.setImageResource(DrawableRes.minus);
            fontSizeUpButton.setImageResource(DrawableRes.plus);
            fontSizeDownButton.setClickable(true);
            fontSizeUpButton.setClickable(true);
        }

        //lineSpacing
        if (lineSpacing > 0 && lineSpacing - AppUtil.dpToPx(activityRef, 6) > 0) {
            // Shrinking stays enabled only while one 6 dp step would leave spacing above 0, and
            // growing stops at 50 dp; when spacing is not above one step, minus is disabled and
            // plus stays on.
            if (lineSpacing >= AppUtil.dpToPx(activityRef, 50)) {
                lineSpacingDownButton.setImageResource(DrawableRes.minus);
                lineSpacingUpButton.setImageResource(DrawableRes.plus_disabled);
                lineSpacingDownButton.setClickable(true);
                lineSpacingUpButton.setClickable(false);
            } else {
                lineSpacingDownButton.setImageResource(DrawableRes.minus);
                lineSpacingUpButton.setImageResource(DrawableRes.plus);
                lineSpacingDownButton.setClickable(true);
                lineSpacingUpButton.setClickable(true);
            }
        } else {
            lineSpacingDownButton.setImageResource(DrawableRes.minus_disabled);
            lineSpacingUpButton.setImageResource(DrawableRes.plus);
            lineSpacingDownButton.setClickable(false);
            lineSpacingUpButton.setClickable(true);
        }
    }

    /**
     * 상단바와 하단바를 애니메이션으로 보이고 가리는 함수
     */
    private void showControls(boolean visible) {
        // Acts only on a real change of state, so repeated calls while scrolling do nothing.
        // Running animations are cleared before the opposite one starts; hiding also closes the
        // font and settings panels, and bottomBar's enabled state ends up matching controlsVisible
        // on every call.
        if (visible && !controlsVisible) {
            controlsVisible = true;
            topBar.clearAnimation();
            bottomBar.clearAnimation();
            topBar.startAnimation(topBarShowAnim);
            bottomBar.startAnimation(bottomBarShowAnim);
        } else if (!visible && controlsVisible) {
            controlsVisible = false;
            topBar.clearAnimation();
            bottomBar.clearAnimation();
            fontMenuPanel.setVisibility(View.GONE);
            topBar.startAnimation(topBarHideAnim);
            bottomBar.startAnimation(bottomBarHideAnim);
            settingsPanel.setVisibility(View.GONE);
        }

        bottomBar.setEnabled(controlsVisible);
    }

    /**
     * 회차 정보로 상단/하단 바를 설정
     */
    private void bindEpisodeInfo() {
        // The bookmark status is queried only for logged-in users, and the button is selected only
        // when it returns T.
        if (AppController.getUserData().isLogin() && ViewerApi.getBookmarkStatus(comicId).equals("T")) {
            bookmarkButton.setSelected(true);
        } else {
            bookmarkButton.setSelected(false);
        }
        noticeText.setVisibility(View.GONE);

        comicTitleText.setText(viewerData.getEpisode().getComicTitle());

        // The purchase label follows isPurchase; onCreate keeps this label hidden.
        if (viewerData.getEpisode().isPurchase()) {
            purchaseText.setSelected(true);
            purchaseText.setText("소장중");
        } else {
            purchaseText.setSelected(false);
            purchaseText.setText("영구소장하기");
        }

        // Comments count as available only when the episode allows them and the package type is
        // not the one excluded below; only then is the button selected and the count shown, which
        // is what toolbarClickListener checks before opening comments.
        if (viewerData.isComment()) {
            if (AppController.getInstance().getPackageType() == Globals.PackageType.GOOGLE_PACKAGE) {
                commentButton.setSelected(false);
                commentCountText.setVisibility(View.GONE);
            } else {
                commentButton.setSelected(true);
                commentCountText.setText(String.valueOf(viewerData.getCommentCount()));
                commentCountText.setVisibility(View.VISIBLE);
            }
        } else {
            commentButton.setSelected(false);
            commentCountText.setVisibility(View.GONE);
        }

        // 1. 이전화 버튼
        if (viewerData.isHasPrevEpisode()) {
            // The previous button is styled and given a listener only when a previous episode
            // exists; otherwise it keeps the layout's look and does nothing on tap. The next
            // button always gets the listener, and the server decides whether a next episode
            // exists.
            prevEpisodeIcon.setBackground(activityRef.getResources().getDrawable(DrawableRes.prev_episode_on));
            prevEpisodeText.setTextColor(activityRef.getResources().getColor(ColorRes.white));
            prevEpisodeButton.setOnClickListener(episodeNavListener);
        }

        // 2. 다음화 버튼
        nextEpisodeButton.setOnClickListener(episodeNavListener);
    }

    /**
     * 서버 통신을 통해 뷰어 데이터 얻어와서 초기화 해주는 함수 (본체)
     */
    public void loadEpisode() {
        // Shows the loading dialog and the cover for a fixed second, then requests the episode; a
        // response with an empty code fills the bars and starts layout, any other code leads to
        // the login or error handling below.
        showOverlayMessage(LayoutRes.loading_dialog, getString(StringRes.loading_viewer), this);

        loadingOverlay.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(hideLoadingRunnable, 1000);

        requestTask = new ViewerRequest();
        requestTask.sendViewerRequest(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int code, JSONObject response) {
                hideOverlay();

                // A null response only hides the dialog.
                if (response == null) return;
                FSViewerResponseVO volleyResponseVO = JsonParser.fromJson(response.toString(), FSViewerResponseVO.class);

                // The comic part is bound and viewerData kept before the result code is checked.
                bindComic(volleyResponseVO.getViewerVO().getComic());
                viewerData = volleyResponseVO.getViewerVO();

                // A null or empty code means success.
                if (volleyResponseVO.getCode() == null || "".equals(volleyResponseVO.getCode())) {
                    bindEpisodeInfo();
                    layoutContent(activityRef);
                } else {
                    if ("login".equals(volleyResponseVO.getCode())) {
                        // API로부터 로그인, 성인인증 요구시
                        showLoginFragmentWithStyledHandler(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String message) {
                                // After logging in the episode is requested again; dismissing the
                                // login screen closes the viewer.
                                loadEpisode();
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        }, new LoginFragment.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activityRef.finish();
                            }
                        });
                    }
                    // A message other than the empty string is shown in an alert that closes the
                    // viewer when confirmed, also after a login demand.
                    if (!"".equals(volleyResponseVO.getMessage())) {
                        // 에러 메시지 표시 후 닫기
                        AppUtil.showAlertDialog(RenewalFSVerticalTextViewerActivity.this, volleyResponseVO.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }
            }
        }, String.valueOf(comicId), String.valueOf(episodeId));
    }

    /**
     * 뷰어가 닫힐때 last index를 저장하는 메소드 overRide
     */
    @Override
    public void finish() {

        // 마지막 페이지이면 처음부터 보도록 0 저장
        if (pageCount - 1 <= currentPage) {
            // The key joins comicId and episodeId, and the value is the 0-based currentPage that
            // onCreate reads back unchanged. Being on the last page, or having no pages, stores 0
            // so the next visit starts from the top; with 10 pages, page index 9 stores 0 and page
            // index 4 stores 4.
            AppPreferences.getInstance().putIndex("textviewer_last_index" + comicId + episodeId, 0);

        } else { // 마지막 페이지가 아닐시 저장
            AppPreferences.getInstance().putIndex("textviewer_last_index" + comicId + episodeId, currentPage);
        }

        super.finish();
    }

    /**
     * Sets up the window, reads the intent, binds every view and listener, restores settings, then
     * loads the episode. loadSettings runs after the settings views and contentText are bound and
     * before loadEpisode, so the first layout already uses the stored metrics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면 녹화 및 캡쳐 처리방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // On Android 13 and later the recents screenshot is turned off as well.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            this.setRecentsScreenshotEnabled(false);
        }

        setContentView(LayoutRes.activity_fs_vertical_text_viewer);
        glideRequestManager = com.bumptech.glide.Glide.with(this);
        setupViewer(this);
        // Default spacing in pixels, until loadSettings replaces it with the stored value.
        lineSpacing = AppUtil.dpToPx(this, DEFAULT_LINE_SPACING);
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        listRefresh = getIntent().getBooleanExtra("list_refresh", false);
        comicPush = getIntent().getBooleanExtra("comic_push", false);
        // The bars start visible unless the caller asks otherwise.
        isControllerShow = getIntent().getBooleanExtra("is_controller_show", true);

        // An explicit (1-based) page index in the intent wins over the stored reading position. A value of 0
        // counts as absent, so asking for page 0 falls back to the stored index.
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            // The extra is 1-based and becomes a 0-based index here, so 5 becomes 4.
            currentPage = getIntent().getIntExtra("textviewer_page_index", 0) - 1;

        } else {
            // A stored index of 0 leaves currentPage at 0.
            if (AppPreferences.getInstance().getIndex("textviewer_last_index" + comicId + episodeId, 0) != 0) {
                currentPage = AppPreferences.getInstance().getIndex("textviewer_last_index" + comicId + episodeId, 0);
            }

            AppPreferences.getInstance().getIndex("textviewer_last_index" + comicId + episodeId, 0);
        }

        topBar = (RelativeLayout) findViewById(IdRes.top_bar);
        fontMenuPanel = (RelativeLayout) findViewById(IdRes.font_menu_panel);
        loadingOverlay = (RelativeLayout) findViewById(IdRes.loading_overlay);
        loadingOverlay.setVisibility(View.GONE);

        commentButton = (ImageView) findViewById(IdRes.comment_button);
        commentButton.setOnClickListener(toolbarClickListener);

        bookmarkButton = (ImageView) findViewById(IdRes.bookmark_button);
        // The bookmark button is hidden in this viewer.
        bookmarkButton.setVisibility(View.GONE);

        menuToggleButton = (ImageView) findViewById(IdRes.menu_toggle_button);
        menuToggleButton.setOnClickListener(settingsClickListener);

        settingsButton = (ImageView) findViewById(IdRes.settings_button);
        settingsButton.setOnClickListener(menuClickListener);

        commentCountText = (TextView) findViewById(IdRes.comment_count_text);
        prevEpisodeIcon = (ImageView) findViewById(IdRes.prev_episode_icon);
        prevEpisodeText = (TextView) findViewById(IdRes.prev_episode_text);
        noticeText = (TextView) findViewById(IdRes.notice_text);
        comicTitleText = (TextView) findViewById(IdRes.comic_title_text);
        bottomBar = (LinearLayout) findViewById(IdRes.bottom_bar);
        bottomBar.setOnClickListener(settingsClickListener);
        settingsPanel = (LinearLayout) findViewById(IdRes.settings_panel);
        settingsPanel.setOnClickListener(settingsClickListener);

        fontSizeDownButton = (ImageView) findViewById(IdRes.font_size_down_button);
        fontSizeUpButton = (ImageView) findViewById(IdRes.font_size_up_button);
        fontSizeDownButton.setOnClickListener(settingsClickListener);
        fontSizeUpButton.setOnClickListener(settingsClickListener);

        lineSpacingUpButton = (ImageView) findViewById(IdRes.line_spacing_up_button);
        lineSpacingDownButton = (ImageView) findViewById(IdRes.line_spacing_down_button);
        lineSpacingUpButton.setOnClickListener(settingsClickListener);
        lineSpacingDownButton.setOnClickListener(settingsClickListener);

        whiteBgButton = (RelativeLayout) findViewById(IdRes.white_bg_button);
        greenBgButton = (RelativeLayout) findViewById(IdRes.green_bg_button);
        grayBgButton = (RelativeLayout) findViewById(IdRes.gray_bg_button);
        darkBgButton = (RelativeLayout) findViewById(IdRes.dark_bg_button);
        blackBgButton = (RelativeLayout) findViewById(IdRes.black_bg_button);
        whiteCheckIcon = (ImageView) findViewById(IdRes.white_check_icon);
        grayCheckIcon = (ImageView) findViewById(IdRes.gray_check_icon);
        greenCheckIcon = (ImageView) findViewById(IdRes.green_check_icon);
        darkCheckIcon = (ImageView) findViewById(IdRes.dark_check_icon);
        blackCheckIcon = (ImageView) findViewById(IdRes.black_check_icon);
        resetButton = (ImageView) findViewById(IdRes.reset_button);
        nightModeGroup = (RadioGroup) findViewById(IdRes.night_mode_group);
        nightModeOnButton = (RadioButton) findViewById(IdRes.night_mode_on_button);
        nightModeOffButton = (RadioButton) findViewById(IdRes.night_mode_off_button);
        bonGodicFontText = (TextView) findViewById(IdRes.bon_godic_font_text);
        freeGodicFontText = (TextView) findViewById(IdRes.free_godic_font_text);
        freeMyoungjoFontText = (TextView) findViewById(IdRes.free_myoungjo_font_text);
        brightnessSeekBar = (SeekBar) findViewById(IdRes.brightness_seek_bar);
        nightPanel = (LinearLayout) findViewById(IdRes.night_panel);
        volumeModeButton = (LinearLayout) findViewById(IdRes.volume_mode_button);
        volumeIcon = (ImageView) findViewById(IdRes.volume_icon);
        volumeModeButton.setOnClickListener(settingsClickListener);

        getWindow().getAttributes();
        // The brightness slider defaults to 80; a stored level, with -1 marking none, is applied
        // to the window and to the slider.
        brightnessSeekBar.setProgress(80);

        if (-1 != AppPreferences.getInstance().getInt("textviewer_bright_index", -1)) {
            setScreenBrightness(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
            brightnessSeekBar.setProgress(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
        }

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress;
                // Every progress change, including ones set from code, is stored and applied at
                // once.
                AppPreferences.getInstance().putIntValue("textviewer_bright_index", value);
                setScreenBrightness(value);
            }
        });

        // Page seek bar and indicator, wired up by paginateContent.
        pageSeekBar = (SeekBar) findViewById(IdRes.page_seek_bar);
        pageIndicatorText = (TextView) findViewById(IdRes.page_indicator_text);

        final LinearLayout contentRoot = (LinearLayout) findViewById(IdRes.content_root);

        bonGodicFontText.setOnClickListener(settingsClickListener);
        freeGodicFontText.setOnClickListener(settingsClickListener);
        freeMyoungjoFontText.setOnClickListener(settingsClickListener);

        nightModeOnButton.setOnClickListener(settingsClickListener);
        nightModeOffButton.setOnClickListener(settingsClickListener);
        whiteBgButton.setOnClickListener(settingsClickListener);
        greenBgButton.setOnClickListener(settingsClickListener);
        grayBgButton.setOnClickListener(settingsClickListener);
        darkBgButton.setOnClickListener(settingsClickListener);
        blackBgButton.setOnClickListener(settingsClickListener);
        resetButton.setOnClickListener(settingsClickListener);


        /* 이전화/다음화 버튼 */
        prevEpisodeButton = (LinearLayout) findViewById(IdRes.prev_episode_button);
        nextEpisodeButton = (LinearLayout) findViewById(IdRes.next_episode_button);

        initAnimations();

        // The initial bar state is set without animation; later changes go through showControls.
        if (!isControllerShow) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlsVisible = false;

        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }

        // loadingLayout belongs to the base viewer and is bound here from this layout.
        loadingLayout = (RelativeLayout) findViewById(IdRes.loading_layout);
        final ImageView loadingImage = (ImageView) findViewById(IdRes.loading_image);
        TextView loadingText = (TextView) findViewById(IdRes.loading_text);

        bannerView = findViewById(IdRes.banner_view);
        footerView = findViewById(IdRes.footer_view);
        toHorizontalButton = (RelativeLayout) findViewById(IdRes.to_horizontal_button);
        toHorizontalButton.setOnClickListener(toolbarClickListener);

        purchaseText = (TextView) findViewById(IdRes.purchase_text);
        favoriteText = (TextView) findViewById(IdRes.favorite_text);
        lastEpisodeText = (TextView) findViewById(IdRes.last_episode_text);

        // Purchase, banner, last-episode and footer views stay hidden in this viewer.
        purchaseText.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        lastEpisodeText.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

        favoriteText.setOnClickListener(menuClickListener);

        contentText = (TextView) findViewById(IdRes.content_text);

        // Default typeface until loadSettings applies the stored one.
        Typeface bonGodic = ResourcesCompat.getFont(activityRef, FontRes.bon_godic);
        contentText.setTypeface(bonGodic);

        scrollView = (NestedScrollView) findViewById(IdRes.scroll_view);

        pageContainer = (LinearLayout) findViewById(IdRes.page_container);
        // A tap on the pages toggles the bars.
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    showControls(false);
                } else {
                    showControls(true);
                }
            }
        });

        loadSettings();
        // Runs the base viewer's automatic payment handling; onActivityResult runs it again after
        // a charge screen returns.
        processSmartAutoPayment(activityRef, getSupportFragmentManager());
        // A tap on the content root while the bars are shown acts like the back button.
        contentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!controlsVisible) return;
                onBackPressed();

            }
        });

        // Loading starts last, after settings are in place, and the first-run guide is checked
        // after that.
        loadEpisode();
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a charge screen returns, the automatic payment check runs again; a successful
        // retry result replays a tap on the next-episode button.
        if (requestCode == REQUEST_CHARGE) {
            processSmartAutoPayment(activityRef, getSupportFragmentManager());
        }

        if (requestCode == REQUEST_CHARGE_RETRY) {
            if (resultCode == Activity.RESULT_OK) {
                nextEpisodeButton.callOnClick();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume-key paging on, both volume keys are consumed so they do not change the
        // volume. One step is two line heights, ((contentHeight + lineSpacing) - 2 * topPadding) *
        // 2, for example (60 + 60 - 12) * 2 = 216 px. Volume up at the very top loads the previous
        // episode.
        if (volumeKeyPaging) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (scrollView.getScrollY() == 0) {
                        loadPrevEpisode();

                    } else {
                        scrollView.scrollTo(0, (scrollView.getScrollY() - ((contentHeight + lineSpacing) - topPadding * 2) * 2));
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // 스크롤이 마지막까지 내려갔으면 다음화로 이동

                    if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0 && viewerData != null) {
                        // At the bottom with data loaded, volume down loads the next episode,
                        // unless the content is exactly as tall as the viewport, in which case it
                        // only scrolls.
                        if (scrollView.getHeight() == scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                            scrollView.scrollTo(0, (scrollView.getScrollY() + ((contentHeight + lineSpacing) - topPadding * 2) * 2));

                        } else {
                            loadNextEpisode();
                            return true;
                        }
                    } else {
                        // NestedScrollView.scrollTo keeps the position within the scroll range, so
                        // a step past either end stops at the edge.
                        scrollView.scrollTo(0, (scrollView.getScrollY() + ((contentHeight + lineSpacing) - topPadding * 2) * 2));
                    }
                    return true;

                default:
                    break;
            }
        }
        // Other keys, and all keys while volume paging is off, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a scroll position to the number the page indicator shows. pageOffsets holds each page's
     * own height, so the loop adds them up until the running total reaches the offset. Example
     * with heights [800, 750]: offset 0 gives 0, 500 gives 1, 1200 gives 2, and 1600 runs past the
     * total and gives 0.
     */
    private int offsetToPage(int offset) {
        if (offset == 0) return 0;

        int pixel = 0;

        for (int i = 0; i < pageOffsets.size(); i++) {
            pixel += pageOffsets.get(i);

            if (pixel > offset) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Returns the top of a 0-based page by adding the heights of all earlier pages; with heights
     * [800, 750], page 1 starts at 800. pageNumber must not exceed the number of recorded heights.
     */
    private int pageToOffset(int pageNumber) {
        if (pageNumber == 0) return 0;

        int offset = 0;

        for (int i = 0; i < pageNumber; i++) {
            offset += pageOffsets.get(i);
        }

        return offset;
    }

    /**
     * Reader fonts with the int stored under textviewer_font_type. fromValue returns null for an
     * unknown number, which loadSettings treats as FREE_MYOUNGJO and highlightFontType treats as
     * no selection.
     */
    public enum FontType {
        BON_GODIC(0),
        FREE_GODIC(1),
        FREE_MYOUNGJO(2);

        public final int value;

        FontType(int value) {
            this.value = value;
        }

        public static FontType fromValue(int value) {
            for (FontType fontKind : FontType.values()) {
                if (fontKind.value == value) {
                    return fontKind;
                }
            }

            return null;
        }
    }

    /**
     * Reading backgrounds with the int stored under textviewer_back_color; fromValue returns null
     * for an unknown number, which applyBackgroundColor leaves without any colour change.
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

        public static BackGroundColor fromValue(int value) {
            for (BackGroundColor backgroundColor : BackGroundColor.values()) {
                if (backgroundColor.value == value) {
                    return backgroundColor;
                }
            }

            return null;
        }
    }

}
