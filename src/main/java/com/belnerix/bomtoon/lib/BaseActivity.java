package com.belnerix.bomtoon.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity;
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.network.request.FormRequest;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryResultVO;
import com.belnerix.bomtoon.lib.renewal.main.data.EventLotteryVO;
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity;
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity;
import com.belnerix.bomtoon.lib.util.BomtoonWebView;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.navercorp.nid.NaverIdLoginSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's base activity, that its screens extend (a different class from the current version's
 * lib.activity.BaseActivity). It holds the members that the older screens call: the loading panel and overlay,
 * the login dialog and the logins of the older API, logout, adult verification, and the starts of the older
 * screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** The answer of a login: onSuccess with the answer's result code, onFailure with its message. */
    public interface LoginCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public interface LogoutCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public interface JoinCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    /** A lottery event for the screen (onSuccess) or none (onNoResult). */
    public interface EventLotteryCallback {
        void onSuccess(EventLotteryVO lottery);

        void onNoResult();
    }

    /** The draw's answer: a win (onSuccess) or not, or a failed request (onFailure, with null). */
    public interface EventLotteryResultCallback {
        void onSuccess(EventLotteryResultVO result);

        void onFailure(EventLotteryResultVO result);
    }

    /** Login types kept under "login_type": 1 id, 2 Naver, 3 Google, 4 Facebook, 5 saved credentials. */
    public static final int LOGIN_TYPE_ID = 1;
    public static final int LOGIN_TYPE_NAVER = 2;
    public static final int LOGIN_TYPE_GOOGLE = 3;
    public static final int LOGIN_TYPE_FACEBOOK = 4;
    public static final int LOGIN_TYPE_SAVED = 5;

    public static final int REQUEST_ADULT_AUTH = 1004;
    public static final int REQUEST_CHARGE = 1108;

    /**
     * The screen's loading panel, that the screen sets after its layout.
     */
    protected RelativeLayout loadingLayout;

    private Dialog overlayDialog;
    private LoginCallback pendingAccountPage;
    private boolean accountPageLeft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppController.getInstance() != null) {
            AppController.getInstance().setCurrentActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.getInstance() != null) {
            AppController.getInstance().setCurrentActivity(this);
        }
        answerAccountPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pendingAccountPage != null) {
            accountPageLeft = true;
        }
    }

    @Override
    protected void onDestroy() {
        hideOverlay();
        super.onDestroy();
    }

    // ---- loading panel and overlay

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A modal overlay with the layout and its message (in the layout's overlay_message text, if it has one), over
     * the given activity, until hideOverlay. A second call replaces the first.
     */
    public void showOverlayMessage(int layoutRes, String message, Activity activity) {
        hideOverlay();
        Activity host = activity != null ? activity : this;
        if (host.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(host);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView text = dialog.findViewById(IdRes.overlay_message);
        if (text != null && message != null) {
            text.setText(message);
        }
        dialog.show();
        overlayDialog = dialog;
    }

    public void showProgressDialog(int layoutRes, String message, Activity activity) {
        showOverlayMessage(layoutRes, message, activity);
    }

    public void hideOverlay() {
        if (overlayDialog != null) {
            if (overlayDialog.isShowing()) {
                overlayDialog.dismiss();
            }
            overlayDialog = null;
        }
    }

    public void dismissProgressDialog() {
        hideOverlay();
    }

    /**
     * Starts the app again from its launcher on a new task (after a failure that leaves this screen unusable).
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent(this, RenewMainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    // ---- login

    public void showLoginFragment(LoginCallback callback) {
        showLoginDialog(callback, null, true);
    }

    /**
     * The login dialog; dismissible false keeps it open until a login or its close button.
     */
    public void showLoginFragmentWithFlag(LoginCallback callback, boolean dismissible) {
        showLoginDialog(callback, null, dismissible);
    }

    public void showLoginFragmentWithHandler(LoginCallback callback, LoginFragment.DismissListener dismissListener) {
        showLoginDialog(callback, dismissListener, true);
    }

    public void showLoginFragmentWithStyledHandler(LoginCallback callback, LoginFragment.DismissListener dismissListener) {
        showLoginDialog(callback, dismissListener, true);
    }

    public void showLoginPopup(LoginCallback callback, LoginFragment.DismissListener dismissListener) {
        showLoginDialog(callback, dismissListener, true);
    }

    public void requestLogin(LoginCallback callback) {
        showLoginDialog(callback, null, true);
    }

    /**
     * The login dialog under the tag "LOGIN", once: while one is showing, another call does nothing.
     */
    private void showLoginDialog(LoginCallback callback, LoginFragment.DismissListener dismissListener, boolean dismissible) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag("LOGIN") != null) {
            return;
        }
        LoginFragment dialog = new LoginFragment();
        dialog.setLoginCallback(callback);
        dialog.setDismissListener(dismissListener);
        dialog.setDismissible(dismissible);
        fm.beginTransaction().add(dialog, "LOGIN").commitAllowingStateLoss();
    }

    /**
     * Joining is a page of the service: it opens in the web screen, and when the user is back on this screen the
     * callback hears whether they are logged in then (onSuccess) or not (onFailure).
     */
    public void showJoinFragment(final JoinCallback callback) {
        openAccountPage(getString(StringRes.join_title), Globals.webUrl() + "/join", new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                callback.onSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Finding the password is a page of the service (join/auth_mobile_pw), answered as showJoinFragment answers.
     */
    public void showFindPasswordFragment(LoginCallback callback) {
        openAccountPage(getString(StringRes.find_password_title), Globals.getInstance().authMobilePwUrl(), callback);
    }

    private void openAccountPage(String title, String url, LoginCallback callback) {
        pendingAccountPage = callback;
        accountPageLeft = false;
        RenewalWebViewActivity.start(this, title, url);
    }

    /** The account page's answer, once this screen resumes after the page covered it. */
    private void answerAccountPage() {
        if (pendingAccountPage == null || !accountPageLeft) {
            return;
        }
        LoginCallback callback = pendingAccountPage;
        pendingAccountPage = null;
        accountPageLeft = false;
        if (AppController.getUserData().isLogin()) {
            callback.onSuccess("");
        } else {
            callback.onFailure("");
        }
    }

    /**
     * The login that the saved login type asks for (see RenewMainActivity.autoLogin); the listener hears whether
     * it succeeded, on the main thread. No saved login answers false at once.
     */
    public void autoLogin(Activity activity, final RenewMainActivity.AutoLoginListener listener) {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                if (listener != null) {
                    runOnUiThread(() -> listener.onResult(true));
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    runOnUiThread(() -> listener.onResult(false));
                }
            }
        };
        AppPreferences prefs = AppPreferences.getInstance();
        int loginType = prefs.getInt("login_type");
        String userId = prefs.getString("user_id", null);
        String userPw = prefs.getString("user_password", null);
        if (LOGIN_TYPE_ID == loginType && userId != null && userPw != null) {
            loginWithId(userId, userPw, callback);
        } else if (LOGIN_TYPE_FACEBOOK == loginType) {
            loginWithFacebook(callback);
        } else if (LOGIN_TYPE_GOOGLE == loginType) {
            loginWithGoogle(callback);
        } else if (LOGIN_TYPE_NAVER == loginType) {
            loginWithNaver(callback);
        } else if (LOGIN_TYPE_SAVED == loginType) {
            loginWithSavedCredentials(callback, userId, userPw);
        } else {
            callback.onFailure("");
        }
    }

    /**
     * The id login of the older API (login/app_login_proc); on success the id and password are kept for the
     * automatic login.
     */
    public void loginWithId(String userId, String userPw, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_pw", userPw);
        login(Globals.getInstance().appLoginProcUrl(), params, LOGIN_TYPE_ID, userId, userPw, callback);
    }

    /**
     * The login with the credentials kept by an earlier login (type 5); without them it fails.
     */
    public void loginWithSavedCredentials(LoginCallback callback, String userId, String userPw) {
        if (userId == null || userPw == null) {
            callback.onFailure("");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_pw", userPw);
        login(Globals.getInstance().appLoginProcUrl(), params, LOGIN_TYPE_SAVED, userId, userPw, callback);
    }

    /** With the Facebook SDK's current token, as the current version's facebookLogin signs in: its user id. */
    public void loginWithFacebook(LoginCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        loginWithSns("facebook", token != null ? token.getUserId() : null, LOGIN_TYPE_FACEBOOK, callback);
    }

    /** With the Google account signed in on the device, as the current version's googleLogin: its id. */
    public void loginWithGoogle(LoginCallback callback) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        loginWithSns("google", account != null ? account.getId() : null, LOGIN_TYPE_GOOGLE, callback);
    }

    /** With the Naver login's access token, as the current version's naverLogin. */
    public void loginWithNaver(LoginCallback callback) {
        loginWithSns("naver", NaverIdLoginSDK.getAccessToken(), LOGIN_TYPE_NAVER, callback);
    }

    /**
     * An SNS login of the older API (login/app_login_sns_proc) with the account that the sign-in SDK holds;
     * without one it fails.
     */
    private void loginWithSns(String snsType, String snsId, int loginType, LoginCallback callback) {
        if (snsId == null || snsId.isEmpty()) {
            callback.onFailure("");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sns_type", snsType);
        params.put("sns_id", snsId);
        login(Globals.getInstance().appLoginSnsProcUrl(), params, loginType, null, null, callback);
    }

    private void login(String url, Map<String, String> params, final int loginType, final String userId,
                       final String userPw, final LoginCallback callback) {
        params.put("device_id", BalconyApplication.instance.getDeviceId_2());
        params.put("version", BalconyApplication.instance.getAppVersion());
        params.put("store", AppController.getInstance().getStoreName());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, json -> {
            if (json.optBoolean("result", false)) {
                AppController.getUserData().updateLoginInfo(json);
                AppPreferences prefs = AppPreferences.getInstance();
                prefs.putInt("login_type", loginType);
                prefs.putBoolean("auto_login", true);
                if (userId != null) {
                    prefs.putString("user_id", userId);
                    prefs.putString("user_password", userPw);
                }
                AppController.getInstance().refreshUserInfo();
                AppController.getInstance().notifyUserInfoUpdated();
                callback.onSuccess(json.optString("result_cd", ""));
            } else {
                AppController.getUserData().setLoginState(false);
                callback.onFailure(json.optString("message", ""));
            }
        }, error -> callback.onFailure("")));
    }

    /**
     * The logout of the older API (login/logout); the user's data and the saved login are dropped either way the
     * server answers, and the callback hears whether the server took it.
     */
    public void logout(Activity activity, final LogoutCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().logoutUrl(), params, json -> {
            clearLogin();
            if (callback != null) {
                if (json.optBoolean("result", false)) {
                    callback.onSuccess(json.optString("message", ""));
                } else {
                    callback.onFailure(json.optString("message", ""));
                }
            }
        }, error -> {
            if (callback != null) {
                callback.onFailure("");
            }
        }));
    }

    /**
     * After the service page has closed the account: the same logout as logout.
     */
    public void withdraw(Activity activity, LogoutCallback callback) {
        logout(activity, callback);
    }

    private void clearLogin() {
        AppController.getUserData().setLogout();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putInt("login_type", 0);
        prefs.putBoolean("auto_login", false);
        prefs.remove("user_id");
        prefs.remove("user_password");
        AppController.getInstance().notifyUserInfoCleared();
    }

    // ---- adult verification (the service pages, answered through RenewalWebViewActivity.authListener)

    public void startAdultAuth() {
        startAdultAuthWithListener(null);
    }

    public void startAdultAuth(RenewalWebViewActivity.AdultAuthListener listener) {
        startAdultAuthWithListener(listener);
    }

    public void startAdultAuthWithListener(RenewalWebViewActivity.AdultAuthListener listener) {
        RenewalWebViewActivity.authListener = listener;
        openAdultPage(Globals.getInstance().adultCertifyUrl(), false);
    }

    public void startAdultAuthWithoutToolbar(RenewalWebViewActivity.AdultAuthListener listener) {
        RenewalWebViewActivity.authListener = listener;
        openAdultPage(Globals.getInstance().adultCertifyUrl(), true);
    }

    public void startSelfAdultAuth() {
        startSelfAdultAuthWithListener(null);
    }

    public void startSelfAdultAuthWithListener(RenewalWebViewActivity.AdultAuthListener listener) {
        RenewalWebViewActivity.authListener = listener;
        openAdultPage(Globals.getInstance().adultIndexMobileUrl(), false);
    }

    private void openAdultPage(String url, boolean hideToolbar) {
        Intent intent = new Intent(this, RenewalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(StringRes.adult_auth_title));
        intent.putExtra("is_hide_toolbar", hideToolbar);
        startActivityForResult(intent, REQUEST_ADULT_AUTH);
    }

    // ---- web pages

    public void openWebView(String url) {
        RenewalWebViewActivity.start(this, "", url);
    }

    public void openWebPage(String url) {
        RenewalWebViewActivity.start(this, "", url);
    }

    public void openWebPage(String url, String title) {
        RenewalWebViewActivity.start(this, title, url);
    }

    public void openTitledWebPage(String url, String title) {
        RenewalWebViewActivity.start(this, title, url);
    }

    public void openTitledWebPageAlt(String url, String title) {
        RenewalWebViewActivity.start(this, title, url);
    }

    /** The page's reload: the web screen reloads its page (RenewalWebViewActivity), others start again. */
    public void refreshCurrentPage() {
        recreate();
    }

    /**
     * An event's join page (event/{index}), titled with its name.
     */
    public void showEventJoin(int eventIndex, String title) {
        RenewalWebViewActivity.start(this, title, Globals.getInstance().eventUrl() + "/" + eventIndex);
    }

    // ---- charge

    public void openChargePage() {
        RenewalChargeActivity.startChargeActivity(this);
    }

    public void openChargePageWithTitle(Activity activity, String title) {
        RenewalChargeActivity.startChargeActivityWithTitle(activity, title);
    }

    public void openChargePageWithFlag(Activity activity) {
        RenewalChargeActivity.startChargeActivity(activity);
    }

    /** The charge screen on the given page (charge url) and title. */
    public void startChargeActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", url != null && !url.isEmpty() ? url : Globals.getInstance().paymentChargeUrl());
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, REQUEST_CHARGE);
    }

    public static void launchChargePage(Activity activity, String title) {
        RenewalChargeActivity.startChargeActivityWithTitle(activity, title);
    }

    /**
     * After the charge screen: the user's coins and the smart automatic payment state are read again from the
     * older API (payment/check_my_smart_auto), and its message, if any, is shown.
     */
    public void processSmartAutoPayment(final Activity activity, FragmentManager fragmentManager) {
        if (!AppController.getUserData().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().checkMySmartAutoUrl(), params, json -> {
            if (json.has("smart_auto")) {
                AppController.getUserData().setSmartAuto(json.optString("smart_auto"));
            }
            String message = json.optString("message", "");
            if (!message.isEmpty() && !activity.isFinishing()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            AppController.getInstance().refreshUserInfo();
        }, error -> {
        }));
    }

    // ---- the older screens

    /** The older main screen, over the screens above it. */
    public void openMainRenew() {
        Intent intent = new Intent(this, RenewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void openEpisodeList(Activity activity, String comicId) {
        RenewalEpisodeListActivity.startEpisodeList(activity, comicId, "");
    }

    public void openEpisodeListWithIndex(Activity activity, String comicId, int episodeIndex) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicId);
        intent.putExtra("category_name", "");
        intent.putExtra("comic_index", String.valueOf(episodeIndex));
        activity.startActivityForResult(intent, 1001);
    }

    public void openEpisodeListWithIndexAndCategory(Activity activity, String comicId, String episodeIndex, String categoryName) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("comic_index", episodeIndex);
        activity.startActivityForResult(intent, 1001);
    }

    public void openFreePublishEpisodeList(Activity activity, String comicKey) {
        FreePublishEpisodeListActivity.start(activity, comicKey, "");
    }

    public void openFreePublishEpisodeListWithCategory(Activity activity, String comicKey, String categoryName) {
        FreePublishEpisodeListActivity.start(activity, comicKey, categoryName);
    }

    /**
     * The episode list from a hot clip, opening the clip's episode in the viewer it needs.
     */
    public void openHotclipEpisodeList(Activity activity, String comicId, String episodeId, String categoryName,
                                       boolean textViewer, boolean publishViewer) {
        Intent intent = new Intent(activity, RenewalEpisodeListActivity.class);
        intent.putExtra("comic_key", comicId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("comic_index", episodeId);
        intent.putExtra("is_from_hotclip", true);
        intent.putExtra("content_type", textViewer);
        intent.putExtra("publish_viewer", publishViewer);
        activity.startActivityForResult(intent, 1001);
    }

    /** A comic list page (type 101, the list that the link names). */
    public void openComicList(String link) {
        RenewalComicListActivity.start(this, "", 101, link);
    }

    public void openSaleFreeListIfAvailable() {
        if (!isFinishing()) {
            RenewalSaleFreeListActivity.start(this, getString(StringRes.sale_free_list_title), "");
        }
    }

    public void openPdsPickList(Activity activity, int pickSetType, int selectedPickIndex) {
        RenewalMainPdsPickListActivity.start(activity, "", pickSetType, selectedPickIndex);
    }

    public void openSearchWithText(int index, String text) {
        SearchActivity.launch(this, text);
    }

    public void openCouponBox() {
        if (!AppController.getUserData().isLogin()) {
            showLoginFragment(new LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    startActivity(new Intent(BaseActivity.this, CouponActivity.class));
                }

                @Override
                public void onFailure(String message) {
                }
            });
            return;
        }
        startActivity(new Intent(this, CouponActivity.class));
    }

    /** The gift box page (my/present), after a login when the user isn't logged in. */
    public void openGiftList() {
        RenewalWebViewActivity.startWithOptions(this, getString(StringRes.gift_box_title),
                Globals.getInstance().myPresentUrl(), true, true, false, false);
    }

    public void openGiftListWithLogin(final Activity activity) {
        if (AppController.getUserData().isLogin()) {
            openGiftList();
            return;
        }
        showLoginFragment(new LoginCallback() {
            @Override
            public void onSuccess(String message) {
                openGiftList();
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public void openLeftMenu() {
        startActivity(new Intent(this, LeftMenuActivity.class));
    }

    public void openSetting(Activity activity) {
        RenewalSettingActivity.start(activity);
    }

    public void openSettings() {
        RenewalSettingActivity.start(this);
    }

    /** The logged-out left menu's hidden entries, after a login: the gift box and the coupon box (the other
     *  logged-out menu's rows in the same places). */
    public void openHiddenMenuOne() {
        openGiftList();
    }

    public void openHiddenMenuTwo() {
        openCouponBox();
    }

    public void openQuickMenu() {
        openQuickMenuPage(0);
    }

    public void openQuickMenu(int pageIndex) {
        openQuickMenuPage(pageIndex);
    }

    public void openQuickMenuPage(int pageIndex) {
        Intent intent = new Intent(this, QuickMenuActivity.class);
        intent.putExtra("quick_page_index", pageIndex);
        startActivity(intent);
    }

    public void openQuickMenuRent() {
        Intent intent = new Intent(this, QuickMenuActivity.class);
        intent.putExtra("quick_page_index", 0);
        intent.putExtra("quick_page_rent", true);
        startActivity(intent);
    }

    /**
     * A bridge action of a service page (AndroidBridgeAction, with a wvcall's type, ivalue, keyName and urlString):
     * opened through the wvcall table (BomtoonWebView.openTarget); a type it leaves to the page does nothing.
     */
    public void handleMenuAction(int type, int value, String keyName, String urlString) {
        try {
            BomtoonWebView.openTarget(this, new JSONObject().put("type", type).put("ivalue", value)
                    .put("keyName", keyName).put("urlString", urlString), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The episode list's first-visit guide, once (the flag "guide_epi_01" that the lists read). */
    public void showEpisodeGuide01(Activity activity) {
        AppPreferences prefs = AppPreferences.getInstance();
        if (prefs.getBoolean("guide_epi_01")) {
            return;
        }
        prefs.putBoolean("guide_epi_01", true);
        new AlertDialog.Builder(activity)
                .setMessage(StringRes.episode_guide_message)
                .setPositiveButton(StringRes.confirm, (DialogInterface dialog, int which) -> dialog.dismiss())
                .show();
    }

    /** The episode list's second guide (how to buy and rent), each time it is asked for. */
    public void showEpisodeGuide02(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(StringRes.episode_guide2_message)
                .setPositiveButton(StringRes.confirm, (DialogInterface dialog, int which) -> dialog.dismiss())
                .show();
    }

    // ---- lottery events (event/checkLottery, then the lottery's own url)

    public void requestEventLottery(String eventCode, final EventLotteryCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("event_code", eventCode);
        params.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST,
                Globals.getInstance().checkLotteryUrl(), params, json -> {
            EventLotteryVO lottery = JsonParser.fromJson(json.toString(), EventLotteryVO.class);
            if (lottery != null && lottery.isEvent()) {
                callback.onSuccess(lottery);
            } else {
                callback.onNoResult();
            }
        }, error -> callback.onNoResult()));
    }

    public void requestEventLotteryResult(String url, final EventLotteryResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth_key", AppController.getUserData().getViewKey());
        AppController.getInstance().addToRequestQueue(new FormRequest(Request.Method.POST, url, params, json -> {
            EventLotteryResultVO result = JsonParser.fromJson(json.toString(), EventLotteryResultVO.class);
            if (result != null && result.isEvent()) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }, error -> callback.onFailure(null)));
    }

    /**
     * The Play Store version's charge guide, shown in place of the web charge page that it doesn't open: a
     * picture in a dialog, closed by its button.
     */
    public void showImageDialog() {
        android.widget.ImageView image = new android.widget.ImageView(this);
        image.setImageResource(DrawableRes.charge_guide_image);
        image.setAdjustViewBounds(true);
        new android.app.AlertDialog.Builder(this).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A "402" status of the older API's answer: the user must verify themselves first (the same step the episode
     * screens take on a 402).
     */
    public void handleStatus402() {
        startSelfAdultAuth();
    }
}
