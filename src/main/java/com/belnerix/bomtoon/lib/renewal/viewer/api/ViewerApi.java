package com.belnerix.bomtoon.lib.renewal.viewer.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.newcommon.data.WaitFreeInfo;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The viewers' calls to the older API (episode moves, purchase, favourite, like) and the per-comic auto-purchase
 * flag. Every answer is a JSON object {result, code, message, ...}: a true result goes to onSuccess(code, message,
 * answer) (for an episode move the code is the episode to open), anything else to onError and onFailure (the
 * callers implement one of the two). An answer whose code says the episode must be bought first carries the
 * purchase popup (a PaymentResultVO) and is handed on whole as the message (so is the free series' answer for
 * the last episode or an episode that needs the series pass). The episode lists open their popups here too (adult
 * verification, mixed comic, wait-free, series pass).
 */
public class ViewerApi {

    private static final String TAG = "ViewerApi";

    /** Code of an episode that can be bought with the coins the user has. */
    public static final String CODE_NEED_PURCHASE = "need_purchase";
    /** Code of an episode that costs more coins than the user has. */
    public static final String CODE_NEED_CHARGE = "coin";

    private static final String PREF_SMART_AUTO = "viewer_smart_auto_";

    /** The free series pass popup's button. */
    public interface FsPassCallback {
        void onPass();
    }

    public interface ViewerApiCallback {
        void onSuccess(String code, String message, String response);

        default void onError(String code, String message) {
        }

        default void onFailure(String code, String message) {
        }
    }

