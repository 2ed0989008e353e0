/*
 * Shows one episode of a text work as horizontally swiped pages and hosts the reader controls
 * around it. loadViewerData fetches the episode, bindViewerData fills the bars, rebuildTextPages
 * measures contentText and splits each text block with TextPaginator, and layoutPages packs the
 * resulting lines and the images into page views for the ViewPager adapter. Font, spacing,
 * brightness and background choices are stored in AppPreferences under textviewer_ keys, read back
 * by restoreSettings, and each change triggers a rebuild or a relayout. Swipes past either end,
 * volume keys and the episode buttons all reach moveToPrevEpisode or moveToNextEpisode, which
 * share the requestInProgress guard and reopen this activity through launch.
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
import android.view.LayoutInflater;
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
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
import com.belnerix.bomtoon.lib.FontRes;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.dialog.SequenceInfoDialog;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.ViewerPagerAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.api.PurchaseDialog;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.loader.ViewerDataLoader;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.webtoon.view.SwipeGestureDetector;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reader state lives in fields shared by the anonymous listeners below; comicId, episodeId,
 * comicName, listRefresh, comicPush, pageSeekBar and loadingLayout are not declared here and come
 * from the superclass side.
 */
public class RenewalHorizontalTextViewerActivity extends BaseViewerActivity {
    private ImageView commentButton;
    private ImageView sequenceInfoButton;
    private ImageView optionsToggle;
    private ImageView fontPanelToggle;
    private TextView commentCountText;

    /**
     * True while the top and bottom bars are shown. The bottom-bar, settings and back listeners
     * check it before acting, and it is passed to launch so the next episode opens with the same
     * bar state.
     */
    private boolean controlsVisible = true;
    /**
     * Read from the "is_controller_show" extra in onCreate and used only there to decide whether
     * both bars start visible or hidden.
     */
    private boolean showControllerOnStart = false;
    /**
     * Number of pages built by the last layoutPages run. It stays 0 until the first layout
     * finishes, so isLastPage cannot match before then because currentPage never equals -1.
     */
    private int pageCount = 0;
    /**
     * Holds this activity so anonymous listeners can pass it where an Activity or Context is
     * needed without qualifying the outer class.
     */
    private RenewalHorizontalTextViewerActivity selfRef = this;
    /**
     * Set from the episode's rent info in loadViewerData and forwarded to the next/prev episode
     * requests and openPaidEpisode.
     */
    private boolean isRent = false;
    /**
     * True for any comic marked as a rent comic; when set, the episode requests send "F" instead
     * of the saved sequence flag.
     */
    private boolean rentComic = false;
    private boolean needsReload;
    private ImageView prevEpisodeIcon;
    private TextView prevEpisodeText;
    private LinearLayout prevEpisodeLayout;
    private LinearLayout nextEpisodeLayout;
    /**
     * Null until the first successful loadViewerData response; prevNextListener returns early
     * while it is null, and the purchase path reads episode data from it.
     */
    private ViewerResponseVO.ViewerVO viewerVo;

    /**
     * Only decides whether colorPanel is shown and which mode radio is highlighted; the chosen
     * background colour itself is kept in backgroundColor.
     */
    private Boolean nightMode = false;
    /**
     * When true, onKeyDown turns the volume keys into page turns and consumes them.
     */
    private boolean volumeKeyMode = false;

    /**
     * Glide request manager bound to this activity in onCreate and used by layoutPages to load
     * each image page.
     */
    private com.bumptech.glide.RequestManager glideManager;

    private ViewerDataLoader viewerLoader;
    private LinearLayout colorPanel;
    private RelativeLayout whiteBackgroundButton;
    private RelativeLayout greenBackgroundButton;
    private RelativeLayout grayBackgroundButton;
    private RelativeLayout darkBackgroundButton;
    private RelativeLayout blackBackgroundButton;

    private ImageView whiteBackgroundCheck;
    private ImageView greenBackgroundCheck;
    private ImageView grayBackgroundCheck;
    private ImageView darkBackgroundCheck;
    private ImageView blackBackgroundCheck;

    /**
     * Acts as the measuring template: its width, height, paint and line spacing feed
     * TextPaginator, and its layout params, text size, font and colour are copied onto every line
     * view that layoutPages creates.
     */
    private TextView contentText;

    private TextView purchaseText;
    private TextView favoriteText;
    private TextView likeText;

