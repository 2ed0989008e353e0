package com.belnerix.bomtoon.lib.renewal.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.viewer.api.PurchaseDialog;
import com.belnerix.bomtoon.lib.renewal.viewer.data.PaymentResultVO;

import java.util.HashMap;
import java.util.Map;

/**
 * The older viewers' base: the episode shown (comic, episode, name, and whether the episode list must reload when
 * the viewer closes), the views and the purchase dialog the viewers share, the text viewers' size limits, and the
 * steps every viewer takes: the purchase popup of an episode that must be bought first (buy it, or charge coins:
 * the charge screen answers as request 1111), the reading guide, the "episode read" report on the last page.
 * The viewers name these steps differently; each name below is one of them.
 */
public class BaseViewerActivity extends BaseActivity {

    private static final String TAG = "BaseViewerActivity";

    /** Text size limits and default of the text viewers, in sp. */
    public static final int MIN_FONT_SIZE = 12;
    public static final int MAX_FONT_SIZE = 30;
    public static final int DEFAULT_FONT_SIZE = 18;
    public static final int MIN_TEXT_SIZE = MIN_FONT_SIZE;
    public static final int MAX_TEXT_SIZE = MAX_FONT_SIZE;
    public static final int DEFAULT_TEXT_SIZE = DEFAULT_FONT_SIZE;
    /** Default line spacing of the text viewers, in dp. */
    public static final int DEFAULT_LINE_SPACING = 10;
    public static final int DEFAULT_FONT_SPACING = DEFAULT_LINE_SPACING;

    /** Request code of the charge screen opened from the purchase popup; RESULT_OK retries the move. */
    public static final int REQUEST_CHARGE_RETRY = 1111;

    /** Opens an episode in a viewer of the implementing kind. */
    public interface EpisodeOpenListener {
        void onEpisodeOpen(Activity activity, String comicId, String episodeId, String comicName, boolean listRefresh,
                           boolean comicPush);
    }

    protected String comicId;
    protected String comicName;
    protected String episodeId;
    protected boolean listRefresh;
    protected boolean comicPush;
    protected ComicItemVO comicItem;
    protected android.view.View menuLayout;

    protected PurchaseDialog purchaseDialog;
    protected SeekBar pageSeekBar;
    protected SeekBar progressBar;
    protected LinearLayout prevEpisodeLayout;
    protected LinearLayout nextEpisodeLayout;
    protected RelativeLayout contentLayout;

    private Activity hostActivity;

    // ---- set-up and the host

    public void initBaseViewer(Activity activity) {
        hostActivity = activity;
    }

    public void setupViewerBase(Activity activity) {
        initBaseViewer(activity);
    }

    public void initViewerState(Activity activity) {
        initBaseViewer(activity);
    }

    public void initViewerWindow(Activity activity) {
        initBaseViewer(activity);
    }

    public void setupViewer(Activity activity) {
        initBaseViewer(activity);
    }

    public Activity getHostActivity() {
        return hostActivity != null ? hostActivity : this;
    }

    public Activity getActivityContext() {
        return getHostActivity();
    }

    public Activity getViewerActivity() {
        return getHostActivity();
    }

    public Activity getActivity() {
        return getHostActivity();
    }

    public Activity getCurrentActivity() {
        return getHostActivity();
    }

    public Activity getSelfActivity() {
        return getHostActivity();
    }

    // ---- whether the episode list reloads when the viewer closes (RESULT_OK)

    public void requestRefresh(boolean refresh) {
        listRefresh = refresh;
        setResult(refresh ? RESULT_OK : RESULT_FIRST_USER);
    }

    public void refreshViewer(boolean refresh) {
        requestRefresh(refresh);
    }

    public void refreshViewerState(boolean refresh) {
        requestRefresh(refresh);
    }

    public void setNeedsRefresh(boolean refresh) {
        requestRefresh(refresh);
    }

    public void setRefreshNeeded(boolean refresh) {
        requestRefresh(refresh);
    }

    public void notifyChanged(boolean refresh) {
        requestRefresh(refresh);
    }

    // ---- the comic shown

    public void updateComicInfo(ComicItemVO comic) {
        comicItem = comic;
        if (comic != null && comic.getComicId() != null) {
            comicId = comic.getComicId();
        }
    }

    public void setComicInfo(ComicItemVO comic) {
        updateComicInfo(comic);
    }

    public void setComic(ComicItemVO comic) {
        updateComicInfo(comic);
    }

    public void bindComic(ComicItemVO comic) {
        updateComicInfo(comic);
    }

    // ---- an episode that must be bought (or charged for) first

    /**
     * Shows the purchase popup that the server sent (a PaymentResultVO as JSON): its message and its buttons.
     * "episode" buys the episode (rented when isRent) with the auto-purchase flag, then opens it through the
     * listener and closes this viewer; "charge" opens the charge screen (request 1111); "cancel" closes the popup.
     */
    public void handlePurchaseResult(String paymentJson, final EpisodeOpenListener listener, final boolean isRent,
                                     final String smartAuto, final boolean refreshList) {
        showPaymentPopup(paymentJson, listener, isRent ? Globals.getInstance().rentEpisodeUrl()
                : Globals.getInstance().purchaseEpisodeUrl(), smartAuto, refreshList);
    }

