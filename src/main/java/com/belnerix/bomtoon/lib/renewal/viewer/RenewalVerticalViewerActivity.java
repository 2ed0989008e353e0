/*
 * Shows one episode as a vertically scrolling list of pages inside a zoomable layout, with sliding
 * top and bottom control bars, and moves the reader to neighbouring episodes. onCreate reads the
 * comic and episode from the intent extras, binds the views and listeners, and calls
 * loadViewerData. Its response sets the rent flags, then bindViewerData fills the controls and
 * initPages and setupViewerPages build the RecyclerView, seek bar wiring and scroll listener. The
 * fields controllerVisible, isReady, isRequesting, scrollGuard and limitToastShown are shared by
 * the click, scroll and seek listeners and gate what each may do. Opening another episode goes
 * through startViewerActivity, which starts a fresh instance, finishes this one and carries over
 * whether the bars are shown.
 */
package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.AnimRes;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.ColorRes;
import com.belnerix.bomtoon.lib.DrawableRes;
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
import com.belnerix.bomtoon.lib.renewal.episode.api.CommentApi;
import com.belnerix.bomtoon.lib.renewal.main.view.EndlessScrollListener;
import com.belnerix.bomtoon.lib.renewal.viewer.adapter.ViewerPageAdapter;
import com.belnerix.bomtoon.lib.renewal.viewer.api.PurchaseDialog;
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;
import com.belnerix.bomtoon.lib.renewal.viewer.data.ViewerResponseVO;
import com.belnerix.bomtoon.lib.renewal.viewer.loader.ViewerDataLoader;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.widget.zoom.ZoomableLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

/**
 * Much of the shared viewer state (comicId, episodeId, comicName, listRefresh, comicPush,
 * pageSeekBar, menuLayout, purchaseDialog, the request codes) is declared by the superclass and is
 * assigned in onCreate or used by the listeners below.
 */
public class RenewalVerticalViewerActivity extends BaseViewerActivity {
    private ImageView toggleControlsButton;
    private ImageView commentButton;

    private ImageView publicationIcon;
    private TextView publishLabel;
    private RelativeLayout forcePublishBanner;

    private TextView commentCountView;
    private TextView purchaseButton;
    private TextView favoriteButton;
    private TextView likeButton;
    private TextView pageIndicatorView;
    private ImageView autoPurchaseToggle;

    private LinearLayout contentLayout;
    private LinearLayout bottomControllerLayout;
    private RelativeLayout topControllerLayout;
    private RelativeLayout optionsPanel;
    private RelativeLayout loadingLayout;

    /**
     * False from bindViewerData until setupViewerPages has built the pages. purchaseClickListener
     * ignores prev/next taps while it is false, so no episode request starts before the viewer
     * data and page list exist.
     */
    private boolean isReady = false;
    /**
     * True while the user drags the page seek bar. The scroll listener then skips writing back to
     * the seek bar and indicator, so the drag is not fed into itself.
     */
    private boolean isSeeking = false;
    /**
     * Whether the top and bottom bars are shown or being shown. It is seeded from the
     * is_controller_show extra and afterwards changed only in setControlsVisible. Most control
     * listeners return early while it is false, and startViewerActivity passes it on so the next
     * episode opens in the same state.
     */
    private boolean controllerVisible = true;

    private RecyclerView recyclerView;
    private ViewerPageAdapter viewerAdapter;
    private EndlessScrollListener scrollListener;
    private ZoomableLayout zoomLayout;
    private LinearLayout rvWrapperLayout;

    private RequestManager requestManager;
    private ViewerDataLoader viewerRequest;

    private ImageView prevEpisodeBackground;
    private TextView prevEpisodeLabel;
    private LinearLayout prevEpisodeButton;
    private LinearLayout nextEpisodeButton;
    private TextView episodeTitleView;
    private TextView episodeSubtitleView;

    private ViewerResponseVO.ViewerVO viewerVo;
    private final Activity activity = RenewalVerticalViewerActivity.this;

    /**
     * Together with scrollGuard this makes reaching the bottom a two-step action: the first bottom
     * fling only shows a notice, and a later one requests the next episode. Both flags are cleared
     * when the list is scrolled back between top and bottom or when data is bound again.
     */
    private boolean limitToastShown = false;
    /**
     * Blocks re-entry into requestNextEpisode while one bottom fling is being handled. It is
     * released 300 ms after the notice, or right after a next-episode request has been sent.
     */
    private boolean scrollGuard = false;
    /**
     * Number of page images in the loaded episode, set in initPages. The seek listener compares it
     * with the progress to detect the last page.
     */
    private int pageCount = 0;
    private int currentPage;
    private boolean refreshRequired;
    /**
     * Sent with prev/next episode requests and recomputed from each response in loadViewerData.
     * startViewerActivity never puts the is_rent extra, so a viewer opened through it starts with
     * false until its data arrives.
     */
    private boolean isRent = false;

    private Animation showTopAnim;
    private Animation hideTopAnim;
    private Animation hideBottomAnim;
    private Animation showBottomAnim;
    private  boolean showController = false;

    // 대여 작품이면 자동충전 값을 항상 "F"로 보낸다.
    private boolean isRentAvailable = false;