    /**
     * Image paths come from the server encoded (enc_images, enc_path): the Base64 (URL-safe or plain) of the
     * image's address. A value that is no Base64 is taken as the address itself.
     */
    public static String decodeImagePath(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            String path = new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
            if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/")) {
                return path;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "not encoded: " + encoded);
        }
        return encoded;
    }

    // ---- the per-comic auto-purchase ("sequence", "bookmark") flag, "T" or "F", kept on the device

    public static String getSmartAutoState(String comicId) {
        String flag = AppPreferences.getInstance().getString(PREF_SMART_AUTO + comicId);
        return "T".equals(flag) ? "T" : "F";
    }

    public static void updateSmartAuto(String comicId, String flag) {
        AppPreferences.getInstance().putString(PREF_SMART_AUTO + comicId, "T".equals(flag) ? "T" : "F");
    }

    public static String getAutoPurchaseState(String comicId) {
        return getSmartAutoState(comicId);
    }

    public static String getSequenceInfoFlag(String comicId) {
        return getSmartAutoState(comicId);
    }

    public static String getSequenceMode(String comicId) {
        return getSmartAutoState(comicId);
    }

    public static String getSequenceFlag(String comicId) {
        return getSmartAutoState(comicId);
    }

    public static String getBookmarkStatus(String comicId) {
        return getSmartAutoState(comicId);
    }

    public static void updateAutoPurchase(String comicId, String flag) {
        updateSmartAuto(comicId, flag);
    }

    public static void saveSequenceInfo(String comicId, String flag) {
        updateSmartAuto(comicId, flag);
    }

    public static void setSequenceMode(String comicId, String flag) {
        updateSmartAuto(comicId, flag);
    }

    public static void setSequenceFlag(String comicId, String flag) {
        updateSmartAuto(comicId, flag);
    }

    public static void setBookmark(String comicId, String flag) {
        updateSmartAuto(comicId, flag);
    }

    // ---- the hook each viewer runs before a request (it closes the soft keyboard)

    public static void prepareRequest(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideLoadingDialog(Activity activity) {
        prepareRequest(activity);
    }

    public static void recordViewing(Activity activity) {
        prepareRequest(activity);
    }

    public static void beforeRequest(Activity activity) {
        prepareRequest(activity);
    }

    public static void onViewerAction(Activity activity) {
        prepareRequest(activity);
    }

    public static void sendClickLog(Activity activity) {
        prepareRequest(activity);
    }

    public static void prepareViewer(Activity activity) {
        prepareRequest(activity);
    }

    public static void showPaymentProgress(Activity activity) {
        prepareRequest(activity);
    }

    // ---- the episode lists' popups

    /** An adult comic: the message, and the way to the adult verification (BaseActivity.startAdultAuth). */
    public static void showAuthMessage(final Activity activity, FragmentManager fragmentManager, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message == null || message.isEmpty() ? activity.getString(StringRes.viewer_adult_message) : message)
                .setPositiveButton(StringRes.viewer_adult_verify, (dialog, which) -> {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).startAdultAuth();
                    }
                })
                .setNegativeButton(StringRes.viewer_close, null)
                .show();
    }

    public static void showAdultMessage(Activity activity, FragmentManager fragmentManager, String message) {
        showAuthMessage(activity, fragmentManager, message);
    }

    public static void showAdultAuth(Activity activity, FragmentManager fragmentManager) {
        showAuthMessage(activity, fragmentManager, null);
    }

    public static void showAdultDialog(Activity activity, FragmentManager fragmentManager) {
        showAdultAuth(activity, fragmentManager);
    }

    /** A comic with mixed content: its name and the notice image. */
    public static void showMixedComicPopup(Activity activity, FragmentManager fragmentManager, String comicName, String imageUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        Glide.with(activity).load(imageUrl).into(image);
        new AlertDialog.Builder(activity)
                .setTitle(comicName)
                .setView(image)
                .setPositiveButton(StringRes.viewer_close, null)
                .show();
    }

    /** A wait-free comic: how often an episode can be read free and when the next one is. */
    public static void showWaitFreePopup(Activity activity, FragmentManager fragmentManager, WaitFreeInfo info) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        String text = activity.getString(StringRes.viewer_wait_free_format, String.valueOf(info.getPeriodHour()),
                info.getRemainDatetime() == null ? "" : info.getRemainDatetime());
        new AlertDialog.Builder(activity)
                .setTitle(StringRes.viewer_wait_free_title)
                .setMessage(text)
                .setPositiveButton(StringRes.viewer_close, null)
                .show();
    }

    public static void showWaitFreeDialog(Activity activity, FragmentManager fragmentManager, WaitFreeInfo info) {
        showWaitFreePopup(activity, fragmentManager, info);
    }

    /** An episode of the free series that needs the series pass: the button hands on to the callback. */
    public static void showFsPassDialog(Activity activity, FragmentManager fragmentManager, final FsPassCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(StringRes.viewer_fs_pass_message)
                .setPositiveButton(StringRes.viewer_fs_pass_buy, (dialog, which) -> callback.onPass())
                .setNegativeButton(StringRes.viewer_close, null)
                .show();
    }

    // ---- answer codes

    /** True for the codes that mean the episode must be bought (the message then holds the purchase popup). */
    public static boolean isSuccess(String code) {
        return CODE_NEED_PURCHASE.equals(code) || CODE_NEED_CHARGE.equals(code);
    }

    public static boolean isPaymentRequired(String code) {
        return isSuccess(code);
    }

    public static boolean isPurchaseRequired(String code) {
        return isSuccess(code);
    }

    public static boolean needsPayment(String code) {
        return isSuccess(code);
    }

    public static int getErrorMessageResId(String code) {
        if ("error_first_episode".equals(code)) {
            return StringRes.viewer_error_first_episode;
        } else if ("error_last_episode".equals(code)) {
            return StringRes.viewer_error_last_episode;
        } else if ("login".equals(code) || "401".equals(code)) {
            return StringRes.viewer_error_login;
        } else if ("error_not_found".equals(code)) {
            return StringRes.viewer_error_not_found;
        }
        return StringRes.viewer_error_request;
    }

    public static String getErrorMessage(String code) {
        return AppController.getInstance().getString(getErrorMessageResId(code));
    }

    public static String errorMessage(String code) {
        return getErrorMessage(code);
    }

    /**
     * The answer to an auto-purchase error: the server's message, and a way to the charge screen (its result comes
     * back to the viewer as request 1108).
     */
    public static void showErrorDialog(final Activity activity, FragmentManager fragmentManager, String code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ("error_non_activate_smart_auto".equals(code) || "error_already_non_activate_smart_auto".equals(code)) {
            new AlertDialog.Builder(activity)
                    .setMessage(message == null || message.isEmpty() ? activity.getString(StringRes.viewer_smart_auto_off) : message)
                    .setPositiveButton(StringRes.viewer_open_charge, (dialog, which) -> RenewalChargeActivity.startChargeActivity(activity))
                    .setNegativeButton(StringRes.viewer_close, null)
                    .show();
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage(message == null || message.isEmpty() ? getErrorMessage(code) : message)
                    .setPositiveButton(StringRes.viewer_close, null)
                    .show();
        }
    }

    public static void showSmartAutoDialog(Activity activity, FragmentManager fragmentManager, String code, String message) {
        showErrorDialog(activity, fragmentManager, code, message);
    }

    public static void showAutoPaymentError(Activity activity, FragmentManager fragmentManager, String code, String message) {
        showErrorDialog(activity, fragmentManager, code, message);
    }

    // ---- requests

    public static void openNextEpisode(String comicId, String episodeId, String smartAuto, boolean isRent, ViewerApiCallback callback) {
        moveEpisode(Globals.getInstance().comicGoNextEpisodeUrl(), comicId, episodeId, smartAuto, isRent, callback);
    }

    public static void openPrevEpisode(String comicId, String episodeId, String smartAuto, boolean isRent, ViewerApiCallback callback) {
        moveEpisode(Globals.getInstance().comicGoPrevEpisodeUrl(), comicId, episodeId, smartAuto, isRent, callback);
    }

    public static void requestNextEpisode(String comicId, String episodeId, String smartAuto, boolean isRent, ViewerApiCallback callback) {
        openNextEpisode(comicId, episodeId, smartAuto, isRent, callback);
    }

    public static void requestPrevEpisode(String comicId, String episodeId, String smartAuto, boolean isRent, ViewerApiCallback callback) {
        openPrevEpisode(comicId, episodeId, smartAuto, isRent, callback);
    }

    /** The free series' episode moves (no purchase). */
    public static void requestNextEpisode(String comicId, String episodeId, ViewerApiCallback callback) {
        moveEpisode(Globals.getInstance().goNextEpisodeUrl(), comicId, episodeId, "F", false, callback);
    }

    public static void requestPrevEpisode(String comicId, String episodeId, ViewerApiCallback callback) {
        moveEpisode(Globals.getInstance().goPrevEpisodeUrl(), comicId, episodeId, "F", false, callback);
    }

    private static void moveEpisode(String url, String comicId, String episodeId, String smartAuto, boolean isRent,
                                    final ViewerApiCallback callback) {
        Map<String, String> params = params(comicId);
        params.put("episode_id", episodeId);
        params.put("smart_auto", "T".equals(smartAuto) ? "T" : "F");
        params.put("is_rent", isRent ? "T" : "F");
        post(url, params, "episode_id", callback);
    }

    public static void purchaseWithCoin(Activity activity, String comicId, String episodeId, ViewerApiCallback callback) {
        Map<String, String> params = params(comicId);
        params.put("episode_id", episodeId);
        post(Globals.getInstance().purchaseEpisodeUrl(), params, "code", callback);
    }

    public static void purchaseEpisode(Activity activity, String comicId, String episodeId, ViewerApiCallback callback) {
        purchaseWithCoin(activity, comicId, episodeId, callback);
    }

    public static void requestSmartAutoPayment(Activity activity, String comicId, String episodeId, ViewerApiCallback callback) {
        purchaseWithCoin(activity, comicId, episodeId, callback);
    }

    /** onOff is "on" or "off". */
    public static void setFavorite(String onOff, String comicId, ViewerApiCallback callback) {
        Map<String, String> params = params(comicId);
        params.put("status", onOff);
        post(Globals.getInstance().comicSetFavoriteUrl() + comicId, params, "code", callback);
    }

    public static void updateFavorite(String onOff, String comicId, ViewerApiCallback callback) {
        setFavorite(onOff, comicId, callback);
    }

    public static void requestFavorite(String onOff, String comicId, ViewerApiCallback callback) {
        setFavorite(onOff, comicId, callback);
    }

    public static void setLike(String onOff, String comicId, String episodeId, ViewerApiCallback callback) {
        Map<String, String> params = params(comicId);
        params.put("episode_id", episodeId);
        params.put("status", onOff);
        post(Globals.getInstance().setLikeComicEpisodeUrl(), params, "code", callback);
    }

    private static Map<String, String> params(String comicId) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey() == null ? "" : AppController.getUserData().getViewKey());
        params.put("comic_id", comicId == null ? "" : comicId);
        return params;
    }

    private static void post(String url, Map<String, String> params, final String successCodeKey, final ViewerApiCallback callback) {
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params,
                json -> deliver(json, successCodeKey, callback),
                error -> {
                    String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
                    callback.onError(code, "");
                    callback.onFailure(code, "");
                }));
    }

    static void deliver(JSONObject json, String successCodeKey, ViewerApiCallback callback) {
        String code = json.optString("code", "");
        String message = json.optString("message", "");
        if (json.optBoolean("result", false)) {
            callback.onSuccess(json.optString(successCodeKey, ""), message, json.toString());
        } else {
            if (isSuccess(code) || "error_last_episode".equals(code) || "error_fs_comic_pass".equals(code)) {
                message = json.toString();
            }
            callback.onError(code, message);
            callback.onFailure(code, message);
        }
    }
}