    public void openEpisodeAfterPurchase(String paymentJson, EpisodeOpenListener listener, boolean isRent,
                                         String smartAuto, boolean refreshList) {
        handlePurchaseResult(paymentJson, listener, isRent, smartAuto, refreshList);
    }

    public void openPaidEpisode(String paymentJson, EpisodeOpenListener listener, boolean isRent, String smartAuto,
                                boolean refreshList) {
        handlePurchaseResult(paymentJson, listener, isRent, smartAuto, refreshList);
    }

    public void showPaymentDialog(String paymentJson, EpisodeOpenListener listener, boolean isRent, String smartAuto,
                                  boolean refreshList) {
        handlePurchaseResult(paymentJson, listener, isRent, smartAuto, refreshList);
    }

    /** The free series' popup (last episode, or an episode that needs the series pass), in the same form. */
    public void showEpisodeErrorDialog(String json, EpisodeOpenListener listener) {
        showPaymentPopup(json, listener, Globals.getInstance().freeSeriesPurchaseEpisodeUrl(), "F", true);
    }

    public void handleEpisodeLink(String json, EpisodeOpenListener listener) {
        showEpisodeErrorDialog(json, listener);
    }

    private void showPaymentPopup(String json, final EpisodeOpenListener listener, final String buyUrl,
                                  final String smartAuto, final boolean refreshList) {
        final PaymentResultVO payment = json == null ? null : JsonParser.fromJson(json, PaymentResultVO.class);
        if (payment == null || isFinishing()) {
            Toast.makeText(this, getString(StringRes.viewer_error_request), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = payment.getMessage() == null ? "" : payment.getMessage();
        builder.setMessage(Html.fromHtml(message));
        boolean hasButton = false;
        if (payment.getButtons() != null) {
            for (final PaymentResultVO.Buttons button : payment.getButtons()) {
                if (button.isBuyEpisode()) {
                    builder.setPositiveButton(button.getMessage(),
                            (dialog, which) -> buyAndOpen(payment, listener, buyUrl, smartAuto, refreshList));
                    hasButton = true;
                } else if (button.isChargePage()) {
                    builder.setNeutralButton(button.getMessage(), (dialog, which) -> openCharge());
                    hasButton = true;
                } else if (button.isCancelPopup()) {
                    builder.setNegativeButton(button.getMessage(), null);
                    hasButton = true;
                }
            }
        }
        if (!hasButton) {
            builder.setPositiveButton(StringRes.viewer_close, null);
        }
        builder.show();
    }

    private void buyAndOpen(final PaymentResultVO payment, final EpisodeOpenListener listener, String buyUrl,
                            String smartAuto, final boolean refreshList) {
        final String targetEpisode = payment.getEpisodeId() != null && !payment.getEpisodeId().isEmpty()
                ? payment.getEpisodeId() : episodeId;
        Map<String, String> params = new HashMap<>();
        String key = AppController.getUserData().getViewKey();
        params.put("auth_key", key == null ? "" : key);
        params.put("comic_id", comicId == null ? "" : comicId);
        params.put("episode_id", targetEpisode == null ? "" : targetEpisode);
        params.put("smart_auto", "T".equals(smartAuto) ? "T" : "F");
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, buyUrl, params,
                json -> {
                    if (json.optBoolean("result", false)) {
                        requestRefresh(true);
                        listener.onEpisodeOpen(getHostActivity(), comicId, targetEpisode, comicName, refreshList, comicPush);
                        finish();
                    } else {
                        String text = json.optString("message", "");
                        Toast.makeText(this, text.isEmpty() ? getString(StringRes.viewer_error_request) : text,
                                Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, getString(StringRes.viewer_error_request), Toast.LENGTH_SHORT).show()));
    }

    private void openCharge() {
        Intent intent = new Intent(this, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentChargeUrl());
        intent.putExtra("title", getString(StringRes.viewer_open_charge));
        startActivityForResult(intent, REQUEST_CHARGE_RETRY);
    }

    // ---- analytics

    public void logEvent(String event) {
        Log.i(TAG, "event " + event + " comic " + comicId + " episode " + episodeId);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }

    // ---- the last page: the episode counts as read

    public void onLastPageReached() {
        Map<String, String> params = new HashMap<>();
        String key = AppController.getUserData().getViewKey();
        params.put("auth_key", key == null ? "" : key);
        params.put("comic_id", comicId == null ? "" : comicId);
        params.put("episode_id", episodeId == null ? "" : episodeId);
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().viewerCompleteUrl(), params,
                json -> Log.d(TAG, "complete " + json), error -> Log.d(TAG, "complete failed")));
    }

    public void handleLastPage() {
        onLastPageReached();
    }

    public void onLastPageSelected() {
        onLastPageReached();
    }

    // ---- the reading guide, shown once ("guide_view_01")

    public void showViewerGuide(Activity activity) {
        AppPreferences.getInstance().putBoolean("guide_view_01", true);
        new AlertDialog.Builder(activity)
                .setTitle(StringRes.viewer_guide_title)
                .setMessage(StringRes.viewer_guide_message)
                .setPositiveButton(StringRes.viewer_close, null)
                .show();
    }
}