    /**
     * Shared by the comment icon, the comment count and the force-publication banner. Each action
     * runs only when bindViewerData has marked the matching view selected. Comments need the
     * episode to allow them outside the Google package build, and the banner needs the episode to
     * have a publication viewer.
     */
    private final View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v == commentCountView || v == commentButton) && commentButton.isSelected()) {
                EpisodeCommentActivity.start(getHostActivity(), comicId, episodeId, comicName, "comic");
            }

            // 강제공개 배너에 들어간 이미지 클릭시.
            if ((v == forcePublishBanner) && publicationIcon.isSelected()) {
                // 다시안보기를 shown.
                AppPreferences.getInstance().putBoolean("pref_reminded_force_publication", true);

                // The reminder preference is written first. Then the publication viewer opens with
                // the same comic, episode and bar state, and this viewer is finished so it is no
                // longer on the back stack.
                RenewalPublicationViewerActivity.launchFromList(activity, comicId, episodeId,
                        comicName, listRefresh, controllerVisible);
                getHostActivity().finish();
            }
        }
    };

    /**
     * Handed to handlePurchaseResult to reopen an episode after a purchase. It ignores the
     * activity and listRefresh it receives and uses this viewer's own. Only comicId, episodeId,
     * comicName and comicPush are taken from the call.
     */
    private EpisodeOpenListener reloadCallback = new EpisodeOpenListener() {
        @Override
        public void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush) {
            RenewalVerticalViewerActivity.startViewerActivity(RenewalVerticalViewerActivity.this.activity, comicId, episodeId, comicName, RenewalVerticalViewerActivity.this.listRefresh, comicPush, controllerVisible);
        }
    };

    /**
     * Set while a prev/next episode request is in flight and cleared in both of its callbacks. It
     * is shared by the button path and requestNextEpisode so only one such request runs at a time.
     */
    private boolean isRequesting = false;

    /**
     * Bound to the previous and next episode buttons in bindViewerData. It asks the server to open
     * the neighbouring episode, passing the auto-charge flag, and on success replaces this viewer
     * with one for the episode id returned in the code.
     */
    private final View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isReady || viewerVo == null)
                return;

            ViewerApi.prepareRequest(activity);

            // Auto-charge flag for the request. It stays F for guests, and for logged-in users it
            // is the stored per-comic state; isRentAvailable still forces F in the calls below.
            String smart = "F";

            if (AppController.getUserData().isLogin()) {
                smart = ViewerApi.getSmartAutoState(comicId);
            }

            String finalSmart = smart;

            // The loading overlay goes up before the re-entry check below, and each callback hides
            // it again.
            showOverlayMessage(LayoutRes.loading_overlay, activity.getString(StringRes.loading_message), activity);

            if (v == prevEpisodeButton) {
                if (isRequesting) {
                    return;
                }

                isRequesting = true;

                // Example: on a rent comic isRentAvailable is true, so F is sent even when the
                // stored state is T. On a comic that is not a rent comic the stored state is sent
                // as is.
                ViewerApi.openPrevEpisode(comicId, episodeId, isRentAvailable ? "F" : finalSmart, isRent, new ViewerApi.ViewerApiCallback() {
                    @Override
                    public void onSuccess(String code, String message, String response) {
                        requestRefresh(true);

                        hideOverlay();

                        // The success code carries the id of the episode to open.
                        // startViewerActivity finishes this activity, so the present-usage message
                        // below is shown while it is closing.
                        startViewerActivity(activity, comicId, code, comicName, listRefresh, comicPush, controllerVisible);
                        isRequesting = false;

                        // When the response reports that a present was used, its name and use
                        // count are joined into a short message.
                        ViewerResponseVO viewerResponseVO = JsonParser.fromJson(response, ViewerResponseVO.class);

                        if (viewerResponseVO.isUsePresent()) {
                            String usePresentMsg = viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.";

                            AppUtil.showMessage(getHostActivity(), usePresentMsg);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        hideOverlay();
                        refreshRequired = true;
                        isRequesting = false;

                        // Error codes are checked in order. Login or 401 opens login with no
                        // follow-up, and the two auto-charge codes open the error dialog. A code
                        // ViewerApi.isSuccess accepts goes to handlePurchaseResult with the same
                        // auto-charge flag, and anything else becomes a toast.
                        if (code.equals("login") || code.equals("401")) {
                            showLoginFragment(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String name) {

                                }

                                @Override
                                public void onFailure(String errorMsg) {

                                }
                            });
                        } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                            refreshRequired = true;

                            ViewerApi.showErrorDialog(getHostActivity(), getSupportFragmentManager(), code, message);
                        } else if (ViewerApi.isSuccess(code)) {
                            handlePurchaseResult(message, reloadCallback, isRent, finalSmart, false);
                        } else {
                            Toast.makeText(getHostActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (v == nextEpisodeButton) {
                if (isRequesting) {
                    return;
                }

                isRequesting = true;

                // Same flow as the previous-episode branch, except that the overlay is hidden
                // before requestRefresh rather than after it.
                ViewerApi.openNextEpisode(comicId, episodeId, isRentAvailable ? "F" : finalSmart, isRent, new ViewerApi.ViewerApiCallback() {
                    @Override
                    public void onSuccess(String code, String message, String response) {
                        hideOverlay();

                        requestRefresh(true);

                        startViewerActivity(activity, comicId, code, comicName, listRefresh, comicPush, controllerVisible);
                        isRequesting = false;

                        ViewerResponseVO viewerResponseVO = JsonParser.fromJson(response, ViewerResponseVO.class);

                        if (viewerResponseVO.isUsePresent()) {
                            String usePresentMsg = viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.";

                            AppUtil.showMessage(getHostActivity(), usePresentMsg);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        hideOverlay();
                        refreshRequired = true;
                        isRequesting = false;

                        if (code.equals("login") || code.equals("401")) {
                            showLoginFragment(new BaseActivity.LoginCallback() {
                                @Override
                                public void onSuccess(String name) {

                                }

                                @Override
                                public void onFailure(String errorMsg) {

                                }
                            });
                        } else if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                            refreshRequired = true;

                            ViewerApi.showErrorDialog(getHostActivity(), getSupportFragmentManager(), code, message);
                        } else if (ViewerApi.isSuccess(code)) {
                            handlePurchaseResult(message, reloadCallback, isRent, finalSmart, false);
                        } else {
                            Toast.makeText(getHostActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the options toggle and the purchase, favorite and like buttons. Nothing runs while
     * controllerVisible is false, so taps on the bars while they slide out are ignored.
     */
    private final View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!controllerVisible)
                return;

            if (v == toggleControlsButton) {
                // The options panel only opens or closes while the top bar is visible.
                // setControlsVisible also closes it whenever the bars hide.
                if (optionsPanel.getVisibility() == View.GONE && topControllerLayout.getVisibility() == View.VISIBLE) {
                    optionsPanel.setVisibility(View.VISIBLE);
                } else if (optionsPanel.getVisibility() == View.VISIBLE && topControllerLayout.getVisibility() == View.VISIBLE) {
                    optionsPanel.setVisibility(View.GONE);
                }
            } else if (v == purchaseButton) {
                Log.d("textviewPurchaseButton", "소장");
                // A selected purchase button means the episode is already owned (see
                // bindViewerData and markPurchased), so taps then do nothing.
                if (!v.isSelected()) {
                    // Guests must log in first. After a successful login the viewer data is
                    // reloaded, which rebinds the purchase button to that user's ownership.
                    if (!AppController.getUserData().isLogin()) {
                        showLoginFragment(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String name) {
                                loadViewerData();
                                requestRefresh(true);
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });
                    } else {
                        final FragmentManager fm = getSupportFragmentManager();

                        if (viewerVo == null || viewerVo.getEpisode() == null) {
                            return;
                        }
                        // If a present can be used for this episode, a ticket is spent instead of
                        // showing the coin purchase dialog.
                        if (viewerVo.getEpisode().isUsablePresent()) {        //자유이용권 적용시
                            useOwnershipTicket(viewerVo.getComic().getComicId(), viewerVo.getEpisode().getEpisodeId());
                        } else {
                            // The fragment tag keeps a second purchase dialog from opening while
                            // one is already showing.
                            if (fm.findFragmentByTag("viwer_episode_purchase") != null)
                                return;

                            purchaseDialog = PurchaseDialog.create(getHostActivity(), LayoutRes.dialog_episode_purchase);
                            purchaseDialog.show(fm, "viwer_episode_purchase");
                            // The dialog's views are filled in through this callback once they
                            // exist: the title, the close and confirm buttons, and one detail row
                            // with the episode title and its coin price.
                            purchaseDialog.setOnViewCreatedListener(new PurchaseDialog.OnViewCreatedListener() {
                                @Override
                                public void onViewCreated(View view) {
                                    LinearLayout episodeInfoLayout = view.findViewById(IdRes.purchase_episode_info_layout);
                                    TextView episodeInfoTitle = view.findViewById(IdRes.purchase_title_text);
                                    TextView purchaseCta = view.findViewById(IdRes.purchase_confirm_button);
                                    ImageView closeButton = view.findViewById(IdRes.purchase_close_button);

                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            purchaseDialog.dismiss();
                                        }
                                    });

                                    purchaseCta.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ViewerApi.prepareRequest(activity);

                                            // Coin purchase of the current episode. On success the
                                            // dialog closes, the button switches to owned locally,
                                            // an event is logged, requestRefresh(true) runs and a
                                            // completion message is shown.
                                            ViewerApi.purchaseWithCoin(activity, comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                                                @Override
                                                public void onSuccess(String code, String message, String response) {
                                                    purchaseDialog.dismiss();
                                                    markPurchased();
                                                    logEvent("1.1 영구소장");
                                                    requestRefresh(true);
                                                    AppUtil.showMessage(getHostActivity(), "소장 완료");
                                                }

                                                @Override
                                                public void onError(String code, String message) {
                                                    if (code.equals("login") || code.equals("401")) {
                                                        showLoginFragment(new BaseActivity.LoginCallback() {
                                                            @Override
                                                            public void onSuccess(String name) {

                                                            }

                                                            @Override
                                                            public void onFailure(String errorMsg) {

                                                            }
                                                        });
                                                    } else {
                                                        // The auto-charge error codes close the purchase
                                                        // dialog before the error dialog opens, and
                                                        // refreshRequired is set.
                                                        if (code.equals("error_non_activate_smart_auto") || code.equals("error_already_non_activate_smart_auto")) {
                                                            refreshRequired = true;

                                                            purchaseDialog.dismiss();
                                                            ViewerApi.showErrorDialog(getHostActivity(), fm, code, message);
                                                        } else {
                                                            // A reply with both code and message empty is
                                                            // dropped without feedback. Otherwise a code
                                                            // ViewerApi.isSuccess accepts goes to
                                                            // handlePurchaseResult with auto-charge F, and any
                                                            // other code becomes a toast.
                                                            if(!message.equals("") || !code.equals("")) {
                                                                if (ViewerApi.isSuccess(code)) {
                                                                    handlePurchaseResult(message, reloadCallback, isRent, "F", false);
                                                                } else {
                                                                    Toast.makeText(getHostActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    final String purchaseTitle = getHostActivity().getResources().getString(StringRes.purchase_title_format);
                                    // purchase_title_format is filled with the comic name first
                                    // and the episode title second.
                                    episodeInfoTitle.setText(String.format(purchaseTitle, comicName, viewerVo.getEpisode().getEpisodeTitle()));

                                    View detailInfo = getHostActivity().getLayoutInflater().inflate(LayoutRes.item_purchase_episode_info, null);
                                    final String purchaseCoinTitle = getHostActivity().getResources().getString(StringRes.purchase_episode_title_format);
                                    String episodeTitle = String.format(purchaseCoinTitle, viewerVo.getEpisode().getEpisodeTitle());
                                    // The price label is the episode's free-coin value followed by
                                    // the coin word, so a value of 3 gives 3 and then that word.
                                    String episodePrice = viewerVo.getEpisode().getFreeCoin() + "코인";

                                    final TextView nameTextView = detailInfo.findViewById(IdRes.purchase_item_name_text);
                                    final TextView priceTextView = detailInfo.findViewById(IdRes.purchase_item_price_text);

                                    nameTextView.setText(episodeTitle);
                                    priceTextView.setText(episodePrice);

                                    episodeInfoLayout.addView(detailInfo);
                                }
                            });
                        }
                    }
                }
            } else if (v == favoriteButton) {
                ViewerApi.prepareRequest(activity);

                Log.d("textviewFavoriteButton", "관심");
                // The selected state mirrors whether the comic is a favorite, and the request asks
                // for the opposite. Only a successful reply flips the state and label and shows
                // the toast; an error leaves the button as it was.
                if (!v.isSelected()) {   // 보기  false 일때  favoriteButton  =  관심작품등록
                    ViewerApi.setFavorite("on", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String response) {
                            v.setSelected(true);
                            ((TextView) v).setText("관심작품해제");
                            requestRefresh(true);
                            Toast.makeText(activity, getResources().getString(StringRes.favorite_added_message), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {           //  favoriteButton  =  관심작품해제
                    ViewerApi.setFavorite("off", comicId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String response) {
                            v.setSelected(false);
                            ((TextView) v).setText("관심작품등록");
                            requestRefresh(true);
                            Toast.makeText(activity, getResources().getString(StringRes.favorite_removed_message), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                }
            } else if (v == likeButton) {
                // Like works the same way for this episode: selected means liked, and the state
                // changes only after the server confirms.
                if (!v.isSelected()) {
                    ViewerApi.setLike("on", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String response) {
                            v.setSelected(true);
                            ((TextView) v).setText(activity.getText(StringRes.like_selected_text));
                            Toast.makeText(activity, activity.getText(StringRes.like_added_message), Toast.LENGTH_SHORT).show();

                            requestRefresh(true);
                        }

                        @Override
                        public void onError(String code, String message) {

                        }
                    });
                } else {
                    ViewerApi.setLike("off", comicId, episodeId, new ViewerApi.ViewerApiCallback() {
                        @Override
                        public void onSuccess(String code, String message, String response) {
                            v.setSelected(false);
                            ((TextView) v).setText(activity.getText(StringRes.like_unselected_text));
                            Toast.makeText(activity, activity.getText(StringRes.like_removed_message), Toast.LENGTH_SHORT).show();

                            requestRefresh(true);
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
     * Attached to the auto-purchase toggle and to the bottom bar. A tap on the bottom bar matches
     * none of the branches, so the listener there only makes the bar take the click without acting
     * on it.
     */
    private final View.OnClickListener autoToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (prevEpisodeButton.equals(v) && !controllerVisible)
                return;

            if (nextEpisodeButton.equals(v) && !controllerVisible)
                return;

            // The toggle does nothing while the bars are hidden, and guests are sent to login
            // without changing it.
            if (v == autoPurchaseToggle) {

                if (!controllerVisible)
                    return;

                if (!AppController.getUserData().isLogin()) {
                    showLoginFragment(new BaseActivity.LoginCallback() {

                        @Override
                        public void onSuccess(String name) {

                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
                } else {
                    // Turning auto-purchase off happens at once and sends F. Turning it on first
                    // shows SequenceInfoDialog; only its second button selects the toggle and
                    // sends T, while the first just closes the dialog.
                    if (autoPurchaseToggle.isSelected()) {
                        autoPurchaseToggle.setSelected(false);
                        ViewerApi.updateSmartAuto(comicId, autoPurchaseToggle.isSelected() ? "T" : "F");
                    } else {
                        final FragmentManager fm = getSupportFragmentManager();
                        SequenceInfoDialog sequenceDialog = new SequenceInfoDialog();
                        sequenceDialog.setCancelable(true);
                        sequenceDialog.setButtons(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sequenceDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                autoPurchaseToggle.setSelected(true);
                                ViewerApi.updateSmartAuto(comicId, autoPurchaseToggle.isSelected() ? "T" : "F");
                                sequenceDialog.dismiss();
                            }
                        });
                        sequenceDialog.setDismissible(true);

                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(sequenceDialog, "SequenceInfo");
                        ft.commit();
                    }
                }
            }
        }
    };


    /**
     * Opens a fresh vertical viewer for the given episode and finishes fromAct, with the pending
     * transition set to none so the swap shows no animation. FLAG_ACTIVITY_FORWARD_RESULT passes
     * any result fromAct was expected to return on to the new activity. is_publication_comic is
     * false here and is_rent is not set.
     */
    public static void startViewerActivity(final Activity fromAct, String comicId, String episodeId, String comicName, boolean listRefresh, boolean comicPush, boolean isControllerShow) {
        Intent intent = new Intent(fromAct, RenewalVerticalViewerActivity.class);
        intent.putExtra("is_publication_comic", false);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("comic_name", comicName);
        intent.putExtra("list_refresh", listRefresh);
        intent.putExtra("comic_push", comicPush);
        intent.putExtra("is_controller_show", isControllerShow);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        fromAct.startActivity(intent);
        fromAct.overridePendingTransition(0, 0);
        fromAct.finish();
    }

    /**
     * Spends one ownership ticket on the episode. A null response or any exception while handling
     * it only hides the loading overlay. A false result shows the server message in an alert, and
     * a true result shows the usage message and calls requestRefresh(true).
     */
    private void useOwnershipTicket(String comicId, String episodeId) {
        new CommentApi().useTicket(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject response) {
                if (response == null) {
                    hideOverlay();
                } else {
                    try {
                        String jsonString = response.toString();
                        PaymentResultVO resultVO = JsonParser.fromJson(jsonString, PaymentResultVO.class);
                        Log.d("jsonString :: ", jsonString);
                        if (resultVO.isResult()) {
                            AppUtil.showMessage(getHostActivity(), "소장권 1개를 사용하였습니다.");
                            requestRefresh(true);
                        } else {
                            AppUtil.showAlert(activity, resultVO.getMessage());
                        }

                    } catch (Exception e) {
                        Log.d("JSONException :: ", e.getMessage());
                        hideOverlay();
                    }
                }
            }
        }, comicId, episodeId);
    }

    /**
     * Builds the page list for the loaded episode: a white RecyclerView inside a ZoomableLayout
     * placed in viewer_recycler_container, the page adapter, and a scroll listener that syncs the
     * indicator, seek bar and control bars. It then resets the seek bar, shows the loading layout
     * and schedules it to hide a second later.
     */
    private void setupViewerPages() {
        rvWrapperLayout = findViewById(IdRes.viewer_recycler_container);

        // A reload replaces the pages built earlier instead of stacking a second list.
        if (zoomLayout != null) {
            rvWrapperLayout.removeView(zoomLayout);
        }

        // RecyclerView 생성.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView = new RecyclerView(activity);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        recyclerView.setLayoutParams(lp);

        // RecyclerView를 ZoomableLayout에 추가.
        LinearLayout.LayoutParams zoomableLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The zoom container has its minimap off and zoom capped at 2.5 times.
        zoomLayout = new ZoomableLayout(getHostActivity());
        zoomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        zoomLayout.addView(recyclerView);
        zoomLayout.setLayoutParams(zoomableLayoutParams);
        zoomLayout.setMiniMapEnabled(false);
        zoomLayout.setMaxZoom(2.5f);
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        zoomLayout.setListner(new ZoomableLayout.OnZoomListener() {
            @Override
            public void onZoomChanged(float v, float v1, float v2) {

            }

            @Override
            public void onZoomEnded(float v, float v1, float v2) {

            }
        });

        rvWrapperLayout.addView(zoomLayout);

        // 디바이스 scroll 끔
        recyclerView.setNestedScrollingEnabled(false);

        // Given to the adapter, so a tap on a page flips the control bars between shown and
        // hidden.
        final View.OnClickListener pageTapListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerVisible) {
                    setControlsVisible(false);
                } else {
                    setControlsVisible(true);
                }
            }
        };

        // The adapter receives the viewer data, the comic id, the shared Glide request manager and
        // the list itself; getPageCount and isLoaded used below come from it.
        viewerAdapter = new ViewerPageAdapter(this, getSupportFragmentManager(), viewerVo, comicId, pageTapListener, requestManager, recyclerView);
        recyclerView.setAdapter(viewerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // scrollOffset holds the running vertical scroll distance in pixels since this
                // list was built.
                scrollOffset += dy;
                int index = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();

                int count = viewerAdapter.getPageCount();

                // While the seek bar is being dragged it drives the scroll, so reflecting the
                // scroll back to it is skipped.
                if (isSeeking)
                    return;

                // The indicator and seek bar follow the scroll only while the bars are hidden, and
                // positions past the last page are ignored. Example: with 12 pages and item 4
                // first visible, the indicator reads 5 of 12 and the seek bar moves to 4.
                if (controllerVisible || index > viewerAdapter.getPageCount() - 1)
                    return;

                updatePageIndicator(index + 1, viewerAdapter.getPageCount());
                // onProgressChanged returns while the bars are hidden, so this setProgress does
                // not scroll the list a second time.
                pageSeekBar.setProgress(index);
            }

            @Override
            public void onLoadMore(int totalItemsCount, int dx, RecyclerView view) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll states are ignored until the adapter reports that it has loaded.
                if (!viewerAdapter.isLoaded())
                    return;

                // canScrollVertically(-1) false means the list is at its top, and
                // canScrollVertically(1) false means it is at its bottom. Stopping at the top
                // shows the bars, and a fling settling at the bottom runs requestNextEpisode.
                // Scrolling in between hides the bars and clears both bottom-fling flags, so the
                // next arrival at the bottom shows the notice again.
                if (!recyclerView.canScrollVertically(-1)) {
                    // at top
                    if (!controllerVisible && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setControlsVisible(true);
                    }
                } else if (!recyclerView.canScrollVertically(1)) {
                    // at bottom
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        requestNextEpisode();
                    }
                } else {
                    // anywhere between top and bottom
                    if (controllerVisible) {
                        setControlsVisible(false);
                    }

                    limitToastShown = false;
                    scrollGuard = false;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The seek range is 0 to page count minus 1 and the indicator counts from 1. With 12 pages
        // the bar runs 0 to 11 and starts at 1 of 12.
        pageSeekBar.setMax(viewerAdapter.getPageCount() - 1);
        pageSeekBar.setProgress(0);
        updatePageIndicator(1, viewerAdapter.getPageCount());

        loadingLayout.setVisibility(View.VISIBLE);

        isReady = true;

        // The loading layout stays up for 1000 ms after setup, run through the activity's handler.
        handler.postDelayed(hideLoadingRunnable, 1000);
    }

    /**
     * Shows the viewer guide while the guide_view_01 preference is false.
     */
    private void showGuideIfNeeded() {
        if (!AppPreferences.getInstance().getBoolean("guide_view_01")) {
            showViewerGuide(this);
        }
    }

    /**
     * Loads the four bar animations and ties visibility to them. Show animations make their bar
     * visible and clickable as they start, and hide animations make it GONE only when they end, so
     * the slide-out is seen before the bar disappears.
     */
    private void initAnimations() {
        showTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.controller_top_show);
        hideTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.controller_top_hide);
        hideBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.controller_bottom_hide);
        showBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.controller_bottom_show);

        // The top bar's show start also turns on clickability of the bars, the prev/next buttons
        // and the seek bar. The hide-top end below turns it off again.
        showTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setControlsClickable(true);
                topControllerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topControllerLayout.setVisibility(View.GONE);
                setControlsClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomControllerLayout.setVisibility(View.GONE);
                bottomControllerLayout.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomControllerLayout.setVisibility(View.VISIBLE);
                bottomControllerLayout.setClickable(true);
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
     * After a charge screen returns, REQUEST_CHARGE reruns the smart auto-payment handling
     * whatever the result. REQUEST_CHARGE_RETRY with RESULT_OK replays a tap on the next-episode
     * button, which goes through purchaseClickListener. The two checks are independent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHARGE) {
            processSmartAutoPayment(RenewalVerticalViewerActivity.this, RenewalVerticalViewerActivity.this.getSupportFragmentManager());
        }
        if(requestCode == REQUEST_CHARGE_RETRY && resultCode == Activity.RESULT_OK){
            nextEpisodeButton.callOnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and screen recording of the viewer, and from API level
        // TIRAMISU the recents thumbnail is disabled as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        if (android.os.Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            setRecentsScreenshotEnabled(false);
        }

        setContentView(LayoutRes.activity_renewal_vertical_viewer);

        // The Glide request manager is bound to this activity's lifecycle and shared with the page
        // adapter.
        requestManager = Glide.with(this);

        initBaseViewer(RenewalVerticalViewerActivity.this);

        // Extras come from startViewerActivity or other callers. is_rent defaults to false and
        // is_controller_show to true, so a caller that omits the latter gets visible bars.
        comicId = getIntent().getStringExtra("comic_id");
        comicName = getIntent().getStringExtra("comic_name");
        episodeId = getIntent().getStringExtra("episode_id");
        listRefresh = getIntent().getBooleanExtra("list_refresh", false);
        comicPush = getIntent().getBooleanExtra("comic_push", false);
        isRent = getIntent().getBooleanExtra("is_rent", false);
        showController = getIntent().getBooleanExtra("is_controller_show", true);

        topControllerLayout = findViewById(IdRes.top_controller_layout);
        optionsPanel = findViewById(IdRes.options_panel_layout);
        loadingLayout = findViewById(IdRes.loading_layout);
        loadingLayout.setVisibility(View.GONE);

        commentButton = findViewById(IdRes.comment_button);
        commentButton.setOnClickListener(commentClickListener);
        autoPurchaseToggle = findViewById(IdRes.auto_purchase_toggle);
        autoPurchaseToggle.setOnClickListener(autoToggleListener);
        toggleControlsButton = findViewById(IdRes.toggle_controls_button);
        toggleControlsButton.setOnClickListener(controlClickListener);
        contentLayout = findViewById(IdRes.content_layout);

        commentCountView = findViewById(IdRes.comment_count_text);
        commentCountView.setOnClickListener(commentClickListener);

        prevEpisodeBackground = findViewById(IdRes.prev_episode_background);
        prevEpisodeLabel = findViewById(IdRes.prev_episode_label);

        episodeTitleView = findViewById(IdRes.episode_title_text);
        episodeSubtitleView = findViewById(IdRes.episode_subtitle_text);

        bottomControllerLayout = findViewById(IdRes.bottom_controller_layout);
        bottomControllerLayout.setOnClickListener(autoToggleListener);

        prevEpisodeButton = findViewById(IdRes.prev_episode_button);
        nextEpisodeButton = findViewById(IdRes.next_episode_button);

        // The bars are shown or hidden without animation at start, and controllerVisible is set to
        // match so setControlsVisible later toggles from the right state.
        if(!showController) {
            topControllerLayout.setVisibility(View.GONE);
            bottomControllerLayout.setVisibility(View.GONE);
            controllerVisible = false;
        } else {
            topControllerLayout.setVisibility(View.VISIBLE);
            bottomControllerLayout.setVisibility(View.VISIBLE);
            controllerVisible = true;
        }

        initAnimations();

        menuLayout = findViewById(IdRes.menu_layout);
        publicationIcon = findViewById(IdRes.publication_icon);
        publishLabel = findViewById(IdRes.publication_label);

        forcePublishBanner = findViewById(IdRes.force_publication_banner);
        forcePublishBanner.setOnClickListener(commentClickListener);

        purchaseButton = findViewById(IdRes.purchase_button);
        favoriteButton = findViewById(IdRes.favorite_button);
        likeButton = findViewById(IdRes.like_button);

        purchaseButton.setOnClickListener(controlClickListener);
        favoriteButton.setOnClickListener(controlClickListener);
        likeButton.setOnClickListener(controlClickListener);

        pageSeekBar = findViewById(IdRes.page_seek_bar);
        pageIndicatorView = findViewById(IdRes.page_indicator_text);

        // loadViewerData fills the controls and builds the pages from its response.
        loadViewerData();

        processSmartAutoPayment(activity, getSupportFragmentManager());

        // 툴바 클릭시 뒤로가기
        LinearLayout invisibleToolbar = findViewById(IdRes.back_button_layout);
        // The back area works only while the bars are shown.
        invisibleToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!controllerVisible) {
                    return;
                }

                onBackPressed();

            }
        });

        // 플로팅 컨트롤러 Seekbar
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek changes are ignored while the bars are hidden or before the adapter exists.
                // This also keeps the scroll listener's setProgress from scrolling the list back.
                if (!controllerVisible || viewerAdapter == null)
                    return;

                updatePageIndicator(progress + 1, viewerAdapter.getPageCount());

                // Example: with pageCount 12, reaching progress 11 calls onLastPageReached.
                if (pageCount - 1 == progress) {
                    onLastPageReached();
                }

                currentPage = progress;
                // Each progress step jumps the list straight to that page position.
                recyclerView.scrollToPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isSeeking is raised for the length of the drag. On release it is cleared and the
                // bars hide.
                if (!controllerVisible)
                    return;

                if (!isSeeking)
                    isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!controllerVisible)
                    return;

                if (isSeeking)
                    isSeeking = false;

                setControlsVisible(false);
            }
        });

        showGuideIfNeeded();
    }

    /**
     * Runs when a fling settles at the bottom of the page list. The first time it only shows the
     * scroll_next_episode_notice message and blocks further calls for 300 ms. A later arrival
     * requests the next episode directly, unless the list was first scrolled back into the middle.
     */
    private void requestNextEpisode() {
        if (scrollGuard) {
            return;
        }

        scrollGuard = true;

        if (!limitToastShown) {
            AppUtil.showMessage(getHostActivity(), getHostActivity().getString(StringRes.scroll_next_episode_notice));
            limitToastShown = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollGuard = false;
                }
            }, 300);
        } else {
            // If a request is already running, this returns with scrollGuard still set, so further
            // bottom flings are ignored until the list leaves the bottom.
            if (isRequesting) {
                return;
            }

            isRequesting = true;

            showOverlayMessage(LayoutRes.loading_overlay, activity.getString(StringRes.loading_message), activity);

            // Auto-charge here comes from the toggle's current state rather than the stored
            // per-comic value, and it is still forced to F when isRentAvailable is true.
            ViewerApi.openNextEpisode(comicId, episodeId, isRentAvailable ? "F" : autoPurchaseToggle.isSelected() ? "T" : "F", isRent, new ViewerApi.ViewerApiCallback() {
                @Override
                public void onSuccess(String code, String message, String response) {
                    hideOverlay();

                    requestRefresh(true);

                    startViewerActivity(activity, comicId, code, comicName, listRefresh, comicPush, controllerVisible);
                    isRequesting = false;

                    ViewerResponseVO viewerResponseVO = JsonParser.fromJson(response, ViewerResponseVO.class);

                    if (viewerResponseVO.isUsePresent()) {
                        String usePresentMsg = viewerResponseVO.getUsePresentNm() + " " + viewerResponseVO.getUsePresentCnt() + "회 사용하였습니다.";

                        AppUtil.showMessage(getHostActivity(), usePresentMsg);
                    }
                }

                @Override
                public void onError(String code, String message) {
                    hideOverlay();
                    isRequesting = false;

                    // Unlike the button path, refreshRequired is not set and the two auto-charge
                    // codes are handled apart. The already-inactive code opens the error dialog,
                    // and the other shows an alert.
                    if (code.equals("login") || code.equals("401")) {
                        showLoginFragment(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String name) {

                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });
                    } else if (ViewerApi.isSuccess(code)) {
                        handlePurchaseResult(message, reloadCallback, isRent, autoPurchaseToggle.isSelected() ? "T" : "F", false);
                    } else if (code.equals("error_already_non_activate_smart_auto")) {
                        ViewerApi.showErrorDialog(activity, getSupportFragmentManager(), code, message);
                    } else if (code.equals("error_non_activate_smart_auto")) {
                        AppUtil.showAlert(activity, "자동충전 실패");
                    } else {
                        Toast.makeText(getHostActivity(), ViewerApi.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // These are set once openNextEpisode returns. While the request is in flight,
            // isRequesting rather than scrollGuard keeps a second request out.
            limitToastShown = true;
            scrollGuard = false;
        }
    }

    /**
     * Marks the episode as owned in the UI after a coin purchase, matching what bindViewerData
     * shows for a purchased episode.
     */
    private void markPurchased() {
        purchaseButton.setSelected(true);
        purchaseButton.setText("소장중");
    }

    /**
     * Fills page_indicator_format with the 1-based page and the total as strings, for example 5
     * and 12.
     */
    private void updatePageIndicator(int index, int total) {

        String purchaseInfo = getHostActivity().getResources().getString(StringRes.page_indicator_format);

        String pageInfo = String.format(purchaseInfo, String.valueOf(index), String.valueOf(total));

        pageIndicatorView.setText(pageInfo);
    }

    /**
     * Sets the clickability of both bars, the prev/next buttons and the seek bar together. It is
     * called when the top show animation starts and when the top hide animation ends.
     */
    private void setControlsClickable(final boolean value) {
        topControllerLayout.setClickable(value);
        bottomControllerLayout.setClickable(value);

        topControllerLayout.setClickable(value);
        prevEpisodeButton.setClickable(value);
        nextEpisodeButton.setClickable(value);
        pageSeekBar.setClickable(value);
    }

    /**
     * Runs the slide animations only when the requested state differs from controllerVisible, so a
     * repeated call only refreshes the bottom bar's enabled state. controllerVisible changes
     * before the animation runs, so listeners see the new state at once.
     */
    private void setControlsVisible(final boolean value) {
        // 보이게할 때
        if (value && !controllerVisible) {
            controllerVisible = true;

            // Any slide still running on either bar is cleared before the opposite one starts.
            topControllerLayout.clearAnimation();
            bottomControllerLayout.clearAnimation();

            topControllerLayout.startAnimation(showTopAnim);
            bottomControllerLayout.startAnimation(showBottomAnim);
        }
        // 사라지게할 때
        else if (!value && controllerVisible) {
            controllerVisible = false;

            topControllerLayout.clearAnimation();
            bottomControllerLayout.clearAnimation();

            // Hiding also closes the options panel, so it starts closed the next time the bars
            // appear.
            optionsPanel.setVisibility(View.GONE);

            topControllerLayout.startAnimation(hideTopAnim);
            bottomControllerLayout.startAnimation(hideBottomAnim);
        }

        bottomControllerLayout.setEnabled(controllerVisible);
    }

    /**
     * Counts the page images and builds the list; does nothing when no viewer data is loaded.
     */
    private void initPages() {
        if (viewerVo == null)
            return;

        pageCount = viewerVo.getImageInfoVOS().size();

        setupViewerPages();
    }

    /**
     * Copies the loaded viewer data into the controls: the auto-purchase toggle, titles, purchase,
     * favorite and like states, comment access, the prev/next listeners and the publication icon.
     * It then clears isReady until setupViewerPages sets it, and resets the bottom-fling flags for
     * the new data.
     */
    private void bindViewerData() {

        // The toggle shows the stored per-comic auto-charge state only for logged-in users; guests
        // see it off.
        if (AppController.getUserData().isLogin()) {
            if (ViewerApi.getSmartAutoState(comicId).equals("T")) {
                autoPurchaseToggle.setSelected(true);
            } else {
                autoPurchaseToggle.setSelected(false);
            }
        } else {
            autoPurchaseToggle.setSelected(false);
        }

        episodeTitleView.setText(viewerVo.getEpisode().getEpisodeTitle());
        episodeSubtitleView.setText(viewerVo.getEpisode().getEpisodeSubtitle());

        if (viewerVo.getEpisode().isPurchase()) {
            purchaseButton.setSelected(true);
            purchaseButton.setText("소장중");
        } else {
            purchaseButton.setSelected(false);
            purchaseButton.setText("영구소장하기");
        }

        if (viewerVo.getComic().isFavoriteComic()) {
            favoriteButton.setSelected(true);
            favoriteButton.setText("관심작품해제");
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setText("관심작품등록");
        }

        if (viewerVo.getEpisode().isLikeComicEpisode()) {
            likeButton.setSelected(true);
            likeButton.setText(activity.getText(StringRes.like_selected_text));
        } else {
            likeButton.setSelected(false);
            likeButton.setText(activity.getText(StringRes.like_unselected_text));
        }

        // Comments are offered only when the episode allows them and the app is not the Google
        // package build. The selected state of commentButton set here is what commentClickListener
        // checks.
        if (viewerVo.isComment() && Globals.PackageType.GOOGLE_PACKAGE != AppController.getInstance().getPackageType()) {
            commentButton.setSelected(true);
            commentCountView.setText(String.valueOf(viewerVo.getCommentCount()));
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentButton.setSelected(false);
            commentCountView.setVisibility(View.GONE);
        }

        // Without a previous episode the button gets no listener here and keeps its inactive look.
        // The next button is bound whether or not a previous episode exists.
        if (viewerVo.isHasPrevEpisode()) {
            prevEpisodeBackground.setBackground(activity.getResources().getDrawable(DrawableRes.prev_episode_active_background));
            prevEpisodeLabel.setTextColor(activity.getResources().getColor(ColorRes.viewer_active_text));
            prevEpisodeButton.setOnClickListener(purchaseClickListener);
        }

        nextEpisodeButton.setOnClickListener(purchaseClickListener);

        // The selected state of publicationIcon is what lets a tap on the force-publication banner
        // open the publication viewer.
        if (viewerVo.isPublishViewer()) {
            publicationIcon.setSelected(true);
            publishLabel.setTextColor(getHostActivity().getResources().getColor(ColorRes.viewer_active_text));
        } else {
            publicationIcon.setSelected(false);
            publishLabel.setTextColor(getHostActivity().getResources().getColor(ColorRes.viewer_inactive_text));
        }

        isReady = false;
        limitToastShown = false;
        scrollGuard = false;
    }

    /**
     * Requests the viewer data for the current comic and episode. On a usable response it sets the
     * rent flags, binds the controls and builds the pages. It is called from onCreate and again
     * after a successful login, and each call replaces viewerRequest.
     */
    public void loadViewerData() {
        viewerRequest = new ViewerDataLoader();
        viewerRequest.load(new ApiRequest.JsonResponseListener() {
            @Override
            public void onResponse(int status, JSONObject response) {
                // A null response is dropped with nothing shown.
                if (response == null)
                    return;

                ViewerResponseVO vo = JsonParser.fromJson(response.toString(), ViewerResponseVO.class);

                // updateComicInfo and viewerVo are set from the response before its code is
                // checked, so they change even for error responses.
                updateComicInfo(vo.getViewerVO().getComic());

                viewerVo = vo.getViewerVO();

                // A non-empty code means the episode is not shown. Login opens the login dialog,
                // where success reloads and dismissing finishes the viewer. Any non-empty message
                // is shown in an alert whose button finishes the viewer, and the page list is not
                // built.
                if (vo.getCode() != null && !"".equals(vo.getCode())) {
                    if ("login".equals(vo.getCode())) {
                        showLoginFragmentWithStyledHandler(new BaseActivity.LoginCallback() {
                            @Override
                            public void onSuccess(String userId) {
                                loadViewerData();
                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        }, new LoginFragment.DismissListener() {
                            @Override
                            public void onDismiss(DialogInterface loginDialog) {
                                activity.finish();
                            }
                        });
                    }

                    if (!"".equals(vo.getMessage())) {
                        AppUtil.showAlertDialog(RenewalVerticalViewerActivity.this, vo.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                    return;
                }

                // Rent flags: a comic that is not a rent comic gives isRent and isRentAvailable
                // false. A rent comic whose episode rent info allows renting gives both true, and
                // one without it gives isRent false but isRentAvailable true. An individually
                // purchased comic episode then forces isRent false while keeping isRentAvailable.
                if (!viewerVo.getComic().isRentComic()) { // rent 작품인지 아닌지
                    isRent = false;
                    isRentAvailable = false;
                } else {
                    if (viewerVo.getEpisode().getRentInfoVO().isRent()) { // 무료열람 가능한지 아닌지
                        isRent = true;
                        isRentAvailable = true;
                    } else {
                        isRent = false;
                        isRentAvailable = true;
                    }
                }

                if (viewerVo.getComic().isPurchaseComicEpisode()) { // 개별작품소장 작품인지 아닌지
                    isRent = false;
                }

                // 만료된 작품
                if (viewerVo.isExpired()) {
                    // An expired episode hides the options toggle, but the rest of the viewer is
                    // still built.
                    toggleControlsButton.setVisibility(View.GONE);
                }

                contentLayout.setVisibility(View.VISIBLE);

                // bindViewerData must run before initPages because it clears isReady, which
                // setupViewerPages then sets again.
                bindViewerData();

                initPages();
            }
        }, String.valueOf(comicId), String.valueOf(episodeId));
    }

    @Override
    protected void onDestroy() {
        isReady = true;

        super.onDestroy();
    }

    private int scrollOffset = 0;

    /**
     * Created while the activity is being built on the main thread, so hideLoadingRunnable runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Hides the loading layout; posted one second after each page setup.
     */
    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {

            loadingLayout.setVisibility(View.GONE);
        }
    };
}
