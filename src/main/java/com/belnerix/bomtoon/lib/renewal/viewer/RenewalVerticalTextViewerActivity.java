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
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.ApiRequest;
import com.belnerix.bomtoon.lib.dialog.SequenceInfoDialog;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity;
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;
import com.belnerix.bomtoon.lib.renewal.viewer.api.PurchaseDialog;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.data.NoveViewerVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.loader.ViewerDataLoader;
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator;
import com.belnerix.bomtoon.lib.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Inherits comicId, episodeId, comicName, listRefresh, comicPush, pageSeekBar, contentLayout, the
 * font size limits and the login, overlay, payment and refresh helpers from BaseViewerActivity or
 * its parents, since none of them is declared here.
 */
public class RenewalVerticalTextViewerActivity extends BaseViewerActivity {

    /**
     * Selected means sequence mode is on for this comic: bindViewerData reads it from ViewerApi
     * when the user is logged in, and the option listener writes "T" or "F" back whenever it flips
     * the selection.
     */
    private ImageView sequenceInfoButton;
    private ImageView optionsToggle;

    /**
     * Selected only when bindViewerData sees comments enabled and a package type other than
     * GOOGLE_PACKAGE; the top listener opens the comment screen only in that state, so an
     * unselected button ignores taps.
     */
    private ImageView commentButton;
    /**
     * Shows the server's comment count only while the comment button is selected; it is hidden
     * otherwise.
     */
    private TextView commentCountText;

    /**
     * Switched to the enabled drawable and white text by bindViewerData only when a previous
     * episode exists; otherwise it keeps its layout look and the previous button gets no click
     * listener.
     */
    private ImageView prevEpisodeIcon;
    private TextView prevEpisodeText;
    /**
     * Selected once the episode is owned, either from the loaded data or after a purchase
     * succeeds; a tap on the selected label does nothing.
     */
    private TextView purchaseText;
    /**
     * Selection tracks whether the comic is a favorite; it is flipped only in the success
     * callback, so a failed request leaves both the label and its state unchanged.
     */
    private TextView favoriteText;
    /**
     * Selection tracks whether this episode is liked and is flipped only when the like request
     * succeeds.
     */
    private TextView likeText;
    /**
     * Tapping it reopens the same episode in the horizontal text viewer at the current page.
     */
    private RelativeLayout modeSwitchButton;

    private TextView episodeTitleText;
    private TextView episodeSubtitleText;

    /**
     * Slides in and out with the bottom bar animations; its own click listener matches no branch
     * of optionClickListener, so a tap on its background is consumed and does nothing.
     */
    private LinearLayout bottomBar;
    private LinearLayout prevEpisodeButton;
    private LinearLayout nextEpisodeButton;

    /**
     * Top settings area; it becomes visible when its show animation starts and gone when its hide
     * animation ends.
     */
    private RelativeLayout settingsLayout;
    /**
     * Toggled by fontPanelToggle only while settingsLayout is visible, and forced gone whenever
     * the controls hide.
     */
    private RelativeLayout fontOptionsPanel;

    /**
     * Loaded once in initAnimations; their listeners, not the callers, change the visibility and
     * clickability of the animated views.
     */
    private Animation settingsShowAnimation;
    private Animation settingsHideAnimation;

    private Animation bottomBarHideAnimation;
    private Animation bottomBarShowAnimation;

    /**
     * Whether the top and bottom controls are showing. Most handlers ignore taps while it is
     * false, scroll updates to the page indicator run only while it is false, and it is passed on
     * when another viewer is started so the controls keep their state.
     */
    private boolean controlsVisible = false;
    /**
     * True between the start and end of a page seek bar drag; the scroll listener returns early
     * meanwhile, so scroll events caused by the drag do not push a different progress back into
     * the seek bar.
     */
    private boolean seekDragging = false;
    /**
     * True when the scroll view's last child ends exactly at the visible bottom; together with
     * bottomHintShown it gates the two-lift move to the next episode in the touch listener.
     */
    private boolean atBottom = false;
    /**
     * Set once the next-episode hint has been shown at the bottom, so the next finger lift there
     * loads the next episode; cleared whenever the scroll leaves the bottom.
     */
    private boolean bottomHintShown = false;
    /**
     * Initial control visibility from the is_controller_show extra, defaulting to true when the
     * extra is missing; onCreate copies it into controlsVisible without animating.
     */
    private boolean controllerShown = false;

    /**
     * This activity, kept in a field so the anonymous listeners can pass it wherever an Activity
     * or Context is needed.
     */
    private RenewalVerticalTextViewerActivity selfRef = this;
    /**
     * Sent with every previous and next request and passed to the payment dialog; loadViewer sets
     * it true only for a rental comic whose episode is currently rented and not bought.
     */
    private boolean isRent = false;
    /**
     * True for any rental comic; when set, previous and next requests send "F" instead of the
     * stored sequence mode.
     */
    private boolean rentComic = false;

    /**
     * Glide request manager bound to this activity's lifecycle, used by layoutPages to load each
     * page image.
     */
    private com.bumptech.glide.RequestManager glide;

    /**
     * Number of page layouts built by the last layoutPages run; it always equals the size of
     * pageOffsets afterwards, since every page added to the container also adds its height there.
     */
    private int pageCount = 0;
    /**
     * Zero-based page being read. Seeded in onCreate, kept in step by the seek bar and scroll
     * listeners, clamped by layoutPages, and saved per comic and episode by finish.
     */
    private int currentPage = 0;
    /**
     * Height in pixels of each built page, in reading order, as counted by layoutPages; the bottom
     * padding given to the last page is not included. Running sums of this list are the scroll
     * offsets at which the pages begin.
     */
    private ArrayList<Integer> pageOffsets = new ArrayList<>();
    /**
     * Whether the dimming panel is shown over the text; saved under textviewer_night_mode.
     */
    private Boolean nightMode = false;
    /**
     * When true, onKeyDown consumes the volume keys to scroll by two text rows or to change
     * episode; saved under textviewer_volume_mode.
     */
    private boolean volumeKeyScroll = false;
    /**
     * Current typeface choice; BON_GODIC also turns on the 2dp margin trim in setupTextLayout and
     * the matching 4dp trim in layoutPages.
     */
    private FontType fontType = FontType.BON_GODIC;
    private BackGroundColor backgroundColor = BackGroundColor.WHITE;
    /**
     * Space between text rows in pixels. onCreate replaces this initial 20 with
     * DEFAULT_LINE_SPACING converted from dp, restoreSettings with the stored value, and the
     * spacing buttons move it in 6dp steps between 0 and about 50dp.
     */
    private int lineSpacing = 20;
    /**
     * contentText's measured height from the last setupTextLayout pass, used as the row height in
     * the volume key scroll step.
     */
    private int pageHeight = 0;
    /**
     * 2dp in pixels for BON_GODIC and 0 otherwise; it is subtracted from both vertical margins of
     * contentText, so the space each row takes shrinks by twice this amount.
     */
    private int fontPaddingAdjust = 0;

    /**
     * Episode and comic data from the last successful load; null before that, so the listeners
     * that read it check for null first.
     */
    private ViewerResponseVO.ViewerVO viewerData;

    /**
     * Recreated for each text section of the episode; only the latest instance is kept after
     * setupTextLayout finishes.
     */
    private TextPaginator pageSplitter;
    /**
     * Flattened reading order of text pieces and image entries built by setupTextLayout; the
     * background color buttons reuse it to rebuild the pages without splitting the text again.
     */
    private ArrayList<NoveViewerVO> pageItems;

    /**
     * Its background is swapped by highlightModeButton to show which mode is active.
     */
    private RadioGroup modeRadioGroup;

    /**
     * Holds one vertical LinearLayout per page inside the scroll view; tapping it toggles the
     * controls.
     */
    private LinearLayout pageContainer;
    /**
     * Template row: its measured width and height feed the paginator, and each text row in
     * layoutPages copies its layout params, text size and current color.
     */
    private TextView contentText;

    /**
     * Scrolls pageContainer; its scroll offset is mapped to pages through pageOffsets.
     */
    private NestedScrollView scrollView;
    private ViewerDataLoader viewerLoader;
    //로딩레이아웃
    private RelativeLayout loadingLayout;

    /**
     * Shows the current and total page through the pageIndicatorFormat string in
     * updatePageIndicator.
     */
    private TextView pageIndicatorText;

    /**
     * Toggled by optionsToggle and hidden whenever the controls hide; its own click listener
     * swallows taps on its background.
     */
    private LinearLayout optionsPanel;
    /**
     * Night mode layer whose tint follows the background color chosen in applyBackgroundColor.
     */
    private LinearLayout nightModePanel;
    private LinearLayout volumeKeyButton;
    private ImageView volumeKeyIcon;
    /**
     * Font and spacing step buttons; updateFontButtons swaps their icons and makes the one that
     * would pass a limit unclickable.
     */
    private ImageView increaseFontButton;
    private ImageView decreaseFontButton;
    private ImageView increaseSpacingButton;
    private ImageView decreaseSpacingButton;

    /**
     * Background color choices; applyBackgroundColor marks the matching check view and clears all
     * others.
     */
    private RelativeLayout whiteBackgroundButton;
    private RelativeLayout grayBackgroundButton;
    private RelativeLayout greenBackgroundButton;
    private RelativeLayout darkBackgroundButton;
    private RelativeLayout blackBackgroundButton;

    private ImageView whiteBackgroundCheck;
    private ImageView grayBackgroundCheck;
    private ImageView greenBackgroundCheck;
    private ImageView darkBackgroundCheck;
    private ImageView blackBackgroundCheck;

    private ImageView resetButton;
    /**
     * Styled by hand in highlightModeButton rather than by the radio group's checked state.
     */
    private RadioButton nightModeButton;
    private RadioButton dayModeButton;

    /**
     * Font choices; highlightFontOption colors the active one with fontSelected and the rest
     * white.
     */
    private TextView bonGodicButton;
    private TextView freeGodicButton;
    private TextView freeMyoungjoButton;

    /**
     * Brightness control; each change is stored under textviewer_bright_index and applied to the
     * window through setScreenBrightness.
     */
    private SeekBar brightnessSeekBar;


    /**
     * Set to true when an episode move fails and when a purchase hits one of the smart auto
     * payment errors.
     */
    private boolean needsReload;

    // Returns the page number (1-based) containing the given scroll offset.
    private int offsetToPageIndex(int offset) {
        // Worked example with page heights [1000, 900]: offset 500 returns 1, offsets 1000 and
        // 1001 return 2, and offset 0 or anything past 1900 returns 0. The scroll listener
        // subtracts one for the seek bar, so a result of 0 becomes progress -1, which SeekBar
        // clamps to its minimum.
        if(offset==0){
            return 0;
        }else{
            int temp=0;
            for(int i=0;i<pageOffsets.size();i++){
                temp=temp+pageOffsets.get(i);
                if(temp>offset){
                    return (i+1);
                }
            }
            return 0;
        }
    }