    /**
     * Handles the two top-bar actions that leave this screen: opening the comment list and
     * switching to the vertical text viewer.
     */
    private View.OnClickListener topButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == commentButton) {
                // The button is selected only when bindViewerData found comments enabled for a
                // non-Google package, so unselected taps do nothing.
                if(commentButton.isSelected()){
                    EpisodeCommentActivity.start(getViewerActivity(), comicId, episodeId, comicName,"comic");
                }
            }
            if (view == verticalModeButton) {
                // Stores the vertical preference first so a later viewer launch can pick the
                // vertical mode, then finishes this screen before starting the vertical viewer.
                AppPreferences.getInstance().putBoolean("textviewer_vertical_mode", true);
                getViewerActivity().finish();
                // currentPage is 0-based, so it is passed plus one; launch-side code treats the
                // index as 1-based with 0 meaning no page, as onCreate's decoding shows.
                RenewalVerticalTextViewerActivity.start(getViewerActivity(), comicId, episodeId, comicName, listRefresh, comicPush, (currentPage + 1), controlsVisible);
            }
        }
    };

    /**
     * Passed to openPaidEpisode so that, once a paid episode is unlocked, it reopens in this
     * horizontal viewer at its first page.
     */
    private EpisodeOpenListener episodeOpenListener = new EpisodeOpenListener() {
        @Override
        public void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
            // The listRefresh value used here is this activity's field, not the callback's
            // argument of the same name.
            RenewalHorizontalTextViewerActivity.launch(activity, comicId, episodeId, comicName, RenewalHorizontalTextViewerActivity.this.listRefresh, comicPush, 0, controlsVisible);
        }
    };

    /**
     * Set while a next/prev episode request is pending; both episode methods return immediately
     * while it is true, so a swipe, a volume key and a button tap cannot send overlapping
     * requests.
     */
    private boolean requestInProgress = false;

    /**
     * Handles the previous and next episode buttons, which bindViewerData attaches once the
     * episode data has arrived.
     */
    private View.OnClickListener prevNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No episode data yet means there is nothing to move from.
            if (viewerVo == null) {
                return;
            }

            // Records the current viewing before the request that will replace this screen with
            // another episode.
            ViewerApi.recordViewing(selfRef);

            // The loading overlay stays up until the episode callback calls hideOverlay on success
            // or error.
            showOverlayMessage(LayoutRes.loading_overlay, selfRef.getString(StringRes.msg_moving_episode), selfRef);
            if (view == prevEpisodeLayout) {
                moveToPrevEpisode();
            } else if (view == nextEpisodeLayout) {
                moveToNextEpisode();
            }
        }
    };

    private ViewPager pager;

    private ViewerPagerAdapter pagerAdapter;

    private ArrayList<NoveViewerVO> pages;

    private TextPaginator paginator;

    /**
     * Handles the bottom-bar buttons: font panel toggle, permanent purchase, favourite and like.
     * Every branch is ignored while the bars are hidden, so taps on an animating-out bar do
     * nothing.
     */
    private View.OnClickListener bottomButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!controlsVisible) {
                return;
            }

            if (view == fontPanelToggle) {
                // The font panel toggles only while the top bar is visible; in any other state the
                // tap is ignored.
                if (fontPanel.getVisibility() == RelativeLayout.GONE
                        && topBar.getVisibility() == RelativeLayout.VISIBLE) {
                    fontPanel.setVisibility(RelativeLayout.VISIBLE);
                } else if (fontPanel.getVisibility() == RelativeLayout.VISIBLE
                        && topBar.getVisibility() == RelativeLayout.VISIBLE) {
                    fontPanel.setVisibility(RelativeLayout.GONE);
                }
            } else if (view == purchaseText) {
                Log.d("textviewPurchaseButton", "소장");
                // A selected purchase button means the episode is already owned (set by
                // bindViewerData or setPurchasedState), so nothing more happens.
                if (view.isSelected()) {
                    return;
                }

                if (!AppController.getUserData().isLogin()) {
                    // After a successful login the episode is fetched again and the viewer state
                    // refreshed, so ownership flags reflect the new user; the purchase itself is
                    // not retried.
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            loadViewerData();

                            refreshViewerState(true);
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });

                    return;
                }

                final FragmentManager fragmentManager = getSupportFragmentManager();

                // When the episode has a usable ownership ticket, that ticket is spent instead of
                // showing the coin purchase dialog.
                if (viewerVo.getEpisode().isUsablePresent()) {
                    useOwnershipTicket(viewerVo.getComic().getComicId(), viewerVo.getEpisode().getEpisodeId());
                } else {
                    // A dialog with this tag already showing means a second tap would stack
                    // another purchase dialog, so it returns.
                    if (fragmentManager.findFragmentByTag("viwer_episode_purchase") != null) {
                        return;
                    }

                    purchaseDialog = PurchaseDialog.newInstance(getViewerActivity(), LayoutRes.dialog_text_episode_purchase);
                    purchaseDialog.show(fragmentManager, "viwer_episode_purchase");
                    // The dialog's views exist only after it has inflated its content, so the
                    // buttons and texts are wired in this callback rather than right after show.
                    purchaseDialog.setContentCallback(new PurchaseDialog.ContentCallback() {
                        @Override
                        public void onContentReady(View contentView) {
                            LinearLayout purchaseSection = (LinearLayout) contentView.findViewById(IdRes.purchase_section);
                            TextView description = (TextView) contentView.findViewById(IdRes.purchase_description);

                            ImageView dismissButton = (ImageView) contentView.findViewById(IdRes.purchase_close);
                            dismissButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    purchaseDialog.dismiss();
                                }
                            });

                            TextView buyButton = (TextView) contentView.findViewById(IdRes.purchase_button);
                            buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewerApi.recordViewing(selfRef);
                                    // Buys the current episode; on success the button switches to
                                    // the owned state and the viewer state is refreshed before the
                                    // confirmation message.
                                    ViewerApi.purchaseEpisode(selfRef, comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                                        @Override
                                        public void onSuccess(String targetEpisodeId, String path, String response) {
                                            purchaseDialog.dismiss();
                                            setPurchasedState();
                                            logEvent("1.1 영구소장");

                                            refreshViewerState(true);

                                            AppUtil.showMessage(getViewerActivity(), "소장 완료");
                                        }

                                        @Override
                                        public void onError(String code, String message) {
                                            // Error codes are handled in order: login codes ask
                                            // for login, smart-auto codes dismiss the dialog and
                                            // show the smart-auto dialog, an empty code and
                                            // message is ignored, purchase-required codes open the
                                            // paid episode flow, first-episode is ignored, and
                                            // anything else shows a toast.
                                            if (code.equals("login") || code.equals("401")) {
                                                showLoginFragment(new LoginCallback() {
                                                    @Override
                                                    public void onSuccess(String message) {

                                                    }

                                                    @Override
                                                    public void onFailure(String message) {

                                                    }
                                                });
                                            } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                                                needsReload = true;
                                                purchaseDialog.dismiss();

                                                ViewerApi.showSmartAutoDialog(getViewerActivity(), fragmentManager, code, message);
                                            } else if (message.equals("") && code.equals("")) {
                                                // nothing to report
                                            } else if (ViewerApi.isPurchaseRequired(code)) {
                                                // The sequence flag is fixed to "F" here, unlike the
                                                // episode moves, which send the user's saved flag.
                                                openPaidEpisode(message, episodeOpenListener, isRent, "F", true);
                                            } else if ("error_first_episode".equals(code)) {
                                                // already on the first episode
                                            } else {
                                                Toast.makeText(getViewerActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });

                            // The description is filled from a string resource format taking the
                            // comic name and the episode title, in that order.
                            String purchaseFormat = getViewerActivity().getResources().getString(StringRes.purchase_description_format);
                            description.setText(String.format(purchaseFormat, comicName, viewerVo.getEpisode().getEpisodeTitle()));

                            String freeMessageFormat = getViewerActivity().getResources().getString(StringRes.free_ticket_format);
                            LayoutInflater inflater = getViewerActivity().getLayoutInflater();
                            // A free ticket row is inflated from its own layout and appended to
                            // the purchase section each time the dialog content becomes ready.
                            View freeTicket = inflater.inflate(LayoutRes.item_free_ticket, null);
                            String freeMessage = String.format(freeMessageFormat, viewerVo.getEpisode().getEpisodeTitle());
                            String freeCoins = viewerVo.getEpisode().getFreeCoin() + "코인";
                            TextView messageText = (TextView) freeTicket.findViewById(IdRes.free_ticket_message);
                            TextView coinText = (TextView) freeTicket.findViewById(IdRes.free_ticket_coin);

                            messageText.setText(freeMessage);
                            coinText.setText(freeCoins);

                            purchaseSection.addView(freeTicket);
                        }
                    });
                }
            } else if (view == favoriteText) {
                ViewerApi.recordViewing(selfRef);
                Log.d("textviewFavoriteButton", "관심");
                // The selected state tracks whether the comic is a favourite; the label, selection
                // and refresh change only in onSuccess, so a failed request leaves the button as
                // it was.
                if (!view.isSelected()) {
                    ViewerApi.setFavorite("on", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String favoriteType, String path, String response) {
                            view.setSelected(true);
                            ((TextView) view).setText("관심작품해제");

                            refreshViewerState(true);

                            Toast.makeText(selfRef, getResources().getString(StringRes.favorite_added), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {
                    ViewerApi.setFavorite("off", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String favoriteType, String path, String response) {
                            view.setSelected(false);
                            ((TextView) view).setText("관심작품등록");

                            refreshViewerState(true);

                            Toast.makeText(selfRef, getResources().getString(StringRes.favorite_removed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                }
            } else if (view == likeText) {
                if (!view.isSelected()) {
                    // Same pattern as the favourite toggle but per episode: "on" when unselected,
                    // "off" when selected, with the UI updated only after the server confirms.
                    ViewerApi.setLike("on", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String favoriteType, String path, String response) {
                            view.setSelected(true);
                            ((TextView) view).setText(selfRef.getText(StringRes.like_remove_label));

                            Toast.makeText(selfRef, selfRef.getText(StringRes.like_added), Toast.LENGTH_SHORT).show();

                            refreshViewerState(true);
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {
                    ViewerApi.setLike("off", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String favoriteType, String path, String response) {
                            view.setSelected(false);
                            ((TextView) view).setText(selfRef.getText(StringRes.like_add_label));

                            Toast.makeText(selfRef, selfRef.getText(StringRes.like_removed), Toast.LENGTH_SHORT).show();

                            refreshViewerState(true);
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                }
            }
        }
    };

    private ImageView fontDecreaseButton;
    private ImageView fontIncreaseButton;

    /**
     * Extra vertical space in pixels around each text line. rebuildTextPages splits it into top
     * and bottom margins, and layoutPages adds it between lines when filling a page. It is kept
     * between 0 and 50dp by the spacing buttons.
     */
    private int fontSpacing;
    private ImageView spacingIncreaseButton;
    private ImageView spacingDecreaseButton;

    private ImageView resetButton;

    private RelativeLayout fontPanel;
    private RelativeLayout topBar;
    private RadioGroup modeRadioGroup;
    private RadioButton nightModeRadio;
    private RadioButton dayModeRadio;
    private LinearLayout optionsPanel;
    private TextView fontBonGodicText;
    private TextView fontFreeGodicText;
    private TextView fontFreeMyoungjoText;

    private SeekBar brightnessSeekBar;
    private LinearLayout volumeKeyButton;
    private ImageView volumeKeyIcon;

    private RelativeLayout progressOverlay;

    private TextView episodeTitleText;
    private TextView episodeSubtitleText;

    private LinearLayout bottomBar;
    private Animation topBarShowAnim;
    private Animation topBarHideAnim;
    private Animation bottomBarShowAnim;
    private Animation bottomBarHideAnim;

    /**
     * 0-based index of the page shown in the pager, kept in step by onPageSelected and the page
     * seek bar, and saved by finish.
     */
    private int currentPage = 0;

    /**
     * Counts settled (idle) scroll states on the last page; onPageSelected resets it to 0 on
     * arrival, so a second swipe on the last page is needed before moving to the next episode.
     */
    private int lastPageSwipeCount = 0;

    /**
     * Starts as DRAGGING, so the first IDLE state reported while on page 0 already counts as a
     * drag past the start.
     */
    private int previousScrollState = ViewPager.SCROLL_STATE_DRAGGING;

    private TextView pageIndicatorText;

    /**
     * Current font choice; its value is what gets stored under "textviewer_font_type".
     */
    private FontType fontType = FontType.BON_GODIC;

    /**
     * Current page background; its value is what gets stored under "textviewer_back_color".
     */
    private BackGroundColor backgroundColor = BackGroundColor.WHITE;

    /**
     * Shows the viewer guide only while the "guide_view_01" preference key is absent.
     */
    private void showGuideIfNeeded() {
        if (!AppPreferences.getInstance().contains("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Font options with the integer codes stored in preferences.
     */
    public enum FontType {
        BON_GODIC(0), FREE_GODIC(1), FREE_MYOUNGJO(2);

        public final int value;

        FontType(int value) {
            this.value = value;
        }

        /**
         * Linear lookup over the three constants; any unknown code returns null, which callers
         * treat as their fallback case.
         */
        public static FontType fromValue(int value) {
            for (FontType type : FontType.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * Background options with the integer codes stored in preferences; the codes do not follow
     * declaration order of the buttons.
     */
    public enum BackGroundColor {
        WHITE(0), GRAY(1), GREEN(2), DARK(3), BLACK(4);

        public final int value;

        BackGroundColor(int value) {
            this.value = value;
        }

        /**
         * Returns null for an unknown code, in which case applyBackgroundColor turns every check
         * mark off and changes no colours.
         */
        public static BackGroundColor fromValue(int value) {
            for (BackGroundColor type : BackGroundColor.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * Loads the four bar animations once. Show animations make their bar visible and clickable as
     * they start so it slides in on screen; hide animations hide and disable their bar only when
     * they end so it stays visible while sliding out.
     */
    private void initAnimations() {
        topBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_show);
        topBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.top_bar_hide);
        bottomBarHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_hide);
        bottomBarShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottom_bar_show);

        topBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Re-enables the bars and episode buttons as soon as the bars start to appear.
                setBottomClickable(true);
                topBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        topBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Disables taps only after the hide finishes, then clears the animation so the
                // GONE state is not overridden by a held final frame.
                setBottomClickable(false);
                topBar.setVisibility(View.GONE);
                topBar.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        bottomBarHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setClickable(false);
                bottomBar.setVisibility(View.GONE);
                bottomBar.clearAnimation();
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
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Applies the saved reader settings to the views; it needs contentText, the colour panel
     * views, the check marks, the mode radios, the font labels and the pager already found, which
     * is why onCreate calls it after all of them.
     */
    private void restoreSettings() {
        // The font size is stored in pixels; when no value is saved the layout's current size is
        // used, so the later conversion leaves the size unchanged.
        float savedFontSize = AppPreferences.getInstance().getFloat("textviewer_font_size", contentText.getTextSize());
        int savedFontType = AppPreferences.getInstance().getInt("textviewer_font_type", FontType.BON_GODIC.value);
        // Spacing is stored in pixels too, with DEFAULT_FONT_SPACING dp converted for this screen
        // as the default.
        int savedFontSpacing = AppPreferences.getInstance().getInt("textviewer_font_spacing", AppUtil.dpToPx(selfRef, DEFAULT_FONT_SPACING));
        int savedBackColor = AppPreferences.getInstance().getInt("textviewer_back_color", BackGroundColor.WHITE.value);
        boolean savedVolumeMode = AppPreferences.getInstance().getBoolean("textviewer_volume_mode", false);

        nightMode = AppPreferences.getInstance().getBoolean("textviewer_night_mode", false);

        volumeKeyMode = savedVolumeMode;

        volumeKeyIcon.setBackgroundResource(volumeKeyMode ? DrawableRes.volume_key_on : DrawableRes.volume_key_off);

        backgroundColor = BackGroundColor.fromValue(savedBackColor);
        applyBackgroundColor(selfRef, backgroundColor);

        fontSpacing = savedFontSpacing;

        // Converts the stored pixels back to sp so setTextSize in sp gives the same pixel size on
        // this display.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, savedFontSize));

        // The colour panel is only offered in night mode.
        colorPanel.setVisibility(nightMode == true ? View.VISIBLE : View.GONE);
        highlightModeButton(selfRef, nightMode ? nightModeRadio : dayModeRadio);

        // Must run after the size and spacing are restored, since it enables the plus/minus
        // buttons from those values.
        updateFontButtons();

        // Any saved code other than 0 or 1, including an unknown one, ends in the FREE_MYOUNGJO
        // branch.
        if (FontType.BON_GODIC == FontType.fromValue(savedFontType)) {
            fontType = FontType.BON_GODIC;
            Typeface bonTypeface = ResourcesCompat.getFont(selfRef, FontRes.bon_godic);
            contentText.setTypeface(bonTypeface);
        } else if (FontType.FREE_GODIC == FontType.fromValue(savedFontType)) {
            fontType = FontType.FREE_GODIC;
            Typeface godicTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_godic);
            contentText.setTypeface(godicTypeface);
        } else {
            fontType = FontType.FREE_MYOUNGJO;
            Typeface myoungjoTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_myoungjo);
            contentText.setTypeface(myoungjoTypeface);
        }

        // For an unknown code fromValue returns null, so every font label stays white even though
        // FREE_MYOUNGJO was applied.
        highlightFontOption(selfRef, FontType.fromValue(savedFontType));
    }

    /**
     * Rebuilds the page list after any change that alters how much text fits: font, size, spacing
     * or reset. It first resizes contentText's margins, then waits for the next layout pass so
     * width and height reflect them before paginating.
     */
    private void rebuildTextPages(final RenewalHorizontalTextViewerActivity activity) {
        // Episodes not flagged as text viewer content get no pagination at all.
        if (!viewerVo.getEpisode().isTextViewer()) {
            return;
        }
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        int modifyPx = 0;

        // Half the spacing goes above and half below the text; BON_GODIC trims 2dp from each. For
        // example with fontSpacing 36px and 2dp equal to 6px, both margins become 36 / 2 - 6 =
        // 12px.
        if (FontType.BON_GODIC == fontType) {
            modifyPx = AppUtil.dpToPx(activity, 2);
        }

        layoutParam.bottomMargin = fontSpacing / 2 - modifyPx;
        layoutParam.topMargin = fontSpacing / 2 - modifyPx;

        contentText.setLayoutParams(layoutParam);

        // Paginate once the text view has been measured with the new margins
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so pagination runs once per rebuild and not on
                        // every later layout pass.
                        contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        pages = new ArrayList<>();

                        for (int i = 0; i < viewerVo.getEpisode().getNovelInfoVO().size(); i++) {
                            if (viewerVo.getEpisode().getNovelInfoVO().get(i).isTextType()) {
                                // Spaces become no-break spaces and hyphens become minus signs so
                                // line breaking does not split at them, and each CRLF is followed
                                // by three no-break spaces that indent the next paragraph.
                                String contentStr = viewerVo.getEpisode().getNovelInfoVO().get(i).getContentText()
                                        .replace(" ", "\u00A0")
                                        .replace("-", "\u2212")
                                        .replace("\r\n", "\r\n\u00A0\u00A0\u00A0");

                                // A paginator is created per text block, using the measured size
                                // of contentText and its paint and spacing, so its pages match
                                // what a line view copying contentText's style can show.
                                paginator = new TextPaginator(
                                        contentStr,
                                        contentText.getWidth(),
                                        contentText.getHeight(),
                                        contentText.getPaint(),
                                        contentText.getLineSpacingMultiplier(),
                                        contentText.getLineSpacingExtra(),
                                        contentText.getIncludeFontPadding());
                                // Text pages are appended in block order, so images and text stay
                                // in the order of the episode's info list.
                                pages.addAll(paginator.paginate());

                            } else {
                                // Image blocks become a single non-text entry carrying only the
                                // URL and pixel size that layoutPages needs for scaling.
                                NoveViewerVO noveViewerVO = new NoveViewerVO();
                                noveViewerVO.setTextType(false);
                                noveViewerVO.setImageUrl(viewerVo.getEpisode().getNovelInfoVO().get(i).getImageUrl());
                                noveViewerVO.setImageHeight(viewerVo.getEpisode().getNovelInfoVO().get(i).getImageHeight());
                                noveViewerVO.setImageWidth(viewerVo.getEpisode().getNovelInfoVO().get(i).getImageWidth());
                                pages.add(noveViewerVO);
                            }
                        }

                        if (pages == null || pages.size() == 0) {
                            return;
                        }

                        // Drops a leading entry whose text is the empty string; an image entry has
                        // no text, and String.valueOf turns that into "null", so it is kept.
                        if ("".equals(String.valueOf(pages.get(0).getText()))) {
                            pages.remove(0);
                        }

                        // Hands the flat list of lines and images to layoutPages, which groups
                        // them into screen pages.
                        layoutPages(pages);
                    }
                });
    }

    /**
     * Page index 0 is the first page regardless of whether a layout has completed.
     */
    private boolean isFirstPage() {
        return currentPage == 0;
    }

    /**
     * With pageCount 0 this compares against -1, so it is false until layoutPages has run.
     */
    private boolean isLastPage() {
        return currentPage == pageCount - 1;
    }

    /**
     * Asks the server for the next episode and, on success, replaces this screen with a new
     * instance for that episode; the shared requestInProgress flag blocks repeats until the
     * callback runs.
     */
    private void moveToNextEpisode() {
        if (requestInProgress) {
            return;
        }

        // Logged-out users always send "F"; logged-in users send the flag saved per comic, which
        // the sequence info button toggles.
        String sequenceFlag = AppController.getUserData().isLogin() ? ViewerApi.getSequenceInfoFlag(comicId) : "F";

        requestInProgress = true;

        // Rent comics override the flag with "F" regardless of login.
        ViewerApi.requestNextEpisode(comicId, episodeId, rentComic ? "F" : sequenceFlag, isRent,
                new ViewerApi.ViewerApiCallback() {
                    @Override
                    public void onSuccess(String targetEpisodeId, String path, String response) {
                        hideOverlay();
                        refreshViewerState(true);

                        Activity activity = getViewerActivity();
                        // launch starts the new viewer at page 0 and finishes this activity, so
                        // the rest of this callback runs on a finishing activity.
                        launch(activity, comicId, targetEpisodeId, comicName, listRefresh, comicPush, 0, controlsVisible);

                        requestInProgress = false;

                        // The response is parsed again only to report ticket or present usage; the
                        // message counts come straight from the response fields.
                        ViewerResponseVO data = JsonParser.fromJson(response, ViewerResponseVO.class);
                        if (data.isUsePresent()) {
                            String message = data.getUsePresentNm() + " " + data.getUsePresentCnt() + "회 사용하였습니다.";
                            AppUtil.showMessage(getViewerActivity(), message);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        // The overlay is hidden and the guard cleared before branching, so every
                        // error case leaves the viewer usable for another attempt.
                        hideOverlay();

                        needsReload = true;
                        requestInProgress = false;

                        // Login codes open the login dialog without retrying; smart-auto codes
                        // show the smart-auto dialog; purchase-required codes open the paid
                        // episode flow with the same flag that was sent; other codes show a toast.
                        if (code.equals("login") || code.equals("401")) {
                            showLoginFragment(new LoginCallback() {
                                @Override
                                public void onSuccess(String message) {

                                }

                                @Override
                                public void onFailure(String message) {

                                }
                            });
                        } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                            needsReload = true;

                            ViewerApi.showSmartAutoDialog(getViewerActivity(), getSupportFragmentManager(), code, message);
                        } else if (ViewerApi.isPurchaseRequired(code)) {
                            openPaidEpisode(message, episodeOpenListener, isRent, sequenceFlag, true);
                        } else {
                            Toast.makeText(getViewerActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Mirror of moveToNextEpisode for the previous episode; the only extra case is
     * "error_first_episode", which is ignored without a message.
     */
    private void moveToPrevEpisode() {
        if (requestInProgress) {
            return;
        }

        String sequenceFlag = AppController.getUserData().isLogin() ? ViewerApi.getSequenceInfoFlag(comicId) : "F";

        requestInProgress = true;

        ViewerApi.requestPrevEpisode(comicId, episodeId, rentComic ? "F" : sequenceFlag, isRent,
                new ViewerApi.ViewerApiCallback() {
                    @Override
                    public void onSuccess(String targetEpisodeId, String path, String response) {
                        // Unlike the next-episode path, state is refreshed before the overlay is
                        // hidden; both happen before launching the new screen.
                        refreshViewerState(true);
                        hideOverlay();

                        Activity activity = getViewerActivity();
                        launch(activity, comicId, targetEpisodeId, comicName, listRefresh, comicPush, 0, controlsVisible);

                        requestInProgress = false;

                        ViewerResponseVO data = JsonParser.fromJson(response, ViewerResponseVO.class);
                        if (data.isUsePresent()) {
                            String message = data.getUsePresentNm() + " " + data.getUsePresentCnt() + "회 사용하였습니다.";
                            AppUtil.showMessage(getViewerActivity(), message);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        hideOverlay();

                        needsReload = true;
                        requestInProgress = false;

                        if (code.equals("login") || code.equals("401")) {
                            showLoginFragment(new LoginCallback() {
                                @Override
                                public void onSuccess(String message) {

                                }

                                @Override
                                public void onFailure(String message) {

                                }
                            });
                        } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                            needsReload = true;

                            ViewerApi.showSmartAutoDialog(getViewerActivity(), getSupportFragmentManager(), code, message);
                        } else if (ViewerApi.isPurchaseRequired(code)) {
                            openPaidEpisode(message, episodeOpenListener, isRent, sequenceFlag, true);
                        } else if ("error_first_episode".equals(code)) {
                            // already on the first episode
                        } else {
                            Toast.makeText(getViewerActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starts a fresh horizontal viewer for the given episode and finishes the calling activity.
     * moveTextIdx is 1-based, and 0 leaves the choice to the saved last index. No "is_rent" extra
     * is put, so the new screen reads it as false until its data loads.
     */
    public static void launch(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush, int moveTextIdx, boolean currentShowController) {
        Intent intent = new Intent(activity, RenewalHorizontalTextViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        intent.putExtra("textviewer_page_index", moveTextIdx);
        intent.putExtra("is_controller_show", currentShowController);
        // FORWARD_RESULT passes the result target of the finishing activity on to the new one, so
        // the original caller still receives the result after episode hops.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        // Disables the transition so moving between episodes looks like an in-place content swap.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Spends one ownership ticket on the episode through CommentApi. A null response or a parsing
     * failure only hides the overlay; a parsed failure shows the server message in an alert;
     * success shows a message and refreshes the viewer state.
     */
    private void useOwnershipTicket(String comicId, String episodeId) {
        CommentApi commentApi = new CommentApi();
        commentApi.useTicket(
                new ApiRequest.JsonResponseListener() {
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        if (response == null) {
                            hideOverlay();
                            return;
                        }
                        try {
                            String jsonString = response.toString();
                            PaymentResultVO result = JsonParser.fromJson(jsonString, PaymentResultVO.class);
                            Log.d("jsonString :: ", jsonString);

                            if (result.isResult()) {
                                AppUtil.showMessage(getViewerActivity(), "소장권 1개를 사용하였습니다.");
                                refreshViewerState(true);
                            } else {
                                AppUtil.showAlert(selfRef, result.getMessage());
                            }
                        } catch (Exception e) {
                            Log.d("JSONException :: ", e.getMessage());
                            hideOverlay();
                        }
                    }
                },
                comicId,
                episodeId);
    }

    /**
     * Removes every stored reader setting, including brightness, so the next restoreSettings falls
     * back to defaults; the per-episode last index and the vertical mode flag are kept.
     */
    private void clearPreferences() {
        AppPreferences.getInstance().remove("textviewer_font_size");
        AppPreferences.getInstance().remove("textviewer_font_type");
        AppPreferences.getInstance().remove("textviewer_font_spacing");
        AppPreferences.getInstance().remove("textviewer_back_color");
        AppPreferences.getInstance().remove("textviewer_volume_mode");
        AppPreferences.getInstance().remove("textviewer_night_mode");
        AppPreferences.getInstance().remove("textviewer_bright_index");
    }

    /**
     * Sets every check mark off, then turns on the one for the chosen colour and applies its pager
     * background, text colour and panel colour. WHITE, GRAY and GREEN use black text; DARK and
     * BLACK use white text.
     */
    private void applyBackgroundColor(final Activity activity, BackGroundColor color) {
        whiteBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.check_off));
        grayBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.check_off));
        greenBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.check_off));
        darkBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.check_off));
        blackBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.check_off));

        if (BackGroundColor.WHITE == color) {
            pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.white));
            whiteBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_white));
        } else if (BackGroundColor.GRAY == color) {
            pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewer_bg_gray));
            grayBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_gray));
        } else if (BackGroundColor.GREEN == color) {
            pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewer_bg_green));
            greenBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_green));
        } else if (BackGroundColor.DARK == color) {
            pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewer_bg_dark));
            darkBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.white));

            colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_dark));
        } else if (BackGroundColor.BLACK == color) {
            pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.black));
            blackBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.white));

            colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_black));
        }
    }

    /**
     * Maps a 0–100 progress value to a window brightness fraction. Values below 10 become 0, above
     * 100 become 100; for example progress 55 gives screenBrightness 0.55 and progress 7 gives
     * 0.0.
     */
    private void setScreenBrightness(int progress) {
        int adjustedProgress = progress;

        if (adjustedProgress < 10) {
            adjustedProgress = 0;
        } else if (adjustedProgress > 100) {
            adjustedProgress = 100;
        }

        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.screenBrightness = adjustedProgress / 100.0f;
        getWindow().setAttributes(layoutParam);
    }

    /**
     * Resets all three font labels to white and then colours the selected one; a null type leaves
     * all white.
     */
    private void highlightFontOption(Activity activity, FontType fontType) {
        fontBonGodicText.setTextColor(activity.getResources().getColor(ColorRes.white));
        fontFreeGodicText.setTextColor(activity.getResources().getColor(ColorRes.white));
        fontFreeMyoungjoText.setTextColor(activity.getResources().getColor(ColorRes.white));
        if (FontType.BON_GODIC == fontType) {
            fontBonGodicText.setTextColor(selfRef.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_GODIC == fontType) {
            fontFreeGodicText.setTextColor(selfRef.getResources().getColor(ColorRes.font_selected));
        } else if (FontType.FREE_MYOUNGJO == fontType) {
            fontFreeMyoungjoText.setTextColor(selfRef.getResources().getColor(ColorRes.font_selected));
        }
    }

    /**
     * Marks the episode as owned on the purchase button, the same state bindViewerData sets for
     * purchased episodes.
     */
    private void setPurchasedState() {
        purchaseText.setSelected(true);
        purchaseText.setText("소장중");
    }

    /**
     * Gives the tapped mode radio its selected background and white text and clears the other; any
     * other view matches neither branch and leaves the radios unchanged.
     */
    private void highlightModeButton(Activity activity, View sender) {
        Drawable selectedNightMode = getApplication().getResources().getDrawable(DrawableRes.night_mode_selected);
        Drawable selectedDayMode = getApplication().getResources().getDrawable(DrawableRes.day_mode_selected);
        Drawable unSelectedNightMode = getApplication().getResources().getDrawable(DrawableRes.mode_group_night);
        Drawable unSelectedDayMode = getApplication().getResources().getDrawable(DrawableRes.mode_group_day);

        if (sender == nightModeRadio) {
            nightModeRadio.setBackground(selectedNightMode);
            nightModeRadio.setTextColor(activity.getResources().getColor(ColorRes.white));
            dayModeRadio.setBackground(null);
            dayModeRadio.setTextColor(activity.getResources().getColor(ColorRes.mode_unselected_text));

            modeRadioGroup.setBackground(unSelectedNightMode);
        } else if (sender == dayModeRadio) {
            dayModeRadio.setBackground(selectedDayMode);
            dayModeRadio.setTextColor(activity.getResources().getColor(ColorRes.white));
            nightModeRadio.setBackground(null);
            nightModeRadio.setTextColor(activity.getResources().getColor(ColorRes.mode_unselected_text));

            modeRadioGroup.setBackground(unSelectedDayMode);
        }
    }

    /**
     * Both numbers are formatted as strings into the page indicator format; callers pass a 1-based
     * current page.
     */
    private void updatePageIndicator(int currentPage, int pageCount) {
        String format = getViewerActivity().getResources().getString(StringRes.page_indicator_format);
        String calculatedPageString = String.format(format, String.valueOf(currentPage), String.valueOf(pageCount));

        pageIndicatorText.setText(calculatedPageString);
    }


    /**
     * Groups the flat list of lines and images into screen pages and installs them in the pager. A
     * page is filled until the next item would not fit into the pager height minus 60dp, then a
     * new page starts with that item.
     */
    private void layoutPages(final ArrayList<NoveViewerVO> items) {
        if (items == null) {
            return;
        }

        showOverlayMessage(LayoutRes.loading_overlay, selfRef.getString(StringRes.msg_page_layout), selfRef);

        // The worker thread only posts the whole job back to the UI thread, so all view creation
        // and measuring run on the main thread after the current message finishes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The display height is a fallback; once the pager has been laid out its
                        // own height is used because the pages fill the pager.
                        Display display = selfRef.getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        int heightPixals = outMetrics.heightPixels;
                        int widthPixels = outMetrics.widthPixels;

                        if (pager.getHeight() > 0) {
                            heightPixals = pager.getHeight();
                        }

                        // targetHeight is the height charged per text line and paddingTopMarginDp
                        // accumulates the pixels already used on the current page.
                        int targetHeight = 0;
                        int modifyPx = 0;
                        ArrayList<TextViewerPage> modifyPage = new ArrayList<>();
                        TextViewerPage page = new TextViewerPage(selfRef);
                        LinearLayout pageContent = new LinearLayout(selfRef);
                        LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        pageContent.setLayoutParams(pageLayoutParams);
                        // Every page starts with 30dp of top padding for text; image-led pages
                        // later use 15dp instead.
                        pageContent.setPadding(0, AppUtil.dpToPx(selfRef, 30), 0, 0);
                        pageContent.setOrientation(LinearLayout.VERTICAL);
                        int imgAddPadding = AppUtil.dpToPx(selfRef, 15);
                        int paddingTopMarginDp = 0;

                        // BON_GODIC lines use 4dp less per line, matching the 2dp taken off each
                        // of the top and bottom margins in rebuildTextPages.
                        if (FontType.BON_GODIC == fontType) {
                            modifyPx = AppUtil.dpToPx(selfRef, 4);
                        }

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isTextType()) {
                                // Each text item is charged contentText's full measured height, so
                                // the fit check below uses the same height that the paginator
                                // measured against.
                                targetHeight = contentText.getHeight();
                                TextView textView = new TextView(selfRef);

                                // Sharing contentText's layout params gives every line view the
                                // spacing margins set by rebuildTextPages.
                                textView.setLayoutParams(contentText.getLayoutParams());

                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize()));
                                textView.setText(items.get(i).getText());

                                // Lines marked with a span get a negative letter spacing scaled by their length
                                if (items.get(i).isSetSpan() && Build.VERSION.SDK_INT >= 21) {
                                    // strLength adds the byte count of the text, which on Android
                                    // counts UTF-8 bytes, to twice its character count. For two
                                    // Hangul characters that is 6 + 4 = 10.
                                    int strLength = items.get(i).getText().toString().getBytes().length + items.get(i).getText().toString().length() * 2;

                                    // Continuing the example with textSize 48px, widthPixels 1080
                                    // and dpToPx(540) equal to 1620px: 10 × (96 / 1620) ≈ 0.593,
                                    // then × -0.009 ≈ -0.0053 em of letter spacing.
                                    float letterSpacing = strLength * (contentText.getTextSize() * 2 / AppUtil.dpToPx(selfRef, widthPixels / 2));
                                    letterSpacing *= -0.009f;
                                    textView.setLetterSpacing(letterSpacing);
                                }

                                textView.setIncludeFontPadding(false);
                                // One line per view; the paginator has already decided the line
                                // content, and this keeps a slightly wider rendering from
                                // wrapping.
                                textView.setMaxLines(1);

                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    Typeface myoungjoTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_myoungjo);
                                    textView.setTypeface(myoungjoTypeface);
                                } else if (fontType == FontType.FREE_GODIC) {
                                    Typeface godicTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_godic);
                                    textView.setTypeface(godicTypeface);
                                } else {
                                    Typeface bonTypeface = ResourcesCompat.getFont(selfRef, FontRes.bon_godic);
                                    textView.setTypeface(bonTypeface);
                                }

                                // Copies the colour last set by applyBackgroundColor, which is why
                                // background changes rerun layoutPages.
                                textView.setTextColor(contentText.getCurrentTextColor());

                                // 60dp is kept free at the bottom of every page, for text and
                                // images alike.
                                int checkHeight = heightPixals - AppUtil.dpToPx(selfRef, 60);
                                paddingTopMarginDp += targetHeight;

                                // A line fits when the used height plus spacing plus a 25dp
                                // allowance stays below the limit. With a limit of 1820px, line
                                // height 100, spacing 36, modifyPx 12 and 25dp = 75px, the first
                                // line checks 1820 > 100 + 24 + 75 and fits, leaving 124px used.
                                if (checkHeight > paddingTopMarginDp + fontSpacing - modifyPx + AppUtil.dpToPx(selfRef, 25)) {
                                    pageContent.addView(textView);

                                    paddingTopMarginDp += (fontSpacing - modifyPx);

                                    // The last item closes the current page here, since no later
                                    // item would trigger the close.
                                    if (i == items.size() - 1) {
                                        pageContent.setPadding(0, AppUtil.dpToPx(selfRef, 30), 0, 0);

                                        page.setRootLayout(pageContent);

                                        modifyPage.add(page);
                                    }
                                } else {
                                    // The current page is closed as it is and the line that did
                                    // not fit opens a new page, whose used height restarts at that
                                    // one line plus spacing.
                                    page.setRootLayout(pageContent);

                                    modifyPage.add(page);

                                    page = new TextViewerPage(selfRef);

                                    pageContent = new LinearLayout(selfRef);
                                    pageContent.setLayoutParams(pageLayoutParams);
                                    pageContent.setOrientation(LinearLayout.VERTICAL);
                                    pageContent.setPadding(0, AppUtil.dpToPx(selfRef, 30), 0, 0);
                                    pageContent.addView(textView);

                                    paddingTopMarginDp = targetHeight + fontSpacing - modifyPx;

                                    // When the overflow line is also the last item, its new page
                                    // must be closed here as well, or that line would be lost.
                                    if (i == items.size() - 1) {
                                        pageContent.setPadding(0, AppUtil.dpToPx(selfRef, 30), 0, 0);

                                        page.setRootLayout(pageContent);

                                        modifyPage.add(page);
                                    }
                                }
                            } else {
                                int mediaHeight = 0;
                                int mediaWidth = 0;

                                // Images 500 px wide or wider get the screen width less 15dp on
                                // each side, keeping their aspect ratio. Narrower images keep their
                                // own pixel size.
                                if (500 <= items.get(i).getImageWidth()) {
                                    mediaWidth = widthPixels - imgAddPadding * 2;
                                    mediaHeight = items.get(i).getImageHeight() * mediaWidth / items.get(i).getImageWidth();

                                    // Large images are capped to the usable height with the width
                                    // scaled to match. For a 1000×2000 image on a 1080px-wide
                                    // screen with 15dp = 45px: width 990, height 1980; with a
                                    // 2000px pager and 60dp = 180px the cap is 1820, giving width
                                    // 990 × 1820 / 1980 = 910 and height 1820.
                                    if (mediaHeight > heightPixals - AppUtil.dpToPx(selfRef, 60)) {
                                        mediaWidth = mediaWidth * (heightPixals - AppUtil.dpToPx(selfRef, 60)) / mediaHeight;
                                        mediaHeight = heightPixals - AppUtil.dpToPx(selfRef, 60);
                                    }
                                } else {
                                    mediaWidth = items.get(i).getImageWidth();
                                    mediaHeight = items.get(i).getImageHeight();
                                }

                                // Each image is centred horizontally with 15dp margins on all
                                // sides.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mediaWidth, mediaHeight);
                                params.topMargin = imgAddPadding;
                                params.bottomMargin = imgAddPadding;
                                params.leftMargin = imgAddPadding;
                                params.rightMargin = imgAddPadding;
                                params.gravity = Gravity.CENTER_HORIZONTAL;

                                ImageView imageView = new ImageView(selfRef);
                                imageView.setLayoutParams(params);

                                // Glide loads into the view asynchronously without a fade and
                                // shows the placeholder until the bitmap arrives, so layout does
                                // not wait for any download.
                                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = glideManager.load(items.get(i).getImageUrl());
                                request.dontAnimate();
                                request.placeholder(DrawableRes.image_placeholder);
                                request.into(imageView);

                                int checkHeight = heightPixals - AppUtil.dpToPx(selfRef, 60);
                                int previousHeight = paddingTopMarginDp;
                                paddingTopMarginDp += mediaHeight;

                                // Images fit with no extra allowance: only the image height is
                                // compared against the limit, and margins are charged after it is
                                // placed.
                                if (checkHeight >= paddingTopMarginDp) {
                                    pageContent.addView(imageView);

                                    // An image at the top of an empty page is charged one margin,
                                    // any other image two (above and below).
                                    if (previousHeight == 0) {
                                        paddingTopMarginDp += imgAddPadding;
                                    } else {
                                        paddingTopMarginDp += (imgAddPadding * 2);
                                    }

                                    if (i == items.size() - 1) {
                                        // A trailing image that fits gives its page 15dp top
                                        // padding, replacing the 30dp used for text.
                                        pageContent.setPadding(0, imgAddPadding, 0, 0);

                                        page.setRootLayout(pageContent);

                                        modifyPage.add(page);

                                        page = new TextViewerPage(selfRef);
                                    }
                                } else {
                                    // An image that does not fit closes the current page and
                                    // becomes the first item of a new page with 15dp padding top
                                    // and bottom.
                                    page.setRootLayout(pageContent);

                                    modifyPage.add(page);

                                    page = new TextViewerPage(selfRef);
                                    pageContent = new LinearLayout(selfRef);
                                    pageContent.setLayoutParams(pageLayoutParams);
                                    pageContent.setOrientation(LinearLayout.VERTICAL);
                                    pageContent.setPadding(0, imgAddPadding, 0, imgAddPadding);
                                    pageContent.addView(imageView);
                                    // The new page's used height starts at the image height alone,
                                    // without the margins charged in the fitting branch.
                                    paddingTopMarginDp = mediaHeight;

                                    if (i == items.size() - 1) {
                                        page.setRootLayout(pageContent);
                                        modifyPage.add(page);
                                    }
                                }
                            }
                        }

                        // Replaces the adapter's pages, then restores the saved page; an index
                        // beyond the new page count is left to the pager, and any exception is
                        // ignored.
                        pagerAdapter.setPages(modifyPage);
                        try {
                            pager.setCurrentItem(currentPage, false);
                        } catch (Exception e) {

                        }

                        // pageCount is updated after setCurrentItem, so an onPageSelected fired by
                        // that call compares against the previous count.
                        pageCount = modifyPage.size();

                        // The seek bar runs 0 to pageCount - 1 so its progress equals the 0-based
                        // pager index.
                        pageSeekBar.setMax(pageCount - 1);
                        pageSeekBar.setProgress(pager.getCurrentItem());

                        // The indicator is 1-based; page index 4 of 12 shows as 5 of 12.
                        updatePageIndicator(pager.getCurrentItem() + 1, pageCount);

                        hideOverlay();
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Turns taps on the bars, the episode buttons and the page seek bar on or off together; called
     * by the bar animations.
     */
    private void setBottomClickable(boolean clickable) {
        topBar.setClickable(clickable);
        bottomBar.setClickable(clickable);

        topBar.setClickable(clickable);
        prevEpisodeLayout.setClickable(clickable);
        nextEpisodeLayout.setClickable(clickable);

        pageSeekBar.setClickable(clickable);
    }

    /**
     * Enables the size buttons from the current size in sp and the spacing buttons from
     * fontSpacing, mirroring the limits checked in settingsListener so a disabled button's limit
     * matches the guard that would reject it.
     */
    private void updateFontButtons() {
        if (MIN_FONT_SIZE >= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
            fontDecreaseButton.setImageResource(DrawableRes.minus_disabled);
            fontIncreaseButton.setImageResource(DrawableRes.plus_enabled);
            fontDecreaseButton.setClickable(false);
            fontIncreaseButton.setClickable(true);
        }  else if (MAX_FONT_SIZE <= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
            fontDecreaseButton.setImageResource(DrawableRes.minus_enabled);
            fontIncreaseButton.setImageResource(DrawableRes.plus_disabled);
            fontDecreaseButton.setClickable(true);
            fontIncreaseButton.setClickable(false);
        } else {
            fontDecreaseButton.setImageResource(DrawableRes.minus_enabled);
            fontIncreaseButton.setImageResource(DrawableRes.plus_enabled);
            fontDecreaseButton.setClickable(true);
            fontIncreaseButton.setClickable(true);
        }

        // Decrease stays enabled only while more than 6dp of spacing remains; increase is disabled
        // once spacing reaches 50dp.
        if (fontSpacing > 0 && fontSpacing - AppUtil.dpToPx(selfRef, 6) > 0) {
            if (fontSpacing >= AppUtil.dpToPx(selfRef, 50)) {
                spacingDecreaseButton.setImageResource(DrawableRes.minus_enabled);
                spacingIncreaseButton.setImageResource(DrawableRes.plus_disabled);
                spacingDecreaseButton.setClickable(true);
                spacingIncreaseButton.setClickable(false);
            } else {
                spacingDecreaseButton.setImageResource(DrawableRes.minus_enabled);
                spacingIncreaseButton.setImageResource(DrawableRes.plus_enabled);
                spacingDecreaseButton.setClickable(true);
                spacingIncreaseButton.setClickable(true);
            }
        } else {
            spacingDecreaseButton.setImageResource(DrawableRes.minus_disabled);
            spacingIncreaseButton.setImageResource(DrawableRes.plus_enabled);
            spacingDecreaseButton.setClickable(false);
            spacingIncreaseButton.setClickable(true);
        }
    }

    /**
     * Fills the bars from viewerVo: sequence flag, titles, ownership, favourite, like, comment
     * count and episode buttons. It must run after viewerVo is set, and the selected states it
     * sets are what the click handlers read.
     */
    private void bindViewerData() {
        // The sequence info button reflects the saved per-comic flag only for logged-in users;
        // otherwise it is shown unselected.
        if (AppController.getUserData().isLogin()) {
            if (ViewerApi.getSequenceInfoFlag(comicId).equals("T")) {
                sequenceInfoButton.setSelected(true);
            } else {
                sequenceInfoButton.setSelected(false);
            }
        } else {
            sequenceInfoButton.setSelected(false);
        }

        episodeTitleText.setText(viewerVo.getEpisode().getEpisodeTitle());
        episodeSubtitleText.setText(viewerVo.getEpisode().getEpisodeSubtitle());

        if (viewerVo.getEpisode().isPurchase()) {
            purchaseText.setSelected(true);
            purchaseText.setText("소장중");
        } else {
            purchaseText.setSelected(false);
            purchaseText.setText("영구소장하기");
        }

        if (viewerVo.getComic().isFavoriteComic()) {
            favoriteText.setSelected(true);
            favoriteText.setText("관심작품해제");
        } else {
            favoriteText.setSelected(false);
            favoriteText.setText("관심작품등록");
        }

        if (viewerVo.getEpisode().isLikeComicEpisode()) {
            likeText.setSelected(true);
            likeText.setText("즐겨찾기해제");
        } else {
            likeText.setSelected(false);
            likeText.setText("즐겨찾기추가");
        }

        // Comments are shown only when enabled for the episode and the app is not the Google
        // package type; the selected state is what topButtonListener checks.
        if (viewerVo.isComment() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
            commentButton.setSelected(true);
            commentCountText.setText(String.valueOf(viewerVo.getCommentCount()));
            commentCountText.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountText.setVisibility(View.GONE);
        }

        // Without a previous episode the button keeps its layout appearance and gets no listener,
        // so taps on it do nothing.
        if (viewerVo.isHasPrevEpisode()) {
            prevEpisodeIcon.setBackground(selfRef.getResources().getDrawable(DrawableRes.prev_episode_enabled));
            prevEpisodeText.setTextColor(selfRef.getResources().getColor(ColorRes.white));
            prevEpisodeLayout.setOnClickListener(prevNextListener);
        }

        // The next button always gets the listener; whether a next episode exists is left to the
        // server's reply.
        nextEpisodeLayout.setOnClickListener(prevNextListener);
    }

    /**
     * Used by right swipes: goes back one page, or to the previous episode when already on page 0.
     * Does nothing before the pager has an adapter.
     */
    public void moveToPrevPage() {
        if (pager.getAdapter() == null) {
            return;
        }

        int index = pager.getCurrentItem();

        if (index == 0) {
            moveToPrevEpisode();
        } else {
            try {
                pager.setCurrentItem(index - 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by left swipes: index equals pageCount only when on the last page, which moves to the
     * next episode instead.
     */
    public void moveToNextPage() {
        if (pager.getAdapter() == null) {
            return;
        }

        int index = pager.getCurrentItem() + 1;

        if (index == pageCount) {
            moveToNextEpisode();
        } else {
            try {
                pager.setCurrentItem(index);
            } catch (Exception e) {
            }
        }
    }

    private RelativeLayout verticalModeButton;

    /**
     * Main-thread handler used to hide progressOverlay after a fixed delay.
     */
    private Handler handler = new Handler();
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressOverlay.setVisibility(View.GONE);
        }
    };

    /**
     * Fetches the episode for comicId and episodeId and, on a successful response, sets rent
     * flags, binds the bars and rebuilds the pages. It is also the retry path after login from the
     * purchase button and the login code below.
     */
    public void loadViewerData() {
        showOverlayMessage(LayoutRes.loading_overlay, getString(StringRes.msg_loading_viewer), this);

        progressOverlay.setVisibility(RelativeLayout.VISIBLE);
        // progressOverlay is hidden after 1000ms whether or not the response has arrived; the
        // message overlay is hidden separately when it does.
        handler.postDelayed(hideLoadingRunnable, 1000);

        viewerLoader = new ViewerDataLoader();
        viewerLoader.load(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                hideOverlay();

                // A null response ends loading with no message, leaving the screen without episode
                // data.
                if (response == null) {
                    return;
                }

                ViewerResponseVO data = JsonParser.fromJson(response.toString(), ViewerResponseVO.class);
                // Comic info is passed on before the code check, so it is set even when the
                // response carries an error code.
                setComicInfo(data.getViewerVO().getComic());

                viewerVo = data.getViewerVO();

                // An empty or missing code means the episode can be shown. Non-rent comics clear
                // both rent flags; rent comics set rentComic, and isRent is set only when the
                // episode's rent info says it is rented.
                if (data.getCode() == null || "".equals(data.getCode())) {
                    if (!viewerVo.getComic().isRentComic()) {
                        isRent = false;
                        rentComic = false;
                    } else {
                        if (viewerVo.getEpisode().getRentInfoVO().isRent()) {
                            isRent = true;
                            rentComic = true;
                        } else {
                            isRent = false;
                            rentComic = true;
                        }
                    }

                    // An episode counted as purchased is treated as owned, not rented, for later
                    // requests.
                    if(viewerVo.getComic().isPurchaseComicEpisode()){
                        isRent = false;
                    }

                    bindViewerData();
                    rebuildTextPages(selfRef);
                } else {
                    // A login code opens the login dialog; a successful login reloads the episode,
                    // and dismissing the dialog closes this screen.
                    if ("login".equals(data.getCode())) {
                        showLoginFragmentWithStyledHandler(new LoginCallback() {
                            @Override
                            public void onSuccess(String message) {
                                loadViewerData();
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        }, new LoginFragment.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                selfRef.finish();
                            }
                        });
                    }

                    // Any non-empty message is shown in an alert whose button closes this screen,
                    // so an error message ends the viewer.
                    if (!"".equals(data.getMessage())) {
                        AppUtil.showAlertDialog(RenewalHorizontalTextViewerActivity.this, data.getMessage(), new DialogInterface.OnClickListener() {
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

    @Override
    public void finish() {
        // Stores the page to reopen at for this comic and episode; finishing on the last page
        // stores 0 so the next visit starts at the beginning.
        if ((pageCount - 1) == currentPage) {
            AppPreferences.getInstance().putInt("textviewer_last_index" + comicId + episodeId, 0);
        } else {
            AppPreferences.getInstance().putInt("textviewer_last_index" + comicId + episodeId, currentPage);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A charge result reruns the smart-auto payment check; a successful retry result taps the
        // next episode button again to resume the move.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHARGE) {
            processSmartAutoPayment(selfRef, getSupportFragmentManager());
        }

        if (requestCode == REQUEST_CHARGE_RETRY && resultCode == Activity.RESULT_OK) {
            nextEpisodeLayout.callOnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the content out of screenshots and the recents preview
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // On API 33 and later the recents thumbnail is disabled as well.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            setRecentsScreenshotEnabled(false);
        }

        // The layout must be set before initViewerState and every findViewById below.
        setContentView(LayoutRes.activity_horizontal_text_viewer);

        glideManager = com.bumptech.glide.Glide.with(this);

        initViewerState(selfRef);

        // Default spacing in pixels until restoreSettings replaces it with the saved value.
        fontSpacing = AppUtil.dpToPx(selfRef, DEFAULT_FONT_SPACING);

        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        listRefresh = getIntent().getBooleanExtra("list_refresh", false);
        comicPush = getIntent().getBooleanExtra("comic_push", false);
        isRent = getIntent().getBooleanExtra("is_rent", false);
        showControllerOnStart = getIntent().getBooleanExtra("is_controller_show", false);

        // An intent page index is 1-based; for example 5 opens page index 4. Otherwise a saved
        // non-zero last index is used once and reset to 0, so a later plain open starts at page 0.
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            currentPage = getIntent().getIntExtra("textviewer_page_index", 0) - 1;
        } else if(AppPreferences.getInstance().getSavedInt("textviewer_last_index" + comicId + episodeId, 0) != 0) {
            currentPage = AppPreferences.getInstance().getSavedInt("textviewer_last_index" + comicId + episodeId, 0);
            AppPreferences.getInstance().putInt("textviewer_last_index" + comicId + episodeId, 0);
        } else {
            AppPreferences.getInstance().putInt("textviewer_last_index" + comicId + episodeId, 0);
        }

        topBar = (RelativeLayout) findViewById(IdRes.top_bar);
        fontPanel = (RelativeLayout) findViewById(IdRes.font_panel);
        optionsPanel = (LinearLayout) findViewById(IdRes.options_panel);

        progressOverlay = (RelativeLayout) findViewById(IdRes.progress_overlay);
        // Hidden until loadViewerData shows it.
        progressOverlay.setVisibility(RelativeLayout.GONE);

        commentButton = (ImageView) findViewById(IdRes.comment_button);
        commentButton.setOnClickListener(topButtonListener);
        sequenceInfoButton = (ImageView) findViewById(IdRes.sequence_info_button);
        sequenceInfoButton.setOnClickListener(settingsListener);
        optionsToggle = (ImageView) findViewById(IdRes.options_toggle);
        optionsToggle.setOnClickListener(settingsListener);
        fontPanelToggle = (ImageView) findViewById(IdRes.font_panel_toggle);
        fontPanelToggle.setOnClickListener(bottomButtonListener);

        commentCountText = (TextView) findViewById(IdRes.comment_count);

        prevEpisodeIcon = (ImageView) findViewById(IdRes.prev_episode_icon);
        prevEpisodeText = (TextView) findViewById(IdRes.prev_episode_text);
        episodeTitleText = (TextView) findViewById(IdRes.episode_title);
        episodeSubtitleText = (TextView) findViewById(IdRes.episode_subtitle);

        bottomBar = (LinearLayout) findViewById(IdRes.bottom_bar);
        bottomBar.setOnClickListener(settingsListener);
        optionsPanel.setOnClickListener(settingsListener);

        fontDecreaseButton = (ImageView) findViewById(IdRes.font_decrease);
        fontIncreaseButton = (ImageView) findViewById(IdRes.font_increase);

        fontDecreaseButton.setOnClickListener(settingsListener);
        fontIncreaseButton.setOnClickListener(settingsListener);

        spacingIncreaseButton = (ImageView) findViewById(IdRes.spacing_increase);
        spacingDecreaseButton = (ImageView) findViewById(IdRes.spacing_decrease);

        spacingIncreaseButton.setOnClickListener(settingsListener);
        spacingDecreaseButton.setOnClickListener(settingsListener);

        colorPanel = (LinearLayout) findViewById(IdRes.color_panel);
        whiteBackgroundButton = (RelativeLayout) findViewById(IdRes.bg_white);
        greenBackgroundButton = (RelativeLayout) findViewById(IdRes.bg_green);
        grayBackgroundButton = (RelativeLayout) findViewById(IdRes.bg_gray);
        darkBackgroundButton = (RelativeLayout) findViewById(IdRes.bg_dark);
        blackBackgroundButton = (RelativeLayout) findViewById(IdRes.bg_black);

        whiteBackgroundCheck = (ImageView) findViewById(IdRes.check_white);
        grayBackgroundCheck = (ImageView) findViewById(IdRes.check_gray);
        greenBackgroundCheck = (ImageView) findViewById(IdRes.check_green);
        darkBackgroundCheck = (ImageView) findViewById(IdRes.check_dark);
        blackBackgroundCheck = (ImageView) findViewById(IdRes.check_black);

        resetButton = (ImageView) findViewById(IdRes.reset_button);

        modeRadioGroup = (RadioGroup) findViewById(IdRes.mode_group);
        nightModeRadio = (RadioButton) findViewById(IdRes.night_mode);
        dayModeRadio = (RadioButton) findViewById(IdRes.day_mode);

        fontBonGodicText = (TextView) findViewById(IdRes.font_bon_godic);
        fontFreeGodicText = (TextView) findViewById(IdRes.font_free_godic);
        fontFreeMyoungjoText = (TextView) findViewById(IdRes.font_free_myoungjo);

        brightnessSeekBar = (SeekBar) findViewById(IdRes.brightness_seekbar);
        volumeKeyButton = (LinearLayout) findViewById(IdRes.volume_key_button);
        volumeKeyIcon = (ImageView) findViewById(IdRes.volume_key_icon);

        volumeKeyButton.setOnClickListener(settingsListener);

        // The window brightness is first shown on the seek bar, then the bar is set to 80; only a
        // saved brightness replaces that and is applied to the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        brightnessSeekBar.setProgress((int) lp.screenBrightness);
        brightnessSeekBar.setProgress(80);

        if (-1 != AppPreferences.getInstance().getInt("textviewer_bright_index", -1)) {
            setScreenBrightness(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
            brightnessSeekBar.setProgress(AppPreferences.getInstance().getInt("textviewer_bright_index", 80));
        }

        // Registered after the initial setProgress calls, so those do not write a brightness
        // preference; every later change saves and applies the new value.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppPreferences.getInstance().saveInt("textviewer_bright_index", progress);

                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fontBonGodicText.setOnClickListener(settingsListener);
        fontFreeGodicText.setOnClickListener(settingsListener);
        fontFreeMyoungjoText.setOnClickListener(settingsListener);
        nightModeRadio.setOnClickListener(settingsListener);
        dayModeRadio.setOnClickListener(settingsListener);
        whiteBackgroundButton.setOnClickListener(settingsListener);
        greenBackgroundButton.setOnClickListener(settingsListener);
        grayBackgroundButton.setOnClickListener(settingsListener);
        darkBackgroundButton.setOnClickListener(settingsListener);
        blackBackgroundButton.setOnClickListener(settingsListener);
        resetButton.setOnClickListener(settingsListener);

        prevEpisodeLayout = (LinearLayout) findViewById(IdRes.prev_episode_layout);
        nextEpisodeLayout = (LinearLayout) findViewById(IdRes.next_episode_layout);

        initAnimations();

        // Initial bar state comes from the intent extra, without animation.
        if (!showControllerOnStart) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            controlsVisible = false;
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            controlsVisible = true;
        }

        loadingLayout = (RelativeLayout) findViewById(IdRes.loading_layout);
        ImageView loadingImage = (ImageView) findViewById(IdRes.loading_image);
        TextView loadingText = (TextView) findViewById(IdRes.loading_text);

        verticalModeButton = (RelativeLayout) findViewById(IdRes.vertical_mode_button);
        verticalModeButton.setOnClickListener(topButtonListener);

        purchaseText = (TextView) findViewById(IdRes.purchase_text);
        favoriteText = (TextView) findViewById(IdRes.favorite_text);
        likeText = (TextView) findViewById(IdRes.like_text);

        purchaseText.setOnClickListener(bottomButtonListener);
        favoriteText.setOnClickListener(bottomButtonListener);
        likeText.setOnClickListener(bottomButtonListener);

        // The content text starts in BON_GODIC; restoreSettings later applies the saved font.
        contentText = (TextView) findViewById(IdRes.content_text);
        Typeface typeface = ResourcesCompat.getFont(selfRef, FontRes.bon_godic);
        contentText.setTypeface(typeface);

        pager = (ViewPager) findViewById(IdRes.viewer_pager);
        // The adapter starts empty; layoutPages fills it after the data arrives and the text has
        // been measured.
        pagerAdapter = new ViewerPagerAdapter(this, getLayoutInflater());
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("state", String.valueOf(state));
                Log.d("currentPage", String.valueOf(currentPage));
                Log.d("preState", String.valueOf(previousScrollState));
                // Dragging past either end of the pages moves to the neighbouring episode
                if (state == ViewPager.SCROLL_STATE_IDLE && isFirstPage() && previousScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    moveToPrevEpisode();
                }

                // Reaching the last page counts as one idle state; only a later idle while still
                // there, after another swipe attempt, moves to the next episode.
                if ((ViewPager.SCROLL_STATE_IDLE == state) && isLastPage() && lastPageSwipeCount > 0) {
                    moveToNextEpisode();
                }

                if ((ViewPager.SCROLL_STATE_IDLE == state) && isLastPage()) {
                    lastPageSwipeCount++;
                }

                previousScrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Updating the seek bar here also triggers its change listener, which sets
                // currentPage and the indicator to the same position.
                pageSeekBar.setProgress(pager.getCurrentItem());
                currentPage = position;

                if (currentPage == pageCount - 1) {
                    onLastPageReached();
                }

                // Arrival on the last page restarts the idle count, so the settle after arriving
                // does not trigger the next episode.
                if (isLastPage()) {
                    lastPageSwipeCount = 0;
                }
            }
        });

        // Taps toggle the bars and horizontal swipes call the page methods, which move to another
        // episode at either end.
        final GestureDetector gestureDetector = new GestureDetector(selfRef, new SwipeGestureDetector(selfRef, new SwipeGestureDetector.SwipeCallback() {
            @Override
            public void onTap() {
                toggleControls();
            }

            @Override
            public void onSwipeRight() {
                moveToPrevPage();
            }

            @Override
            public void onSwipeLeft() {
                moveToNextPage();
            }
        }));

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the ViewPager also handle the touch, so dragging pages
                // still works alongside the detector.
                return false;
            }
        });

        // Needs the content text, pager and option views found above, since it applies colours,
        // fonts and sizes to them.
        restoreSettings();

        // Found before loadViewerData can finish, because layoutPages writes the seek bar's max
        // and progress.
        pageSeekBar = (SeekBar) findViewById(IdRes.page_seekbar);
        pageIndicatorText = (TextView) findViewById(IdRes.page_indicator);

        processSmartAutoPayment(selfRef, getSupportFragmentManager());

        LinearLayout menuLayout = (LinearLayout) findViewById(IdRes.back_button);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area only works while the bars are visible.
                if (!controlsVisible) {
                    return;
                }

                onBackPressed();
            }
        });

        // The response arrives asynchronously, so the seek bar listener below is in place before
        // any page layout updates the seek bar.
        loadViewerData();

        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging the seek bar only updates currentPage and the indicator; the pager
                // moves when the touch starts or ends.
                currentPage = progress;
                updatePageIndicator(progress + 1, pageCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                try {
                    pager.setCurrentItem(currentPage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    pager.setCurrentItem(currentPage);
                } catch (Exception e) {

                }
            }
        });

        // The guide check runs last so it appears over the fully built screen.
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In volume-key mode, volume up goes back a page or to the previous episode from page 0,
        // and volume down goes forward or to the next episode from the last adapter page.
        if (volumeKeyMode && (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)) {
            if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
                if (pager.getCurrentItem() == 0) {
                    moveToPrevEpisode();
                } else {
                    try {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                    } catch (Exception e) {
                    }
                }
            } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
                // Uses the adapter's count rather than pageCount to detect the last page.
                if (pagerAdapter.getCount() - 1 == pager.getCurrentItem()) {
                    moveToNextEpisode();
                } else {
                    try {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    } catch (Exception e) {
                    }
                }
            }

            // The key event is consumed so the volume does not change while paging.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows or hides both bars with animations and flips controlsVisible immediately, so the click
     * guards react before the animation finishes.
     */
    public void toggleControls() {
        if (!controlsVisible) {
            controlsVisible = true;

            topBar.clearAnimation();
            bottomBar.clearAnimation();

            topBar.startAnimation(topBarShowAnim);
            bottomBar.startAnimation(bottomBarShowAnim);
        } else if (controlsVisible) {
            controlsVisible = false;

            topBar.clearAnimation();
            bottomBar.clearAnimation();

            // Hiding the bars also closes the font and options panels so they are not left
            // floating without the bars.
            fontPanel.setVisibility(RelativeLayout.GONE);

            topBar.startAnimation(topBarHideAnim);
            bottomBar.startAnimation(bottomBarHideAnim);

            optionsPanel.setVisibility(RelativeLayout.GONE);
        }

        bottomBar.setEnabled(controlsVisible);
    }

    /**
     * Handles the top-bar settings and all reader options. Size, spacing and font changes are
     * saved and trigger rebuildTextPages; background changes are saved and rerun layoutPages on
     * the existing pages; mode and volume-key changes only update state and preferences.
     */
    private View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The episode buttons are ignored here while the bars are visible.
            if (prevEpisodeLayout.equals(view) && controlsVisible) {
                return;
            }

            if (nextEpisodeLayout.equals(view) && controlsVisible) {
                return;
            }

            if (view == sequenceInfoButton) {
                if (!controlsVisible) {
                    return;
                }

                if (!AppController.getUserData().isLogin()) {
                    showLoginFragment(new LoginCallback() {
                        @Override
                        public void onSuccess(String message) {

                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                } else {
                    // Turning the flag off is immediate; turning it on goes through
                    // SequenceInfoDialog, and only its confirm button selects the button and saves
                    // "T".
                    if (sequenceInfoButton.isSelected()) {
                        sequenceInfoButton.setSelected(false);
                        ViewerApi.saveSequenceInfo(comicId, sequenceInfoButton.isSelected() ? "T" : "F");
                    } else {
                        final FragmentManager fragmentManager = getSupportFragmentManager();

                        final SequenceInfoDialog sequenceInfoDialog = new SequenceInfoDialog();
                        sequenceInfoDialog.setCancelable(true);
                        sequenceInfoDialog.setButtonListeners(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sequenceInfoDialog.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sequenceInfoButton.setSelected(true);
                                        ViewerApi.saveSequenceInfo(comicId, sequenceInfoButton.isSelected() ? "T" : "F");

                                        sequenceInfoDialog.dismiss();
                                    }
                                }
                        );

                        sequenceInfoDialog.setCancelable(true);

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The dialog is added through a plain transaction; nothing checks for an
                        // existing "SequenceInfo" dialog first.
                        transaction.add(sequenceInfoDialog, "SequenceInfo");
                        transaction.commit();
                    }
                }
            } else if (view == optionsToggle) {
                // Toggles the options panel between visible and gone.
                optionsPanel.setVisibility(optionsPanel.getVisibility() == LinearLayout.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE);
            } else if (view == optionsPanel) {
                // taps on the panel itself are swallowed
            } else if (view == fontDecreaseButton) {
                // The current size is read in pixels, reduced by 5px and converted back to sp; for
                // example 48px becomes 43px. The result is stored as whole pixels.
                if (MIN_FONT_SIZE >= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
                    return;
                }

                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize() - 5));
                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) contentText.getTextSize());
                updateFontButtons();

                rebuildTextPages(selfRef);
            } else if (view == fontIncreaseButton) {
                if (MAX_FONT_SIZE <= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
                    return;
                }

                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize() + 5));
                AppPreferences.getInstance().putFloat("textviewer_font_size", (int) contentText.getTextSize());
                updateFontButtons();

                rebuildTextPages(selfRef);
            } else if (view == spacingIncreaseButton) {
                // Spacing grows in 6dp steps up to 50dp, matching the limit used by
                // updateFontButtons.
                if (fontSpacing >= AppUtil.dpToPx(selfRef, 50)) {
                    return;
                }

                fontSpacing += AppUtil.dpToPx(selfRef, 6);
                AppPreferences.getInstance().saveInt("textviewer_font_spacing", fontSpacing);
                updateFontButtons();

                rebuildTextPages(selfRef);
            } else if (view == spacingDecreaseButton) {
                // With 6dp equal to 18px, spacing 30 goes to 12, and 12 goes to 0 since 12 - 18 is
                // not positive.
                if (fontSpacing > 0 && fontSpacing - AppUtil.dpToPx(selfRef, 6) > 0) {
                    fontSpacing -= AppUtil.dpToPx(selfRef, 6);
                } else {
                    fontSpacing = 0;
                }

                AppPreferences.getInstance().saveInt("textviewer_font_spacing", fontSpacing);
                updateFontButtons();

                rebuildTextPages(selfRef);
            } else if (view == whiteBackgroundButton) {
                // Choosing the current colour does nothing. Otherwise the colour is applied, saved
                // and the pages are laid out again so each line view copies the new text colour;
                // before the first load pages is null and layoutPages returns at once.
                if (backgroundColor == BackGroundColor.WHITE) {
                    return;
                }

                backgroundColor = BackGroundColor.WHITE;

                applyBackgroundColor(selfRef, backgroundColor);
                AppPreferences.getInstance().saveInt("textviewer_back_color", backgroundColor.value);

                layoutPages(pages);
            } else if (view == grayBackgroundButton) {
                if (backgroundColor == BackGroundColor.GRAY) {
                    return;
                }

                backgroundColor = BackGroundColor.GRAY;
                applyBackgroundColor(selfRef, backgroundColor);
                AppPreferences.getInstance().saveInt("textviewer_back_color", backgroundColor.value);

                layoutPages(pages);
            } else if (view == greenBackgroundButton) {
                if (backgroundColor == BackGroundColor.GREEN) {
                    return;
                }

                backgroundColor = BackGroundColor.GREEN;

                applyBackgroundColor(selfRef, backgroundColor);
                AppPreferences.getInstance().saveInt("textviewer_back_color", backgroundColor.value);

                layoutPages(pages);
            } else if (view == darkBackgroundButton) {
                if (backgroundColor == BackGroundColor.DARK) {
                    return;
                }

                backgroundColor = BackGroundColor.DARK;

                applyBackgroundColor(selfRef, backgroundColor);
                AppPreferences.getInstance().saveInt("textviewer_back_color", backgroundColor.value);

                layoutPages(pages);
            } else if (view == blackBackgroundButton) {
                if (backgroundColor == BackGroundColor.BLACK) {
                    return;
                }

                backgroundColor = BackGroundColor.BLACK;

                applyBackgroundColor(selfRef, backgroundColor);
                AppPreferences.getInstance().saveInt("textviewer_back_color", backgroundColor.value);

                layoutPages(pages);
            } else if (view == resetButton) {
                // Restores defaults: white background, brightness left to the system, BON_GODIC,
                // day mode, default spacing and size, and volume keys off, then rebuilds the
                // pages.
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(selfRef, backgroundColor);

                // Setting progress 80 fires the brightness listener, which saves and applies 0.8;
                // the window override and clearPreferences that follow undo both, so the order of
                // these steps matters.
                brightnessSeekBar.setProgress(80);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                getWindow().setAttributes(lp);

                fontType = FontType.BON_GODIC;
                highlightFontOption(selfRef, fontType);
                Typeface bonTypeface = ResourcesCompat.getFont(selfRef, FontRes.bon_godic);
                contentText.setTypeface(bonTypeface);
                highlightModeButton(selfRef, dayModeRadio);

                clearPreferences();

                fontSpacing = AppUtil.dpToPx(selfRef, DEFAULT_FONT_SPACING);

                // DEFAULT_FONT_SIZE is applied in sp directly, unlike saved sizes, which are
                // stored in pixels.
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
                pager.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.white));
                whiteBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.check_on));
                contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

                backgroundColor = BackGroundColor.WHITE;

                colorPanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.color_panel_white));

                highlightModeButton(selfRef, view);

                updateFontButtons();

                nightMode = false;
                colorPanel.setVisibility(View.GONE);
                volumeKeyMode = false;
                volumeKeyIcon.setBackgroundResource(DrawableRes.volume_key_off);

                rebuildTextPages(selfRef);
            } else if (view == nightModeRadio) {
                // Night mode only reveals the colour panel and saves the flag; the background
                // colour stays as chosen.
                if (nightMode) {
                    return;
                }

                colorPanel.setVisibility(View.VISIBLE);
                nightMode = true;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightMode);
                highlightModeButton(selfRef, view);
            } else if (view == dayModeRadio) {
                // Day mode hides the colour panel but keeps the current background colour applied.
                if (!nightMode) {
                    return;
                }

                colorPanel.setVisibility(View.GONE);
                highlightModeButton(selfRef, view);

                nightMode = false;
                AppPreferences.getInstance().putBoolean("textviewer_night_mode", nightMode);
            } else if (view == fontBonGodicText) {
                // Each font label does nothing when already selected; otherwise it highlights,
                // saves, applies the typeface and rebuilds, since glyph widths change how much
                // text fits.
                if (fontType == FontType.BON_GODIC) {
                    return;
                }

                fontType = FontType.BON_GODIC;
                highlightFontOption(selfRef, fontType);
                AppPreferences.getInstance().saveInt("textviewer_font_type", fontType.value);

                Typeface bonTypeface = ResourcesCompat.getFont(selfRef, FontRes.bon_godic);
                contentText.setTypeface(bonTypeface);

                rebuildTextPages(selfRef);
            } else if (view == fontFreeGodicText) {
                if (fontType == FontType.FREE_GODIC) {
                    return;
                }

                fontType = FontType.FREE_GODIC;
                highlightFontOption(selfRef, fontType);
                AppPreferences.getInstance().saveInt("textviewer_font_type", fontType.value);

                Typeface godicTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_godic);
                contentText.setTypeface(godicTypeface);

                rebuildTextPages(selfRef);
            } else if (view == fontFreeMyoungjoText) {
                if (fontType == FontType.FREE_MYOUNGJO) {
                    return;
                }

                fontType = FontType.FREE_MYOUNGJO;
                highlightFontOption(selfRef, fontType);
                AppPreferences.getInstance().saveInt("textviewer_font_type", fontType.value);

                Typeface myoungjoTypeface = ResourcesCompat.getFont(selfRef, FontRes.free_myoungjo);
                contentText.setTypeface(myoungjoTypeface);

                rebuildTextPages(selfRef);
            } else if (view == volumeKeyButton) {
                // Toggles volume-key paging, updating the icon and saving the new value each time.
                if (volumeKeyMode) {
                    volumeKeyMode = false;
                    volumeKeyIcon.setBackgroundResource(DrawableRes.volume_key_off);

                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyMode);
                } else {
                    volumeKeyMode = true;
                    volumeKeyIcon.setBackgroundResource(DrawableRes.volume_key_on);

                    AppPreferences.getInstance().putBoolean("textviewer_volume_mode", volumeKeyMode);
                }
            }
        }
    };

}