    /**
     * Returns the scroll offset at which the page with the given zero-based index begins, by
     * summing the heights of all earlier pages. With heights [1000, 900], index 0 gives 0, 1 gives
     * 1000 and 2 gives 1900; the index must not exceed the number of recorded pages.
     */
    private int pageIndexToOffset(int index) {
        if(index==0){
            return 0;
        }else{
            int totalOffset=0;
            for(int i=0;i<index;i++){
                totalOffset=totalOffset+pageOffsets.get(i);
            }
            return totalOffset;
        }
    }

    /**
     * Typeface choices; value is the number saved under textviewer_font_type, so existing numbers
     * must keep their meaning.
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
         * Linear lookup by stored number; it returns null for an unknown number, in which case
         * restoreSettings applies FREE_MYOUNGJO while highlightFontOption highlights nothing.
         */
        public static FontType fromValue(int value) {
            for (FontType FontType : FontType.values()) {
                if (FontType.value == value) {
                    return FontType;
                }
            }
            return null;
        }
    }

    /**
     * Reader background choices; value is the number saved under textviewer_back_color.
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
         * Returns null for an unknown stored number; applyBackgroundColor then clears every check
         * mark and leaves the current colors as they are.
         */
        public static BackGroundColor fromValue(int value) {
            for (BackGroundColor BackGroundColor : BackGroundColor.values()) {
                if (BackGroundColor.value == value) {
                    return BackGroundColor;
                }
            }
            return null;
        }
    }


    /**
     * Handles the comment button and the horizontal mode switch, the only two views given this
     * listener in onCreate.
     */
    private View.OnClickListener topButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opening comments depends on the selected state set in bindViewerData, not on the
            // button being visible.
            if (v == commentButton&&commentButton.isSelected()) {
                EpisodeCommentActivity.start(getActivity(), comicId, episodeId, comicName, "comic");
            }


            if (v == modeSwitchButton) {
                // The preference is written before the switch, and finish runs first so this
                // episode's current page is saved; the horizontal viewer then gets currentPage
                // plus one, the same 1-based form, with 0 meaning none, that this class's start
                // takes.
                AppPreferences.getInstance().putBoolean("textviewer_vertical_mode",
                        false);
                getActivity().finish();
                RenewalHorizontalTextViewerActivity.launch(selfRef,
                        comicId, episodeId, comicName, listRefresh, comicPush, currentPage + 1,controlsVisible);
            }

        }
    };

    /**
     * Handed to showPaymentDialog so that opening an episode from there restarts this viewer at
     * its top; the listRefresh argument is ignored in favor of this activity's own field.
     */
    private BaseViewerActivity.EpisodeOpenListener loginCallback = new BaseViewerActivity.EpisodeOpenListener() {
        @Override
        public void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
            start(activity, comicId, episodeId, comicName, RenewalVerticalTextViewerActivity.this.listRefresh, comicPush,
                    0,controlsVisible);
        }
    };

    /**
     * Opens the vertical viewer and closes the calling activity, so switching episodes replaces
     * the screen instead of stacking it. textviewerPageIndex is 1-based with 0 meaning no
     * requested page, in which case onCreate falls back to the saved position.
     */
    public static void start(Activity activity, String comicId, String episodeId, String comicName, boolean refresh, boolean push, int textviewerPageIndex,boolean controlsVisible) {
        Intent intent = new Intent(activity, RenewalVerticalTextViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", refresh);
        intent.putExtra("comic_push", push);
        intent.putExtra("textviewer_page_index", textviewerPageIndex);
        intent.putExtra("is_controller_show", controlsVisible);
        // FLAG_ACTIVITY_FORWARD_RESULT hands the result the caller owed its own caller over to the
        // new viewer, which matters because the caller finishes right away.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        // Zero enter and exit animations make the swap look like an in-place reload.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }


    /**
     * Blocks a second previous or next request while one is pending; both callbacks of each
     * request clear it.
     */
    private boolean sendingInProgress = false;


    /**
     * The previous and next buttons get this listener only in bindViewerData, and onActivityResult
     * reuses it through callOnClick after a charge retry.
     */
    private View.OnClickListener prevNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing before the episode data has loaded.
            if (viewerData == null) {
                return;
            }
            ViewerApi.beforeRequest(selfRef);
            // The loading overlay is shown here and hidden by the request callbacks.
            showOverlayMessage(LayoutRes.loadingOverlay, selfRef.getString(StringRes.loadingEpisode), selfRef);
            if (v == prevEpisodeButton) {
                moveToPrevEpisode();
            } else if (v == nextEpisodeButton) {
                moveToNextEpisode();
            }
        }
    };
    /**
     * Handles the font panel toggle and the purchase, favorite and like labels; every tap is
     * ignored while the controls are hidden.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!controlsVisible){
                return;
            }else if (v == fontPanelToggle) {
                // The panel flips only while settingsLayout is visible; with the settings hidden
                // neither branch matches and the tap changes nothing.
                if (fontOptionsPanel.getVisibility() == View.GONE && settingsLayout.getVisibility() == View.VISIBLE) {
                    fontOptionsPanel.setVisibility(View.VISIBLE);
                } else if (fontOptionsPanel.getVisibility() == View.VISIBLE && settingsLayout.getVisibility() == View.VISIBLE) {
                    fontOptionsPanel.setVisibility(View.GONE);
                }

            }else if (v == purchaseText) {
                Log.d("textviewPurchaseButton", "소장");

                // An already owned episode has nothing left to buy.
                if(v.isSelected()){
                    return;
                }else if(!AppController.getUserData().isLogin()){
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String from) {
                            // After logging in, the viewer data is loaded again so the labels are
                            // bound for the logged-in user.
                            loadViewer();
                            setNeedsRefresh(true);
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
                }else{
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    // A usable present ticket is spent instead of opening the coin purchase
                    // dialog.
                    if (viewerData.getEpisode().isUsablePresent()) {
                        usePresent(viewerData.getComic().getComicId(), viewerData.getEpisode().getEpisodeId());
                        return;
                    }

                    // The fragment tag keeps a quick double tap from opening two purchase dialogs.
                    if (fragmentManager.findFragmentByTag("viwer_episode_purchase") != null) {
                        return;
                    }

                    purchaseDialog = PurchaseDialog.newInstance(getActivity(), LayoutRes.purchaseDialog);
                    purchaseDialog.show(fragmentManager, "viwer_episode_purchase");
                    // Fills the dialog once its view exists: a close button, the purchase action,
                    // the title and one cash item row for this episode.
                    purchaseDialog.setViewCallback(new PurchaseDialog.ViewCallback() {
                        @Override
                        public void onViewCreated(View view) {

                            LinearLayout cashList = (LinearLayout) view.findViewById(IdRes.purchaseCashList);
                            TextView purTitle = (TextView) view.findViewById(IdRes.purchaseTitle);
                            TextView purButton = (TextView) view.findViewById(IdRes.purchaseButton);

                            ImageView closeButton = (ImageView) view.findViewById(IdRes.purchaseCloseButton);
                            closeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    purchaseDialog.dismiss();
                                }
                            });
                            //소장하기
                            purButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ViewerApi.beforeRequest(selfRef);
                                    // On success the dialog closes, the label switches to the
                                    // owned state through setPurchasedState, and the refresh flag
                                    // is raised.
                                    ViewerApi.purchaseEpisode(selfRef, comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                                        @Override
                                        public void onSuccess(String code, String message, String body) {
                                            purchaseDialog.dismiss();
                                            setPurchasedState();
                                            logEvent("1.1 영구소장");
                                            setNeedsRefresh(true);
                                            AppUtil.showMessage(getActivity(), "소장 완료");
                                        }

                                        @Override
                                        public void onError(String code, String message) {
                                            // Error codes are handled in order: login codes show
                                            // the login dialog, the two smart auto codes close
                                            // this dialog and show the smart auto dialog, codes
                                            // that need payment open the payment dialog, and
                                            // anything else shows a toast.
                                            if (code.equals("401") || code.equals("login")) {
                                                showLoginFragment(new BaseActivity.LoginCallback() {
                                                    @Override
                                                    public void onSuccess(String from) {
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                    }
                                                });
                                            } else if (code.equals("error_non_activate_smart_auto") ||
                                                    code.equals("error_already_non_activate_smart_auto")
                                            ) {
                                                needsReload = true;
                                                purchaseDialog.dismiss();
                                                ViewerApi.showSmartAutoDialog(getActivity(), fragmentManager, code, message);
                                            } else {
                                                // Nothing is shown when both the code and the
                                                // message are empty.
                                                if (!message.equals("") || !code.equals("")) {
                                                    if (ViewerApi.needsPayment(code)) {
                                                        // Purchase errors pass "F" as the sequence value to
                                                        // the payment dialog, while the episode moves pass
                                                        // the stored mode.
                                                        showPaymentDialog(message, loginCallback, isRent, "F", true);
                                                    } else {
                                                        Toast.makeText(getActivity(), ViewerApi.errorMessage(code), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }
                                    });


                                }
                            });

                            // Title and item text come from format strings filled with the comic
                            // name and the episode title.
                            purTitle.setText(String.format(getActivity().getResources().getString(StringRes.purchaseTitleFormat),
                                    comicName, viewerData.getEpisode().getEpisodeTitle()));

                            // Inflated with no parent, so its root layout attributes are dropped
                            // and the cash list supplies default params when the row is added.
                            View cashItem = getActivity().getLayoutInflater().inflate(LayoutRes.purchaseCashItem, null);

                            String treasureName = String.format(getActivity().getResources().getString(StringRes.purchaseItemFormat),
                                    viewerData.getEpisode().getEpisodeTitle());
                            // The price text is the value from getFreeCoin followed by a fixed
                            // unit word.
                            String cashText = viewerData.getEpisode().getFreeCoin() + "코인";

                            TextView cCash = (TextView) cashItem.findViewById(IdRes.cashItemTitle);
                            TextView cTitle = (TextView) cashItem.findViewById(IdRes.cashItemCoin);

                            cCash.setText(treasureName);
                            cTitle.setText(cashText);

                            cashList.addView(cashItem);
                        }
                    });
                }


            } else if (v == favoriteText) {

                ViewerApi.beforeRequest(selfRef);
                Log.d("textviewFavoriteButton", "관심");
                // The request sent depends on the current selection, on when unselected and off
                // when selected; the label and selection change only after success, and errors
                // leave them as they are.
                if (!v.isSelected()) {
                    ViewerApi.setFavorite("on", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String body) {
                            v.setSelected(true);
                            ((TextView) v).setText("관심작품해제");
                            setNeedsRefresh(true);


                            Toast.makeText(selfRef, getResources().getString(StringRes.favoriteAdded), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {
                    ViewerApi.setFavorite("off", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String body) {
                            v.setSelected(false);
                            ((TextView) v).setText("관심작품등록");
                            setNeedsRefresh(true);
                            Toast.makeText(selfRef, getResources().getString(StringRes.favoriteRemoved), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                }
            } else if (v == likeText) {

                // Like and unlike follow the same pattern for this episode; errors are ignored and
                // leave the label unchanged.
                if (!v.isSelected()) {
                    ViewerApi.setLike("on", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String body) {
                            v.setSelected(true);
                            ((TextView) v).setText(selfRef.getText(StringRes.likeOn));
                            Toast.makeText(selfRef, selfRef.getText(StringRes.likeAdded), Toast.LENGTH_SHORT).show();
                            setNeedsRefresh(true);
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {
                    ViewerApi.setLike("off", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String body) {
                            v.setSelected(false);
                            ((TextView) v).setText(selfRef.getText(StringRes.likeOff));

                            Toast.makeText(selfRef, selfRef.getText(StringRes.likeRemoved), Toast.LENGTH_SHORT).show();
                            setNeedsRefresh(true);
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Handles the sequence button, the options toggle and all font, spacing, background, reset,
     * day/night and volume-key controls; views registered here with no matching branch just
     * swallow taps.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if ((prevEpisodeButton.equals(v)&&controlsVisible) || (nextEpisodeButton.equals(v)&&controlsVisible) || (sequenceInfoButton==(v)&&!controlsVisible)) {
                return;
            }
            else if (v == sequenceInfoButton) {


                if(!controlsVisible){
                    return;
                }else{
                    //시퀀스 로그인 체크
                    if (!AppController.getUserData().isLogin()) {
                        // Logged-out users only get the login dialog; the sequence setting is not
                        // changed.
                        showLoginFragment(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String from) {

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                    } else {
                        // Turning sequence mode off takes effect at once, while turning it on
                        // requires confirming the info dialog.
                        if (sequenceInfoButton.isSelected()) {
                            sequenceInfoButton.setSelected(false);
                            ViewerApi.setSequenceMode(comicId, sequenceInfoButton.isSelected() ? "T" : "F");
                            return;
                        } else {
                            final FragmentManager fragmentManager = getSupportFragmentManager();
                            final SequenceInfoDialog sequenceDialog = new SequenceInfoDialog();
                            // In confirm mode the dialog's first button only dismisses it and the
                            // second selects the button, stores "T" and dismisses.
                            sequenceDialog.setConfirmMode(true);
                            sequenceDialog.setButtonListeners(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sequenceDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sequenceInfoButton.setSelected(true);
                                    ViewerApi.setSequenceMode(comicId, sequenceInfoButton.isSelected() ? "T" : "F");
                                    sequenceDialog.dismiss();
                                }
                            });

                            sequenceDialog.setCancelable(true);

                            // Added through a plain transaction by tag, without a container view,
                            // as dialog fragments are.
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.add(sequenceDialog, "SequenceInfo");
                            ft.commit();
                        }
                    }
                }

            }
            else if (v == optionsToggle) {

                // Toggles only the options panel; setControlsVisible forces it gone again when the
                // controls hide.
                optionsPanel.setVisibility(optionsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            }
            else if (v==optionsPanel){
                // A tap on the options panel background reaches this listener and is consumed with
                // no effect.
                return;
            }
            else if (v == decreaseFontButton) {

                // Limits are checked in sp, converting the current pixel size after truncating it
                // to an int, so the button stops once the size reaches MIN_FONT_SIZE.
                if (MIN_FONT_SIZE >= AppUtil.pxToSp(selfRef, ((int) contentText.getTextSize()))) {
                    return;
                } else {
                    // Each step is 5 pixels, converted to sp before setting, so the step in sp
                    // depends on the screen density.
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize() - 5));
                    // The stored font size is in pixels truncated to a whole number;
                    // restoreSettings converts it back to sp.
                    AppPreferences.getInstance().putFloat("textviewer_font_size",
                            ((int) contentText.getTextSize()));
                    updateFontButtons();
                    // Button states are updated first, and setupTextLayout then waits for the
                    // resized view before splitting the text again.
                    setupTextLayout(selfRef);
                }
            } else if (v == increaseFontButton) {
                if (MAX_FONT_SIZE <= AppUtil.pxToSp(selfRef, ((int) contentText.getTextSize()))) {
                    return;
                } else {
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize() + 5));
                    AppPreferences.getInstance().putFloat("textviewer_font_size",
                            ((int) contentText.getTextSize()));
                    updateFontButtons();
                    setupTextLayout(selfRef);
                }
            } else if (v == increaseSpacingButton) {
                // The cap is checked before adding, so spacing can end up to one step above 50dp;
                // at one pixel per dp, 48 passes the check and becomes 54, after which this button
                // refuses.
                if (lineSpacing >= AppUtil.dpToPx(selfRef, 50)) {
                    return;
                } else {
                    lineSpacing = lineSpacing + AppUtil.dpToPx(selfRef, 6);
                    AppPreferences.getInstance().putInt(
                            "textviewer_font_spacing", lineSpacing);
                    updateFontButtons();
                    setupTextLayout(selfRef);

                }
            } else if (v == decreaseSpacingButton) {
                // Steps down by 6dp but never below 0: at one pixel per dp, 10 becomes 4 while 6
                // or 4 becomes 0. Unlike the increase branch, this always saves and re-paginates,
                // even at 0.
                if (lineSpacing <= 0 || lineSpacing - AppUtil.dpToPx(selfRef, 6) <= 0) {
                    lineSpacing = 0;
                } else {
                    lineSpacing = lineSpacing - AppUtil.dpToPx(selfRef, 6);
                }
                AppPreferences.getInstance().putInt(
                        "textviewer_font_spacing", lineSpacing);
                updateFontButtons();
                setupTextLayout(selfRef);
            } else if (v == whiteBackgroundButton) {
                // Picking the active color does nothing; otherwise the colors are applied, the
                // choice is stored and the pages are rebuilt from the existing pageItems so each
                // row copies the new text color.
                if (backgroundColor == BackGroundColor.WHITE) {
                    return;
                } else {
                    backgroundColor = BackGroundColor.WHITE;
                    applyBackgroundColor(selfRef, backgroundColor);
                    AppPreferences.getInstance().putInt(
                            "textviewer_back_color", backgroundColor.value);
                    // layoutPages also shows this same overlay as its first step.
                    showOverlayMessage(LayoutRes.loadingOverlay,selfRef.getString(StringRes.loadingPages),selfRef);
                    layoutPages(pageItems);
                }
            } else if (v == grayBackgroundButton) {

                if (backgroundColor == BackGroundColor.GRAY) {
                    return;
                } else {
                    backgroundColor = BackGroundColor.GRAY;
                    applyBackgroundColor(selfRef, backgroundColor);
                    AppPreferences.getInstance().putInt(
                            "textviewer_back_color", backgroundColor.value);
                    layoutPages(pageItems);
                }
            } else if (v == greenBackgroundButton) {

                if (backgroundColor == BackGroundColor.GREEN) {
                    return;
                } else {
                    backgroundColor = BackGroundColor.GREEN;
                    applyBackgroundColor(selfRef, backgroundColor);
                    AppPreferences.getInstance().putInt(
                            "textviewer_back_color", backgroundColor.value);
                    layoutPages(pageItems);
                }
            } else if (v == darkBackgroundButton) {
                if (backgroundColor == BackGroundColor.DARK) {
                    return;
                } else {
                    backgroundColor = BackGroundColor.DARK;
                    applyBackgroundColor(selfRef, backgroundColor);
                    AppPreferences.getInstance().putInt(
                            "textviewer_back_color", backgroundColor.value);
                    layoutPages(pageItems);
                }
            } else if (v == blackBackgroundButton) {
                if (backgroundColor == BackGroundColor.BLACK) {
                    return;
                } else {
                    backgroundColor = BackGroundColor.BLACK;
                    applyBackgroundColor(selfRef, backgroundColor);
                    AppPreferences.getInstance().putInt(
                            "textviewer_back_color", backgroundColor.value);
                    layoutPages(pageItems);
                }
            } else if (v == resetButton) {

                // Puts every reader setting back to its default, removes the stored values and
                // re-paginates.
                backgroundColor = BackGroundColor.WHITE;
                applyBackgroundColor(selfRef, backgroundColor);

                // Moving the seek bar to 80 calls its listener only if the progress changes, which
                // stores 80 and sets 0.8; the following lines then set -1, which tells the window
                // to use the system brightness.
                brightnessSeekBar.setProgress(80);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = -1f;
                getWindow().setAttributes(lp);


                fontType = FontType.BON_GODIC;
                highlightFontOption(selfRef, fontType);
                Typeface font = ResourcesCompat.getFont(selfRef, FontRes.bonGodic);
                contentText.setTypeface(font);
                highlightModeButton(selfRef, dayModeButton);

                // Removes the stored font, spacing, color, volume and night settings; the
                // brightness value and the saved reading positions are kept.
                clearSettings();

                // The spacing default is DEFAULT_LINE_SPACING converted from dp to pixels, the
                // same default restoreSettings uses when nothing is stored.
                lineSpacing = AppUtil.dpToPx(selfRef, BaseViewerActivity.DEFAULT_LINE_SPACING);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, BaseViewerActivity.DEFAULT_FONT_SIZE);
                scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.white));
                whiteBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
                contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));
                backgroundColor = BackGroundColor.WHITE;
                nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightWhite));
                highlightModeButton(selfRef, v);

                updateFontButtons();


                // Night mode and volume scrolling are turned off in the fields and views here;
                // their stored values were already removed by clearSettings.
                nightMode = false;
                nightModePanel.setVisibility(nightMode ? View.VISIBLE : View.GONE);
                volumeKeyScroll = false;
                volumeKeyIcon.setBackgroundResource(DrawableRes.volumeOff);
                // Re-paginates with the default font, size and spacing.
                setupTextLayout(selfRef);
            } else if (v == nightModeButton) {

                if (nightMode) {
                    return;
                } else {
                    // Night mode only shows the dimming panel; the page colors stay as chosen.
                    nightModePanel.setVisibility(View.VISIBLE);
                    nightMode = true;

                    AppPreferences.getInstance().putBoolean(
                            "textviewer_night_mode", nightMode);
                    highlightModeButton(selfRef, v);
                }

            } else if (v == dayModeButton) {
                if (!nightMode) {
                    return;
                }
                else {
                    nightModePanel.setVisibility(View.GONE);
                    highlightModeButton(selfRef, v);
                    nightMode = false;
                    AppPreferences.getInstance().putBoolean(
                            "textviewer_night_mode", nightMode);
                }
            } else if (v == bonGodicButton) {
                if (fontType == FontType.BON_GODIC) {
                    return;
                }
                else {
                    // Before a font change, currentPage is taken from the seek bar so
                    // re-pagination returns to the same page number; layoutPages clamps it if the
                    // new font gives fewer pages.
                    if (pageSeekBar != null && currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }
                    fontType = FontType.BON_GODIC;
                    highlightFontOption(selfRef, fontType);
                    AppPreferences.getInstance().putInt(
                            "textviewer_font_type", fontType.value);
                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.bonGodic);
                    contentText.setTypeface(font);
                    // The new typeface changes how much text fits, so the text is split again.
                    setupTextLayout(selfRef);
                }
            } else if (v == freeGodicButton) {
                if (fontType == FontType.FREE_GODIC) {
                    return;
                } else {
                    if (pageSeekBar != null && currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }

                    fontType = FontType.FREE_GODIC;
                    highlightFontOption(selfRef, fontType);
                    AppPreferences.getInstance().putInt(
                            "textviewer_font_type", fontType.value);
                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeGodic);
                    contentText.setTypeface(font);
                    setupTextLayout(selfRef);
                }
            } else if (v == freeMyoungjoButton) {
                if (fontType == FontType.FREE_MYOUNGJO) {
                    return;
                } else {
                    if (pageSeekBar != null && currentPage != pageSeekBar.getProgress()) {
                        currentPage = pageSeekBar.getProgress();
                    }
                    fontType = FontType.FREE_MYOUNGJO;
                    highlightFontOption(selfRef, fontType);
                    AppPreferences.getInstance().putInt(
                            "textviewer_font_type", fontType.value);
                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeMyoungjo);
                    contentText.setTypeface(font);
                    setupTextLayout(selfRef);
                }
            } else if (v == volumeKeyButton) {

                // Toggles volume-key scrolling; onKeyDown reads the field on every key press.
                if (volumeKeyScroll) {
                    volumeKeyScroll = false;
                    volumeKeyIcon.setBackgroundResource(DrawableRes.volumeOff);
                    AppPreferences.getInstance().putBoolean(
                            "textviewer_volume_mode", volumeKeyScroll);

                } else {
                    volumeKeyScroll = true;
                    volumeKeyIcon.setBackgroundResource(DrawableRes.volumeOn);
                    AppPreferences.getInstance().putBoolean(
                            "textviewer_volume_mode", volumeKeyScroll);

                }
            }
        }
    };

    /**
     * Applies the spacing margins to contentText, then, once the next layout pass has measured it,
     * splits the episode into pageItems and calls layoutPages. Every font or spacing change goes
     * through here, and viewerData must already be loaded.
     */
    private void setupTextLayout(final RenewalVerticalTextViewerActivity activity) {
        // Episodes that are not text episodes are left as they are.
        if (!viewerData.getEpisode().isTextViewer()) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();

        // With BON_GODIC each margin is cut by 2dp; at two pixels per dp and spacing 20, both
        // margins become 6 instead of 10.
        fontPaddingAdjust = 0;
        if (FontType.BON_GODIC == fontType) {
            fontPaddingAdjust = AppUtil.dpToPx(activity, 2);
        }
        layoutParams.bottomMargin = lineSpacing / 2 - (fontPaddingAdjust);
        layoutParams.topMargin = lineSpacing / 2 - (fontPaddingAdjust);


        contentText.setLayoutParams(layoutParams);
        // The listener waits until the new margins, size and typeface have been laid out, because
        // the paginator needs the measured width and height; it removes itself on the first call,
        // so one setupTextLayout gives one rebuild.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Recorded for the volume key scroll step in onKeyDown.
                pageHeight = contentText.getHeight();
                contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A fresh list each time, so the previous split is fully replaced.
                pageItems = new ArrayList<>();
                for (int i = 0; i < viewerData.getEpisode().getNovelInfoVO().size(); i++) {
                    if (viewerData.getEpisode().getNovelInfoVO().get(i).isTextType()) {
                        String text = viewerData.getEpisode().getNovelInfoVO().get(i).getContentText();
                        // Spaces become no-break spaces and hyphens become minus signs, characters
                        // that standard line breaking does not break at, and each CRLF is followed
                        // by three no-break spaces so the text after every break starts indented.
                        text = text.replace(" ", "\u00A0");
                        text = text.replace("-", "\u2212");
                        text = text.replace("\r\n", "\r\n"+"\u00A0\u00A0\u00A0");
                        // Each text section is split on its own, using contentText's measured
                        // width and height, its paint and its line spacing settings; the pieces
                        // returned are appended in order.
                        pageSplitter = new TextPaginator(text, contentText.getWidth(),
                                contentText.getHeight(),
                                contentText.getPaint(),
                                contentText.getLineSpacingMultiplier(),
                                contentText.getLineSpacingExtra(),
                                contentText.getIncludeFontPadding());
                        pageItems.addAll(pageSplitter.getPages());
                    } else {
                        // An image section becomes one non-text entry carrying its URL and pixel
                        // size; layoutPages decides its displayed size.
                        NoveViewerVO viewerVO = new NoveViewerVO();
                        viewerVO.setTextType(false);
                        viewerVO.setImageUrl(viewerData.getEpisode().getNovelInfoVO().get(i).getImageUrl());
                        viewerVO.setImageHeight(viewerData.getEpisode().getNovelInfoVO().get(i).getImageHeight());
                        viewerVO.setImageWidth(viewerData.getEpisode().getNovelInfoVO().get(i).getImageWidth());
                        pageItems.add(viewerVO);
                    }
                }
                // With no sections at all, layoutPages is not called and the previous pages stay
                // on screen.
                if (pageItems == null || pageItems.size() == 0) {
                    return;
                }

                // String.valueOf turns a missing text into the word null, so only a first piece
                // whose text is really empty is removed.
                if ("".equals(String.valueOf(pageItems.get(0).getText()))) {
                    pageItems.remove(0);
                }
                layoutPages(pageItems);
            }
        });

    }


    /**
     * Asks the server for the next episode and, on success, restarts this viewer on it at the top;
     * error codes lead to the login dialog, the smart auto dialog, the payment dialog or a toast.
     */
    private void moveToNextEpisode() {

        if (sendingInProgress) {
            return;
        }
        boolean login = AppController.getUserData().isLogin();
        // The stored sequence mode is read only for logged-in users; others send "F".
        String authResult = login ? ViewerApi.getSequenceMode(comicId) : "F";
        sendingInProgress = true;
        // Rental comics always send "F"; the authResult computed above is still the one later
        // passed to the payment dialog.
        ViewerApi.requestNextEpisode(comicId, episodeId, !rentComic ? authResult : "F", isRent, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onSuccess(String code, String message, String body) {
                hideOverlay();
                setNeedsRefresh(true);
                // The success code is used as the new episode id. start finishes this activity,
                // but the rest of the callback still runs and shows a message when the response
                // reports that a present was used.
                start(selfRef, comicId, code, comicName, listRefresh, comicPush,
                        0, controlsVisible);
                sendingInProgress = false;


                ViewerResponseVO viewerVO = JsonParser.fromJson(body, ViewerResponseVO.class);

                if( viewerVO.isUsePresent()){

                    AppUtil.showMessage(getActivity(),viewerVO.getUsePresentNm()+" " +viewerVO.getUsePresentCnt() + "회 사용하였습니다.");
                }

            }

            @Override
            public void onError(String code, String message) {
                hideOverlay();
                needsReload = true;
                sendingInProgress = false;
                // Login errors only show the login dialog; the move is not repeated afterwards.
                if (code.equals("login") || code.equals("401")) {
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String from) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else if (code.equals("error_non_activate_smart_auto") ||
                        code.equals("error_already_non_activate_smart_auto")
                ) {
                    needsReload = true;
                    ViewerApi.showSmartAutoDialog(getActivity(), getSupportFragmentManager(), code, message);
                } else {
                    // Payment codes open the payment dialog with loginCallback, whose
                    // onEpisodeOpen restarts this viewer at page 0.
                    if (ViewerApi.needsPayment(code)) {
                        showPaymentDialog(message, loginCallback, isRent, authResult, true);
                    } else {
                        Toast.makeText(getActivity(), ViewerApi.errorMessage(code), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Same flow as moveToNextEpisode for the previous episode, except that the first-episode error
     * is ignored without any message.
     */
    private void moveToPrevEpisode() {

        if (sendingInProgress) {
            return;
        }
        boolean login = AppController.getUserData().isLogin();
        String authResult = login ? ViewerApi.getSequenceMode(comicId) : "F";
        sendingInProgress = true;
        ViewerApi.requestPrevEpisode(comicId, episodeId, !rentComic ? authResult : "F", isRent, new ViewerApi.ViewerApiCallback() {
            @Override
            public void onSuccess(String code, String message, String body) {
                setNeedsRefresh(true);

                hideOverlay();
                start(selfRef, comicId, code, comicName, listRefresh, comicPush,
                        0, controlsVisible);
                sendingInProgress = false;


                ViewerResponseVO viewerVO = JsonParser.fromJson(body, ViewerResponseVO.class);

                if( viewerVO.isUsePresent()){

                    AppUtil.showMessage(getActivity(),viewerVO.getUsePresentNm()+" " +viewerVO.getUsePresentCnt() + "회 사용하였습니다.");
                }
            }

            @Override
            public void onError(String code, String message) {
                hideOverlay();

                needsReload = true;
                sendingInProgress = false;
                if (code.equals("login") || code.equals("401")) {
                    showLoginFragment(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String from) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                } else if (code.equals("error_non_activate_smart_auto") ||
                        code.equals("error_already_non_activate_smart_auto")
                ) {
                    needsReload = true;
                    ViewerApi.showSmartAutoDialog(getActivity(), getSupportFragmentManager(), code, message);
                } else {
                    if (ViewerApi.needsPayment(code)) {
                        showPaymentDialog(message, loginCallback, isRent, authResult, true);
                    } else if ("error_first_episode".equals(code)) {
                        // Reaching the first episode shows nothing.
                        return;
                    } else {
                        Toast.makeText(getActivity(), ViewerApi.errorMessage(code), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Spends one present ticket for the given episode through CommentApi and reports the result;
     * the overlay is hidden only on a null response or a parse failure.
     */
    private void usePresent(String presentComicId, String presentEpisodeId) {
        new CommentApi().useTicket(new ApiRequest.JsonResponseListener() {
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
                    // On success the refresh flag is raised; the purchase label is not changed
                    // here.
                    if (result.isResult()) {
                        AppUtil.showMessage(getActivity(), "소장권 1개를 사용하였습니다.");
                        setNeedsRefresh(true);
                    } else {
                        AppUtil.showMessage(selfRef, result.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while parsing is logged and swallowed.
                    Log.d("JSONException :: ", e.getMessage());
                    hideOverlay();
                }
            }
        }, presentComicId, presentEpisodeId);
    }


    /**
     * Fetches the viewer data for the current ids, sets the rental flags, binds the labels and
     * starts pagination; a returned code leads instead to the login dialog or an alert that closes
     * the viewer.
     */
    public void loadViewer() {
        showOverlayMessage(LayoutRes.loadingOverlay,getString(StringRes.loadingViewer),this);

        // The loading layout is shown for a fixed second and hidden by hideLoadingRunnable whether
        // or not the response has arrived.
        loadingLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideLoadingRunnable, 1000);

        viewerLoader = new ViewerDataLoader();
        viewerLoader.loadViewer(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                // The overlay is hidden before the null check, so a failed request leaves no
                // overlay behind.
                hideOverlay();
                if (response == null) {
                    return;
                }
                ViewerResponseVO result = JsonParser.fromJson(response.toString(), ViewerResponseVO.class);

                // Comic info is handed on before the response code is checked.
                setComicInfo(result.getViewerVO().getComic());
                viewerData = result.getViewerVO();
                // An empty or missing code means success.
                if (result.getCode() == null || "".equals(result.getCode())) {

                    // Rental flags: a non-rental comic clears both, a rental comic with an active
                    // rent sets both, and a rental comic without one sets only rentComic.
                    if (!viewerData.getComic().isRentComic()) {
                        isRent = false;
                        rentComic = false;
                    } else if (viewerData.getEpisode().getRentInfoVO().isRent()) {
                        isRent = true;
                        rentComic = true;
                    } else {
                        isRent = false;
                        rentComic = true;
                    }

                    // A purchased episode is never treated as rented, even in a rental comic.
                    if (viewerData.getComic().isPurchaseComicEpisode()) {
                        isRent = false;
                    }

                    // Labels are bound before pagination; setupTextLayout needs viewerData, which
                    // was set above.
                    bindViewerData();

                    setupTextLayout(selfRef);

                } else {
                    if ("login".equals(result.getCode())) {
                        // Logging in loads the viewer again; closing the login dialog without it
                        // finishes the activity.
                        showLoginFragmentWithStyledHandler(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String from) {
                                loadViewer();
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

                    // Any non-empty message is shown in an alert that finishes the activity when
                    // confirmed; for a login code this appears together with the login dialog.
                    if (!"".equals(result.getMessage())) {
                        AppUtil.showAlertDialog(RenewalVerticalTextViewerActivity.this, result.getMessage(), new DialogInterface.OnClickListener() {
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
     * Removes the six stored reader settings; the brightness and saved page index keys stay.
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
     * Shows the viewer guide until the guide_view_01 flag is set.
     */
    private void showGuideIfNeeded() {
        if (!AppPreferences.getInstance().getFlag("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Loads the stored reader settings into fields and views before the first load. Defaults are
     * the current contentText size, BON_GODIC, DEFAULT_LINE_SPACING, white, volume keys off and
     * day mode.
     */
    private void restoreSettings() {

        // The font size is stored in pixels, so the layout's own size serves as the default and is
        // converted to sp below.
        float fontSize = AppPreferences.getInstance().getFloat(
                "textviewer_font_size", contentText.getTextSize());

        int fontType = AppPreferences.getInstance().getInt(
                "textviewer_font_type", FontType.BON_GODIC.value);

        int lineSpacing = AppPreferences.getInstance().getInt(
                "textviewer_font_spacing", AppUtil.dpToPx(selfRef, BaseViewerActivity.DEFAULT_LINE_SPACING));

        int backColor = AppPreferences.getInstance().getInt(
                "textviewer_back_color", BackGroundColor.WHITE.value);

        boolean volumeMode = AppPreferences.getInstance().getBoolean(
                "textviewer_volume_mode", false);

        nightMode = AppPreferences.getInstance().getBoolean(
                "textviewer_night_mode", false);

        // An unknown stored color yields null here, which applyBackgroundColor treats as no color.
        backgroundColor = BackGroundColor.fromValue(backColor);
        applyBackgroundColor(selfRef, backgroundColor);

        volumeKeyScroll = volumeMode;
        volumeKeyIcon.setBackgroundResource(volumeMode ? DrawableRes.volumeOn
                : DrawableRes.volumeOff);

        this.lineSpacing = lineSpacing;

        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, fontSize));

        nightModePanel.setVisibility(nightMode ? View.VISIBLE : View.GONE);
        highlightModeButton(selfRef, nightMode ? nightModeButton
                : dayModeButton);

        // Called after the size and spacing are set so the button states match them.
        updateFontButtons();

        // Any stored number that is not 0 or 1 falls through to FREE_MYOUNGJO.
        if (FontType.BON_GODIC
                == FontType.fromValue(fontType)) {
            this.fontType = FontType.BON_GODIC;
            Typeface font = ResourcesCompat.getFont(selfRef, FontRes.bonGodic);
            contentText.setTypeface(font);
        } else if (FontType.FREE_GODIC
                == FontType.fromValue(fontType)) {
            this.fontType = FontType.FREE_GODIC;
            Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeGodic);
            contentText.setTypeface(font);
        } else {
            this.fontType = FontType.FREE_MYOUNGJO;
            Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeMyoungjo);
            contentText.setTypeface(font);
        }

        // Called with the raw lookup, so an unknown stored number highlights no font button.
        highlightFontOption(selfRef, FontType.fromValue(fontType));

    }

    /**
     * Hides the loading layout; posted one second after loadViewer shows it.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Created during field initialization on the main thread, so its runnables run on the main
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Loads the four slide animations and ties visibility to them: show animations make their view
     * visible and clickable when they start, hide animations make it gone and unclickable when
     * they end, so the view is seen during the whole slide.
     */
    private void initAnimations() {
        settingsShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.topShow);
        settingsHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.topHide);

        bottomBarHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottomHide);
        bottomBarShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.bottomShow);

        settingsShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // setBottomClickable covers settingsLayout, bottomBar, both episode buttons and
                // the page seek bar.
                setBottomClickable(true);
                settingsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        settingsHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setBottomClickable(false);
                settingsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        bottomBarHideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        bottomBarShowAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    private ImageView fontPanelToggle;

    /**
     * Sets up the window, reads the launch extras and the start page, binds every view and
     * listener, restores the settings, then loads the episode; restoreSettings runs before
     * loadViewer so the first pagination uses the stored font and spacing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 스크린샷 방지 설정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // FLAG_SECURE on the previous line blocks screenshots and screen recording; from API level
        // TIRAMISU the recents thumbnail is turned off too.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            setRecentsScreenshotEnabled(false);
        }

        setContentView(LayoutRes.activityVerticalTextViewer);

        glide = com.bumptech.glide.Glide.with(this);
        initViewerWindow(this);

        // Default spacing in pixels, later replaced by restoreSettings.
        lineSpacing = AppUtil.dpToPx(this, BaseViewerActivity.DEFAULT_LINE_SPACING);
        // 상위 화면 데이터 받아오기.
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        listRefresh = getIntent().getBooleanExtra("list_refresh", false);
        comicPush = getIntent().getBooleanExtra("comic_push", false);
        // start never puts this extra, so it is false after a restart through start until
        // loadViewer decides.
        isRent = getIntent().getBooleanExtra("is_rent", false);

        // A missing extra means the controls start visible.
        controllerShown = getIntent().getBooleanExtra("is_controller_show", true);
        // A nonzero (1-based) page index from the intent wins. Otherwise the position that finish() saved
        // for this comic and episode is used. A 0 in either place means the top.
        if (getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
            currentPage = getIntent().getIntExtra("textviewer_page_index", 0) - 1;
        }else {
            if (AppPreferences.getInstance().getSavedInt(
                    "textviewer_last_index" + comicId + episodeId, 0) != 0) {
                currentPage = AppPreferences.getInstance().getSavedInt(
                        "textviewer_last_index" + comicId + episodeId, 0);
            }
            AppPreferences.getInstance().getSavedInt(
                    "textviewer_last_index" + comicId + episodeId, 0);

        }
        settingsLayout = (RelativeLayout) findViewById(IdRes.settingsLayout);
        fontOptionsPanel = findViewById(IdRes.fontOptionsPanel);


        loadingLayout = findViewById(IdRes.loadingLayout);
        // Hidden until loadViewer shows it.
        loadingLayout.setVisibility(View.GONE);

        commentButton = findViewById(IdRes.commentButton);
        commentButton.setOnClickListener(topButtonListener);


        sequenceInfoButton = findViewById(IdRes.sequenceInfoButton);
        sequenceInfoButton.setOnClickListener(optionClickListener);
        optionsToggle = findViewById(IdRes.optionsToggle);
        optionsToggle.setOnClickListener(optionClickListener);
        fontPanelToggle = findViewById(IdRes.fontPanelToggle);
        fontPanelToggle.setOnClickListener(bottomClickListener);

        commentCountText = (TextView) findViewById(IdRes.commentCount);
        prevEpisodeIcon = (ImageView) findViewById(IdRes.prevEpisodeIcon);
        prevEpisodeText = (TextView) findViewById(IdRes.prevEpisodeText);
        episodeTitleText = (TextView) findViewById(IdRes.episodeTitle);
        episodeSubtitleText = (TextView) findViewById(IdRes.episodeSubtitle);


        bottomBar = (LinearLayout) findViewById(IdRes.bottomBar);
        // These get a listener with no matching branch, so taps on their background are consumed.
        bottomBar.setOnClickListener(optionClickListener);
        optionsPanel = (LinearLayout) findViewById(IdRes.optionsPanel);
        optionsPanel.setOnClickListener(optionClickListener);

        decreaseFontButton = (ImageView) findViewById(IdRes.decreaseFontButton);
        increaseFontButton = (ImageView) findViewById(IdRes.increaseFontButton);
        decreaseFontButton.setOnClickListener(optionClickListener);
        increaseFontButton.setOnClickListener(optionClickListener);
        increaseSpacingButton = (ImageView) findViewById(IdRes.increaseSpacingButton);
        decreaseSpacingButton = (ImageView) findViewById(IdRes.decreaseSpacingButton);
        increaseSpacingButton.setOnClickListener(optionClickListener);
        decreaseSpacingButton.setOnClickListener(optionClickListener);
        whiteBackgroundButton = (RelativeLayout) findViewById(IdRes.whiteBackgroundButton);
        greenBackgroundButton = (RelativeLayout) findViewById(IdRes.greenBackgroundButton);
        grayBackgroundButton = (RelativeLayout) findViewById(IdRes.grayBackgroundButton);
        darkBackgroundButton = (RelativeLayout) findViewById(IdRes.darkBackgroundButton);
        blackBackgroundButton = (RelativeLayout) findViewById(IdRes.blackBackgroundButton);
        whiteBackgroundCheck = (ImageView) findViewById(IdRes.whiteBackgroundCheck);
        grayBackgroundCheck = (ImageView) findViewById(IdRes.grayBackgroundCheck);
        greenBackgroundCheck = (ImageView) findViewById(IdRes.greenBackgroundCheck);
        darkBackgroundCheck = (ImageView) findViewById(IdRes.darkBackgroundCheck);
        blackBackgroundCheck = (ImageView) findViewById(IdRes.blackBackgroundCheck);
        resetButton = (ImageView) findViewById(IdRes.resetButton);
        modeRadioGroup = (RadioGroup) findViewById(IdRes.modeRadioGroup);
        nightModeButton = (RadioButton) findViewById(IdRes.nightModeButton);
        dayModeButton = (RadioButton) findViewById(IdRes.dayModeButton);
        bonGodicButton = (TextView) findViewById(IdRes.bonGodicButton);
        freeGodicButton = (TextView) findViewById(IdRes.freeGodicButton);
        freeMyoungjoButton = (TextView) findViewById(IdRes.freeMyoungjoButton);
        brightnessSeekBar = (SeekBar) findViewById(IdRes.brightnessSeekBar);
        nightModePanel = (LinearLayout) findViewById(IdRes.nightModePanel);
        volumeKeyButton = (LinearLayout) findViewById(IdRes.volumeKeyButton);
        volumeKeyIcon = (ImageView) findViewById(IdRes.volumeKeyIcon);

        volumeKeyButton.setOnClickListener(optionClickListener);

        getWindow().getAttributes();
        // Set before the listener is attached, so this default is neither stored nor applied;
        // without a stored value the window keeps the system brightness.
        brightnessSeekBar.setProgress(80);
        // -1 as the default tells whether a brightness was ever stored; a stored value is applied
        // to the window and to the seek bar.
        if (-1 != AppPreferences.getInstance().getInt(
                "textviewer_bright_index", -1)) {
            setScreenBrightness(AppPreferences.getInstance().getInt(
                    "textviewer_bright_index", 80));
            brightnessSeekBar.setProgress(AppPreferences
                    .getInstance().getInt("textviewer_bright_index", 80));
        }

        // Every change, by the user or by code, is stored and applied at once.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                AppPreferences.getInstance().putInt(
                        ("textviewer_bright_index"), progress);
                setScreenBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Its range and listener are set in layoutPages once the page count is known.
        pageSeekBar = (SeekBar) findViewById(IdRes.pageSeekBar);

        pageIndicatorText = (TextView) findViewById(IdRes.pageIndicator);

        // A tap on it while the controls show acts like the back key.
        LinearLayout panelBlocker = (LinearLayout) findViewById(IdRes.panelBlocker);


        bonGodicButton.setOnClickListener(optionClickListener);
        freeGodicButton.setOnClickListener(optionClickListener);
        freeMyoungjoButton.setOnClickListener(optionClickListener);

        nightModeButton.setOnClickListener(optionClickListener);
        dayModeButton.setOnClickListener(optionClickListener);

        whiteBackgroundButton.setOnClickListener(optionClickListener);
        greenBackgroundButton.setOnClickListener(optionClickListener);
        grayBackgroundButton.setOnClickListener(optionClickListener);
        darkBackgroundButton.setOnClickListener(optionClickListener);
        blackBackgroundButton.setOnClickListener(optionClickListener);
        resetButton.setOnClickListener(optionClickListener);



        prevEpisodeButton = (LinearLayout) findViewById(IdRes.prevEpisodeButton);
        nextEpisodeButton = (LinearLayout) findViewById(IdRes.nextEpisodeButton);

        initAnimations();

        // Initial visibility is set directly, without animation.
        if (!controllerShown) {
            settingsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }

        contentLayout = (RelativeLayout) findViewById(IdRes.contentLayout);

        ImageView modeSwitchIcon = (ImageView) findViewById(IdRes.modeSwitchIcon);
        TextView modeSwitchText = (TextView) findViewById(IdRes.modeSwitchText);

        modeSwitchButton = (RelativeLayout) findViewById(IdRes.modeSwitchButton);
        // The comment button and this switch share topButtonListener.
        modeSwitchButton.setOnClickListener(topButtonListener);



        purchaseText = (TextView) findViewById(IdRes.purchaseText);
        favoriteText = (TextView) findViewById(IdRes.favoriteText);
        likeText = (TextView) findViewById(IdRes.likeText);


        purchaseText.setOnClickListener(bottomClickListener);
        favoriteText.setOnClickListener(bottomClickListener);
        likeText.setOnClickListener(bottomClickListener);

        contentText = (TextView) findViewById(IdRes.contentText);

        // Default typeface until restoreSettings applies the stored one.
        Typeface font = ResourcesCompat.getFont(selfRef, FontRes.bonGodic);
        contentText.setTypeface(font);
        scrollView = (NestedScrollView) findViewById(IdRes.scrollView);

        pageContainer = (LinearLayout) findViewById(IdRes.pageContainer);
        // A tap on the page area toggles the controls with their slide animations.
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (controlsVisible) {
                    setControlsVisible(false);
                } else {
                    setControlsVisible(true);
                }

            }
        });


        restoreSettings();
        // Continues any pending smart auto payment; onActivityResult calls it again after a
        // charge.
        processSmartAutoPayment(selfRef, getSupportFragmentManager());
        panelBlocker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!controlsVisible){
                    return;
                }else{
                    onBackPressed();
                }

            }
        });

        // Loading runs last, after all views and settings exist.
        loadViewer();
        showGuideIfNeeded();
    }

    /**
     * Clears all five check marks, then sets the scroll background, the check mark, the text color
     * and the night panel tint for the chosen color: black text on white, gray and green, white
     * text on dark and black. Existing page rows keep their old color until layoutPages rebuilds
     * them.
     */
    private void applyBackgroundColor(final Activity activity, BackGroundColor input) {

        whiteBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.colorUnchecked));
        grayBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.colorUnchecked));
        greenBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.colorUnchecked));
        darkBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.colorUnchecked));
        blackBackgroundCheck.setBackground(activity.getResources().getDrawable(DrawableRes.colorUnchecked));

        if (BackGroundColor.WHITE == input) {
            scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.white));
            whiteBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightWhite));
        } else if (BackGroundColor.GRAY == input) {
            scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewerGray));
            grayBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightGray));
        } else if (BackGroundColor.GREEN == input) {
            scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewerGreen));
            greenBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.black));

            nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightGreen));
        } else if (BackGroundColor.DARK == input) {
            scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.viewerDark));
            darkBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.white));

            nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightDark));
        } else if (BackGroundColor.BLACK == input) {
            scrollView.setBackgroundColor(ContextCompat.getColor(selfRef, ColorRes.black));
            blackBackgroundCheck.setBackground(selfRef.getResources().getDrawable(DrawableRes.colorChecked));
            contentText.setTextColor(selfRef.getResources().getColor(ColorRes.white));

            nightModePanel.setBackgroundColor(selfRef.getResources().getColor(ColorRes.nightBlack));
        }
    }

    /**
     * Turns a 0 to 100 progress into a window brightness fraction; values under 10 become 0 and
     * values over 100 become 100, so 80 gives 0.8 and 5 gives 0.
     */
    private void setScreenBrightness(int brightness) {
        if (brightness < 100 / 10) {
            brightness = 0;
        } else if (brightness > 100) {
            brightness = 100;
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        float brightnessValue = (float) brightness / 100;
        layoutParams.screenBrightness = brightnessValue;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Resets all three font labels to white, then colors the chosen one; null leaves all of them
     * white.
     */
    private void highlightFontOption(final Activity activity, FontType fontType) {
        bonGodicButton.setTextColor(activity.getResources().getColor(ColorRes.white));
        freeGodicButton.setTextColor(activity.getResources().getColor(ColorRes.white));
        freeMyoungjoButton.setTextColor(activity.getResources().getColor(ColorRes.white));

        if (FontType.BON_GODIC == fontType) {
            bonGodicButton.setTextColor(selfRef.getResources().getColor(ColorRes.fontSelected));
        } else if (FontType.FREE_GODIC == fontType) {
            freeGodicButton.setTextColor(selfRef.getResources().getColor(ColorRes.fontSelected));
        } else if (FontType.FREE_MYOUNGJO == fontType) {
            freeMyoungjoButton.setTextColor(selfRef.getResources().getColor(ColorRes.fontSelected));
        }
    }

    /**
     * Marks the label as owned, which makes later purchase taps return early.
     */
    private void setPurchasedState() {
        purchaseText.setSelected(true);
        purchaseText.setText("소장중");
    }

    /**
     * Shows the chosen mode by swapping the backgrounds and text colors of both buttons and the
     * group; any other view changes nothing.
     */
    private void highlightModeButton(final Activity activity, final View v) {

        Drawable nightSelectedBg = getApplication().getResources().getDrawable(DrawableRes.nightModeSelected);
        Drawable daySelectedBg = getApplication().getResources().getDrawable(DrawableRes.dayModeSelected);
        Drawable nightGroupBg = getApplication().getResources().getDrawable(DrawableRes.modeGroupNight);
        Drawable dayGroupBg = getApplication().getResources().getDrawable(DrawableRes.modeGroupDay);


        if (v == nightModeButton) {
            nightModeButton.setBackground(nightSelectedBg);
            nightModeButton.setTextColor(activity.getResources().getColor(ColorRes.white));

            dayModeButton.setBackground(null);
            dayModeButton.setTextColor(activity.getResources().getColor(ColorRes.modeUnselected));
            modeRadioGroup.setBackground(nightGroupBg);
        } else if (v == dayModeButton) {
            dayModeButton.setBackground(daySelectedBg);
            dayModeButton.setTextColor(activity.getResources().getColor(ColorRes.white));

            nightModeButton.setBackground(null);
            nightModeButton.setTextColor(activity.getResources().getColor(ColorRes.modeUnselected));
            modeRadioGroup.setBackground(dayGroupBg);
        }
    }

    /**
     * Takes a 1-based page; 0, which offsetToPageIndex returns at the very top, is shown as page
     * 1.
     */
    private void updatePageIndicator(int pageIndex, int totalPages) {
        pageIndex = pageIndex==0? 1 : pageIndex;
        String pageInfo = String.format(getActivity().getResources().getString(StringRes.pageIndicatorFormat),
                String.valueOf(pageIndex),
                String.valueOf(totalPages));
        pageIndicatorText.setText(pageInfo);
    }


    // Splits the lines and images into screen-sized pages and records each page's height.
    private void layoutPages(final ArrayList<NoveViewerVO> pageItems) {
        // A background color can be chosen before pageItems exists; then only the overlay is
        // hidden.
        if (pageItems == null) {
            hideOverlay();
            return;
        }


        showOverlayMessage(LayoutRes.loadingOverlay,selfRef.getString(StringRes.loadingPages),selfRef);
        // The thread only posts the whole job back to the UI thread, because the views it builds
        // are attached to the visible hierarchy, which must happen there; the layout work itself
        // runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page height limit is the full display height in pixels.
                        Display display = selfRef.getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int height = size.y;
                        int width = size.x;

                        // Collects the built pages; pageCount comes from its size.
                        ArrayList<LinearLayout> pageList = new ArrayList<>();
                        LinearLayout layout = new LinearLayout(selfRef);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(lp);
                        layout.setOrientation(LinearLayout.VERTICAL);

                        // The old pages and heights are discarded together so pageOffsets stays in
                        // step with the container.
                        pageContainer.removeAllViews();
                        pageOffsets.clear();
                        // 15dp margin above and below each image.
                        int imageSpace = AppUtil.dpToPx(selfRef, 15);
                        // For BON_GODIC both margins of a row are 2dp smaller, so a row's space is
                        // lineSpacing minus 4dp; this value subtracts the same 4dp.
                        int fontAdjust = FontType.BON_GODIC == fontType ? AppUtil.dpToPx(selfRef, 4) : 0;
                        int totalHeight = 0;
                        for (int i = 0; i < pageItems.size(); i++) {
                            if (pageItems.get(i).isTextType()) {

                                // Every text row is counted at contentText's height, not at its
                                // own measured height.
                                int orgLineHeight = contentText.getHeight();
                                TextView txt = new TextView(selfRef);
                                txt.setLayoutParams(contentText.getLayoutParams());
                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.pxToSp(selfRef, contentText.getTextSize()));
                                txt.setText(pageItems.get(i).getText());

                                if(pageItems.get(i).isSetSpan()){
                                    if(Build.VERSION.SDK_INT>=21){
                                        // Rows marked by isSetSpan get negative letter spacing
                                        // proportional to their length (byte count in the default
                                        // charset plus twice the character count) and to the font
                                        // size relative to half the screen width, making the row
                                        // tighter.
                                        int length = pageItems.get(i).getText().toString().getBytes().length +pageItems.get(i).getText().toString().length()*2;
                                        float spanSize = ((float) (contentText.getTextSize()*2 / AppUtil.dpToPx(selfRef, width/2))*length)*-(float)(0.009);

                                        txt.setLetterSpacing(spanSize);
                                    }
                                }
                                // Rows have no font padding and hold one line each, so a row never
                                // wraps onto a second line.
                                txt.setIncludeFontPadding(false);
                                txt.setMaxLines(1);
                                if (fontType == FontType.FREE_MYOUNGJO) {
                                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeMyoungjo);
                                    txt.setTypeface(font);
                                } else if (fontType == FontType.FREE_GODIC) {
                                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.freeGodic);
                                    txt.setTypeface(font);
                                } else {
                                    Typeface font = ResourcesCompat.getFont(selfRef, FontRes.bonGodic);
                                    txt.setTypeface(font);
                                }

                                txt.setTextColor(contentText.getCurrentTextColor());

                                int nextHeight = totalHeight + orgLineHeight;
                                // A row is added while its slot still fits the screen height. With
                                // a 2000 pixel screen, 60 pixel rows, spacing 20 and no trim, each
                                // row counts 80: after 24 rows the total is 1920, row 25 needs
                                // 2000 and fits, and row 26 would need 2080 and starts a new page,
                                // so 25 rows fit.
                                if (height >= nextHeight + lineSpacing - fontAdjust) {
                                    layout.addView(txt);
                                    totalHeight = nextHeight + (lineSpacing - fontAdjust);
                                    // The last item closes the page with 30dp bottom padding that
                                    // is not counted in its height.
                                    if (i == pageItems.size() - 1) {
                                        layout.setPadding(0, 0, 0, AppUtil.dpToPx(selfRef, 30));
                                        pageContainer.addView(layout);
                                        pageList.add(layout);

                                        pageOffsets.add(totalHeight);
                                    }
                                } else {
                                    // The full page is stored with its height, and the row that
                                    // did not fit starts a new page counting one row slot.
                                    pageContainer.addView(layout);
                                    pageList.add(layout);

                                    pageOffsets.add(totalHeight);

                                    layout = new LinearLayout(selfRef);
                                    layout.setLayoutParams(lp);
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    layout.addView(txt);
                                    totalHeight = (orgLineHeight + lineSpacing - fontAdjust);
                                    if (i == pageItems.size() - 1) {

                                        layout.setPadding(0, 0, 0, AppUtil.dpToPx(selfRef, 30));
                                        pageContainer.addView(layout);
                                        pageList.add(layout);
                                        pageOffsets.add(totalHeight);
                                    }
                                }
                            } else {


                                int imageHeight;
                                int imageWidth;
                                // Images 500 pixels wide or more are scaled to the screen width
                                // minus both side margins, keeping their aspect ratio; smaller
                                // ones keep their pixel size. A 1000 by 1500 image on a 1080 pixel
                                // screen with 30 pixel margins becomes 1020 wide and 1500 * 1020 /
                                // 1000 = 1530 high.
                                if (500 <= pageItems.get(i).getImageWidth()) {
                                    int finalWidth = width - (imageSpace * 2);
                                    int finalHeight = (int) (pageItems.get(i).getImageHeight()
                                            * finalWidth / pageItems.get(i).getImageWidth());
                                    imageWidth = finalWidth;
                                    imageHeight = finalHeight;
                                } else {
                                    imageWidth = pageItems.get(i).getImageWidth();
                                    imageHeight = pageItems.get(i).getImageHeight();
                                }
                                final LinearLayout.LayoutParams layoutParams =
                                        new LinearLayout.LayoutParams(imageWidth, imageHeight);
                                layoutParams.topMargin = imageSpace;
                                layoutParams.bottomMargin = imageSpace;
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                ImageView imgView = new ImageView(selfRef);
                                imgView.setLayoutParams(layoutParams);

                                // Loaded without animation, with a placeholder drawable until the
                                // image arrives.
                                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> glideItem = glide.load(pageItems.get(i).getImageUrl());
                                glideItem.dontAnimate();

                                int holderId = DrawableRes.imagePlaceholder;
                                glideItem.placeholder(holderId);
                                glideItem.into(imgView);

                                int imgPageBottomSpace = AppUtil.dpToPx(selfRef, 60);
                                // Images use a limit 60dp smaller than text rows and count both
                                // margins; an image that does not fit starts a new page.
                                if (height - imgPageBottomSpace < totalHeight + imageHeight + imageSpace * 2) {

                                    pageContainer.addView(layout);
                                    pageList.add(layout);
                                    pageOffsets.add(totalHeight);

                                    layout = new LinearLayout(selfRef);
                                    layout.setLayoutParams(lp);
                                    layout.setOrientation(LinearLayout.VERTICAL);

                                    layout.addView(imgView);
                                    // On a new page only the image height is counted, without its
                                    // margins.
                                    totalHeight = imageHeight;
                                    if (i == pageItems.size() - 1) {

                                        pageContainer.addView(layout);
                                        pageList.add(layout);
                                        pageOffsets.add(totalHeight);
                                    }
                                } else {
                                    layout.addView(imgView);
                                    totalHeight += imageHeight + imageSpace * 2;
                                    // When the image is the first item on the page, one of its two
                                    // margins is taken back off the total.
                                    if (totalHeight == imageHeight + imageSpace * 2) {
                                        totalHeight = totalHeight - imageSpace;
                                    }
                                    if (i == pageItems.size() - 1) {


                                        layout.setPadding(0, 0, 0, imageSpace);
                                        pageContainer.addView(layout);
                                        pageList.add(layout);
                                        pageOffsets.add(totalHeight);
                                    }
                                }
                            }

                        }
                        // Seek bar positions are zero-based page indexes, so its maximum is one
                        // less than the page count.
                        pageCount = pageList.size();
                        pageSeekBar.setMax(pageCount - 1);


                        // A saved page beyond the new page count, for example after a larger font
                        // made fewer pages, is clamped to the last page.
                        if (currentPage > pageCount - 1) {
                            currentPage = pageCount - 1;
                        }

                        pageSeekBar.setProgress(currentPage);


                        // The indicator is 1-based.
                        updatePageIndicator(currentPage + 1, pageCount);

                        // Scrolling waits for the next layout pass so the new pages have their
                        // heights inside the scroll view.
                        pageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                pageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);



                                // Any exception from the scroll is ignored.
                                try {
                                    scrollView.scrollTo(0, pageIndexToOffset(currentPage));
                                } catch (Exception e) {

                                }
                                // Once the first scroll is done, removing the launch page extra
                                // lets the seek listener react; while the extra is nonzero, that
                                // listener ignores every progress change.
                                selfRef.getIntent().removeExtra("textviewer_page_index");
                            }
                        });

                        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                                // Seeking acts only while the controls show and no launch page is
                                // pending.
                                if(!controlsVisible){
                                    return;
                                }else if (selfRef.getIntent().getIntExtra("textviewer_page_index", 0) != 0) {
                                    return;
                                } else {
                                    updatePageIndicator(progress + 1, pageCount);
                                    // Scrolls to the top of the picked page.
                                    currentPage = progress;
                                    scrollView.scrollTo(0, pageIndexToOffset(progress));

                                }

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {


                                if(!controlsVisible){
                                    return;
                                }else if (!seekDragging) {
                                    // Marks a drag so the scroll events it causes are not fed back
                                    // into the seek bar.
                                    seekDragging = true;
                                }

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {


                                if(!controlsVisible){
                                    return;
                                }else if (seekDragging) {
                                    seekDragging = false;
                                }

                                // Ending a drag hides the controls.
                                setControlsVisible(false);
                            }
                        });

                        // Handles the bottom-of-episode gesture and hides the controls during a
                        // drag; it returns false so the scroll view still scrolls normally.
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_UP:
                                        // event.getY is relative to the scroll view, so any lift
                                        // inside it is positive.
                                        int scrollY = (int) event.getY() - 0;
                                        // A lift while already at the bottom first shows the hint
                                        // and sets bottomHintShown; the next lift there loads the
                                        // next episode. Leaving the bottom clears the hint in the
                                        // scroll listener.
                                        if (scrollY > 0 && atBottom) {
                                            if (bottomHintShown) {
                                                moveToNextEpisode();
                                                return false;
                                            }
                                            bottomHintShown = true;
                                            Toast.makeText(selfRef,
                                                    "스크롤을 한번 더 내리시면 다음화가 나옵니다.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        // A lift that ends exactly at the bottom also sets both
                                        // flags and shows the hint, so the next lift there moves
                                        // on.
                                        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
                                        int bottom = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                                        if (bottom == 0) {
                                            atBottom = true;
                                            bottomHintShown = true;
                                            Toast.makeText(selfRef,
                                                    "스크롤을 한번 더 내리시면 다음화가 나옵니다.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case MotionEvent.ACTION_DOWN:
                                        break;
                                    // Dragging the page hides the controls.
                                    case MotionEvent.ACTION_MOVE:
                                        setControlsVisible(false);
                                        break;
                                }
                                return false;
                            }
                        });
                        // Keeps the bottom flags and, while the controls are hidden, the page
                        // indicator, currentPage and the seek bar in step with the scroll
                        // position.
                        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // Skipped during a seek bar drag so it does not overwrite the
                                // chosen page.
                                if (seekDragging) {
                                    return;
                                }

                                // The content's bottom minus the visible bottom is zero only at
                                // the very end.
                                View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
                                int bottom = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

                                if (bottom == 0) {
                                    atBottom = true;
                                } else {
                                    atBottom = false;
                                    bottomHintShown = false;
                                }
                                if (!controlsVisible) {
                                    // Example with heights [1000, 900] and scrollY 1500: the page
                                    // index is 2, so the indicator shows 2, currentPage becomes 1
                                    // and the seek bar moves to 1; the seek listener ignores that
                                    // change because the controls are hidden.
                                    if(offsetToPageIndex(scrollY) <= pageCount){
                                        updatePageIndicator(offsetToPageIndex(scrollY), pageCount);
                                    }
                                    // Kept at 0 or above because positions at the top or past the
                                    // end map to 0.
                                    currentPage = Math.max(offsetToPageIndex(scrollY) - 1, 0);
                                    pageSeekBar.setProgress(offsetToPageIndex(scrollY)-1);
                                }
                            }
                        });

                        // The overlay shown at the start is hidden once the pages and listeners
                        // are in place.
                        hideOverlay();
                    }
                });
            }
        }).start();
    }


    /**
     * Called by the settings animations: with true when showing starts, with false when hiding
     * ends.
     */
    private void setBottomClickable(boolean isClick) {
        settingsLayout.setClickable(isClick);
        bottomBar.setClickable(isClick);
        settingsLayout.setClickable(isClick);
        prevEpisodeButton.setClickable(isClick);
        nextEpisodeButton.setClickable(isClick);
        pageSeekBar.setClickable(isClick);
    }


    /**
     * Greys out and makes unclickable the step buttons that would pass a limit, using the same
     * tests as the click handlers: font size against MIN_FONT_SIZE and MAX_FONT_SIZE in sp,
     * spacing against the next 6dp step and 50dp.
     */
    private void updateFontButtons() {

        // The minimum test comes first, so if both limits held only the decrease button would be
        // disabled.
        if (MIN_FONT_SIZE >= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
            decreaseFontButton.setImageResource(DrawableRes.minusDisabled);
            increaseFontButton.setImageResource(DrawableRes.plusEnabled);
            decreaseFontButton.setClickable(false);
            increaseFontButton.setClickable(true);
        } else if (MAX_FONT_SIZE <= AppUtil.pxToSp(selfRef, (int) contentText.getTextSize())) {
            decreaseFontButton.setImageResource(DrawableRes.minusEnabled);
            increaseFontButton.setImageResource(DrawableRes.plusDisabled);
            decreaseFontButton.setClickable(true);
            increaseFontButton.setClickable(false);
        } else {
            decreaseFontButton.setImageResource(DrawableRes.minusEnabled);
            increaseFontButton.setImageResource(DrawableRes.plusEnabled);
            decreaseFontButton.setClickable(true);
            increaseFontButton.setClickable(true);
        }

        // Decrease is disabled when one more 6dp step would reach 0 or below, for example at 5
        // pixels with one pixel per dp.
        if (lineSpacing <= 0 || lineSpacing - AppUtil.dpToPx(selfRef, 6) <= 0) {
            decreaseSpacingButton.setImageResource(DrawableRes.minusDisabled);
            increaseSpacingButton.setImageResource(DrawableRes.plusEnabled);
            decreaseSpacingButton.setClickable(false);
            increaseSpacingButton.setClickable(true);
        } else {
            if (lineSpacing >= AppUtil.dpToPx(selfRef, 50)) {
                decreaseSpacingButton.setImageResource(DrawableRes.minusEnabled);
                increaseSpacingButton.setImageResource(DrawableRes.plusDisabled);
                decreaseSpacingButton.setClickable(true);
                increaseSpacingButton.setClickable(false);
            } else {
                decreaseSpacingButton.setImageResource(DrawableRes.minusEnabled);
                increaseSpacingButton.setImageResource(DrawableRes.plusEnabled);
                decreaseSpacingButton.setClickable(true);
                increaseSpacingButton.setClickable(true);
            }
        }
    }

    /**
     * Shows or hides the top and bottom controls with slides; a call matching the current state
     * changes nothing except re-applying the bottom bar's enabled state.
     */
    private void setControlsVisible(boolean visible) {

        if (visible && !controlsVisible) {
            controlsVisible = true;
            // Any unfinished slide is stopped first so the new one starts from the current state.
            settingsLayout.clearAnimation();
            bottomBar.clearAnimation();
            settingsLayout.startAnimation(settingsShowAnimation);
            bottomBar.startAnimation(bottomBarShowAnimation);

        } else if (!visible && controlsVisible) {
            controlsVisible = false;
            settingsLayout.clearAnimation();
            bottomBar.clearAnimation();
            // Hiding also collapses the font and options panels, so they are closed when the
            // controls return.
            fontOptionsPanel.setVisibility(View.GONE);
            settingsLayout.startAnimation(settingsHideAnimation);
            bottomBar.startAnimation(bottomBarHideAnimation);
            optionsPanel.setVisibility(View.GONE);

        }
        bottomBar.setEnabled(controlsVisible);
    }

    /**
     * With volume-key scrolling on, both volume keys are consumed so they do not change the
     * volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (volumeKeyScroll) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Distance from the visible bottom to the content's bottom; zero means the end
                    // is showing.
                    int scrollEnd = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                            - (scrollView.getHeight() + scrollView.getScrollY());
                    if (scrollEnd == 0 && viewerData != null) {
                        // When the content is exactly as tall as the view, a press at the end
                        // scrolls instead of changing episode; otherwise a press at the end loads
                        // the next episode.
                        if (scrollView.getHeight() == scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                            scrollView.scrollTo(0, scrollView.getScrollY()
                                    + (pageHeight +
                                    lineSpacing
                                    - (fontPaddingAdjust * 2)) * 2);
                        } else {

                            moveToNextEpisode();
                        }
                    } else {
                        // Scrolls by two row slots: row height plus spacing minus both margin
                        // trims, times two; with 60 pixel rows, spacing 20 and no trim, that is
                        // 160 pixels.
                        scrollView.scrollTo(0, scrollView.getScrollY()
                                + (pageHeight +
                                lineSpacing
                                - (fontPaddingAdjust * 2)) * 2);
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // At the top, volume up loads the previous episode; elsewhere it scrolls back
                    // by the same two-row step.
                    if (scrollView.getScrollY() == 0 && viewerData != null) {

                        moveToPrevEpisode();
                    } else {

                        scrollView.scrollTo(0, scrollView.getScrollY()
                                - (pageHeight +
                                lineSpacing
                                - (fontPaddingAdjust * 2)) * 2);

                    }
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }

    /**
     * Fills the controls from viewerData: sequence state, title and subtitle, the purchase,
     * favorite and like labels, the comment state and the episode button listeners.
     */
    private void bindViewerData() {

        // Logged-out users always see sequence mode off.
        if (!AppController.getUserData().isLogin()) {
            sequenceInfoButton.setSelected(false);
        } else if (ViewerApi.getSequenceMode(comicId).equals("T")) {
            sequenceInfoButton.setSelected(true);
        } else {
            sequenceInfoButton.setSelected(false);
        }
        episodeTitleText.setText(viewerData.getEpisode().getEpisodeTitle());
        episodeSubtitleText.setText(viewerData.getEpisode().getEpisodeSubtitle());
        if(viewerData.getEpisode().isPurchase()){
            purchaseText.setSelected(true);
            purchaseText.setText("소장중");
        }else{
            purchaseText.setSelected(false);
            purchaseText.setText("영구소장하기");
        }
        if(viewerData.getComic().isFavoriteComic()){
            favoriteText.setSelected(true);
            favoriteText.setText("관심작품해제");
        } else {
            favoriteText.setSelected(false);
            favoriteText.setText("관심작품등록");
        }
        if (viewerData.getEpisode().isLikeComicEpisode()) {
            likeText.setSelected(true);
            likeText.setText(selfRef.getText(StringRes.likeOn));
        } else {
            likeText.setSelected(false);
            likeText.setText(selfRef.getText(StringRes.likeOff));
        }


        // Comments are available only when the data allows them and the package type is not
        // GOOGLE_PACKAGE.
        if (viewerData.isComment() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
            commentButton.setSelected(true);
            commentCountText.setText(String.valueOf(viewerData.getCommentCount()));
            commentCountText.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountText.setVisibility(View.GONE);
        }


        // The previous button gets its listener only when a previous episode exists, so otherwise
        // its taps do nothing; the next button is wired in every case.
        if (viewerData.isHasPrevEpisode()) {
            prevEpisodeIcon.setBackground(selfRef.getResources().getDrawable(DrawableRes.prevEpisodeEnabled));
            prevEpisodeText.setTextColor(selfRef.getResources().getColor(ColorRes.white));
            prevEpisodeButton.setOnClickListener(prevNextListener);
        }


        nextEpisodeButton.setOnClickListener(prevNextListener);

    }

    /**
     * Saves the reading position for this comic and episode before closing; being on the last page
     * saves 0 so the next visit starts at the top. With 5 pages, index 4 saves 0 and index 3 saves
     * 3; before any pages exist pageCount is 0, so 0 is saved.
     */
    @Override
    public void finish() {
        if ((pageCount - 1) <= currentPage) {
            AppPreferences.getInstance().putSavedInt(
                    "textviewer_last_index" + comicId + episodeId, 0);
        } else {
            AppPreferences.getInstance().putSavedInt(
                    "textviewer_last_index" + comicId + episodeId, currentPage);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * After a charge, any pending smart auto payment is processed again; after a successful charge
     * retry, the next episode request is repeated through the next button's listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHARGE) {
            processSmartAutoPayment(selfRef, getSupportFragmentManager());
        }
        if (requestCode == REQUEST_CHARGE_RETRY) {
            if (resultCode == Activity.RESULT_OK) {
                // callOnClick runs the listener directly even if the button is not clickable, and
                // does nothing if bindViewerData has not wired the button yet.
                nextEpisodeButton.callOnClick();
            }
        }
    }


}
