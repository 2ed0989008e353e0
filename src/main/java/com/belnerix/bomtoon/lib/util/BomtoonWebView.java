/*
 * Hosts the service's web pages inside the app. Setup gives the WebView its settings, copies
 * cookies from the java.net default handler into the WebView cookie store and shows page alerts
 * and confirms as native dialogs. It also exposes the AuthUrlBridge object to page scripts as
 * "android". Each navigation passes through BomtoonWebViewClient: onPageStarted sets the shared
 * outsidePage flag from the URL's host, and that flag then gates every bridge method and every
 * wvcall: link. A wvcall: link carries a JSON command that handleWvcall either runs as a download
 * or hands to the static openTarget table. Any other scheme goes to handleUrl, which dials, loads
 * in place, or starts an external app or store page. Many of these paths call methods on the
 * parent activity directly, so setParentActivity must come before a page is loaded.
 */
package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.renewal.main.OfferwallActivity;
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors end in setUpWebView, so a view built from XML and one built in code get the
 * same settings, cookies, bridge and clients.
 */
public class BomtoonWebView extends BaseWebView {

    /**
     * Host screen used for dialogs, intents, the loading indicator and finishing. It stays null
     * until setParentActivity is called; some handlers test for null, while many others call it
     * directly.
     */
    private BaseActivity activity;
    private CookieManager cookieManager;
    /**
     * Context given to the constructor. The chrome client builds its dialogs with it, and on older
     * platforms it creates the CookieSyncManager.
     */
    private Context context;
    /**
     * When true, each page start shows the host's loading indicator and restarts the three-second
     * timer, and each page finish hides the indicator again.
     */
    private boolean usedProgress = true;
    // True while the page shown is outside the service's hosts: the bridge and wvcall: then do nothing.
    private volatile boolean outsidePage;
    /**
     * Title handed to openTarget for every wvcall: link that is not a download; setTitle replaces
     * the default.
     */
    private String title = "이벤트";

    /**
     * Receiver of the bridge's results. Every bridge method except setWebViewTitle skips the call
     * when this is null, so a host whose pages call setWebViewTitle must set a listener.
     */
    private WebViewListener listener;

    public BomtoonWebView(Context context) {
        super(context);
        // The context is stored before setUpWebView runs, because on pre-Lollipop devices
        // configureCookies passes this field to CookieSyncManager.createInstance.
        this.context = context;
        setUpWebView();
    }

    public BomtoonWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        setUpWebView();
    }

    public void setIsCouponPage(boolean isCouponPage) {

    }

    public void setIsGiftPage(boolean isGiftPage) {

    }

    public void setMyLibrary(boolean myLibrary) {

    }

    /**
     * Must be called before a page loads. The loading indicator, external intents, the login
     * dialogs and most bridge methods all go through this activity.
     */
    public void setParentActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set this to false for a view that must not drive the host's loading indicator; page starts
     * and finishes then leave it alone.
     */
    public void setUsedProgressFlag(boolean usedProgress) {
        this.usedProgress = usedProgress;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when at least one installed activity resolves the intent. With no parent
     * activity there is nothing to start from, so it answers false. handleUrl relies on a false
     * answer to leave an unknown scheme to the WebView itself.
     */
    private boolean canHandleIntent(Intent intent) {
        if (activity == null) {
            return false;
        } else {
            PackageManager m = activity.getPackageManager();
            return m.queryIntentActivities(intent, 0).size() > 0;
        }
    }

    /**
     * Opens the login dialog on the main activity's fragment manager rather than on this view's
     * activity. The setLoginCheck bridge methods finish their own activity first, so the dialog
     * has to live on a screen that stays open.
     */
    private void showLoginDialogFromController(BaseActivity.LoginCallback callback) {
        FragmentManager fm = AppController.getInstance().getRenewMainActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        // The "LOGIN" tag keeps repeated bridge calls from stacking a second login dialog on top
        // of one already showing.
        if (fm.findFragmentByTag("LOGIN") != null) {
            return;
        }
        LoginFragment dialog = new LoginFragment();
        dialog.setLoginCallback(callback);
        dialog.setDismissible(true);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "LOGIN");
        ft.commit();
    }

    private void showLoginDialog(BaseActivity.LoginCallback callback) {
        // Unlike showLoginDialogFromController, this uses the parent activity directly and does
        // not check it for null.
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag("LOGIN") != null) {
            return;
        }
        LoginFragment dialog = new LoginFragment();
        dialog.setLoginCallback(callback);
        dialog.setDismissible(true);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "LOGIN");
        ft.commit();
    }

    private void configureCookies(WebSettings settings) {
        // On Lollipop and later, mixed content is allowed in compatibility mode and third-party
        // cookies are accepted for this view. Older platforms need
        // CookieSyncManager.createInstance before CookieManager can be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        // Copies the app's HTTP-session cookies into the WebView so pages open already signed in.
        // The cast assumes the default CookieHandler was installed as a java.net.CookieManager.
        // For example, a cookie named sid with value abc and domain .x.test becomes "sid=abc;
        // domain=.x.test", set at the address that cookieUrl gives. Any cookie for which cookieUrl
        // returns null is skipped.
        List<HttpCookie> cookies = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                String cookieString = cookie.getName() + "=" + cookie.getValue()
                        + "; domain=" + cookie.getDomain();
                String cookieUrl = cookieUrl(cookie);
                if (cookieUrl == null)
                    continue;
                cookieManager.setCookie(cookieUrl, cookieString);
                Globals.getInstance();
            }
        }

        // Sync (older platforms) or flush (newer) writes the copied cookies through to storage
        // before any page is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private void setUpWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100); // disable font size adjustment by system settings
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // Appends the prefixed user index, or "0" when logged out, to the platform user agent. The
        // value is read only once, at construction, so a login that happens later changes nothing
        // until a new view is built.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " " + Globals.prefixAppId(String.valueOf(AppController.getUserData().isLogin() ? AppController.getUserData().getIndex() : "0"))
        );

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // If the host is gone or finishing, the dialog could not be shown. Cancelling here
                // still releases the script, which stays blocked until the JsResult is either
                // confirmed or cancelled.
                if (activity == null || activity.isFinishing()) {
                    result.cancel();
                    return true;
                }

                // The dialog cannot be cancelled, so its only button is the one way out, and that
                // button always confirms the result.
                new android.app.AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();


                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (activity == null || activity.isFinishing()) {
                    result.cancel();
                    return true;
                }
                new android.app.AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(StringRes.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(StringRes.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        // The cookies are configured and the bridge is registered before any URL is loaded, so the
        // first page already has its session and can call window.android methods.
        configureCookies(webSettings);
        addJavascriptInterface(new AuthUrlBridge(context), "android");
        setWebViewClient(new BomtoonWebViewClient());
    }

    /**
     * Set by startDownload. The completion receiver compares each broadcast's id with downloadId,
     * so only the most recently enqueued download leads to an install.
     */
    private DownloadManager downloadManager;
    private long downloadId;

    private ProgressDialog progressDialog;

    /**
     * A one-shot three-second timer whose ticks do nothing. It hides the loading indicator even
     * when onPageFinished never arrives, and onPageStarted restarts it so the three seconds count
     * from the latest page start.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (activity != null) {
                activity.hideLoading();
            }
        }
    };

    private class BomtoonWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The indicator is only hidden when usedProgress is set, matching the show in
            // onPageStarted.
            if (activity != null) {
                if (usedProgress) {
                    activity.hideLoading();
                }
            }
            // Flushing on each finish writes cookies set by the page to storage. cookieManager is
            // always assigned by configureCookies during construction, on both platform branches.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This runs first so that bridge calls and wvcall: links from the page now loading are
            // judged by its host. A URL with no host, such as about:blank, counts as outside.
            outsidePage = !isServiceUrl(url);
            if (activity != null) {
                // Cancelling and then restarting the timer means a quick series of redirects keeps
                // only one countdown running, timed from the last start.
                if(usedProgress) {
                    activity.showLoading();
                    timer.cancel();
                    timer.start();
                }
            }

            Globals.getInstance();

            // Any URL containing ".docx" is also handed to an external viewer, while the WebView
            // still goes on loading it. This path uses activity without a null check.
            if (url.contains(".docx")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            } else{
                if (url.startsWith("filedown://")) {
                    url = url.replaceFirst("filedown://", "");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    activity.startActivity(i);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // On an outside page the wvcall: link is swallowed by returning true, without running
            // it. On a service page the result of handleWvcall decides, and a false result lets
            // the WebView try to load the link itself.
            if (url.startsWith("wvcall:")) {
                return outsidePage || handleWvcall(url, view);
            }
            return handleUrl(view, url);
        }
    }

    /**
     * Callbacks the host implements for the bridge's results. Bridge methods run on a WebView
     * background thread, not the main thread, so most of these arrive there; onMessage is the one
     * that is posted through a Handler.
     */
    public interface WebViewListener {
        void onKakaoLoginResult(String s);

        void onClose(String s);

        void onLocalPayment(int price);

        void onMessage(String s);

        void onAdultResult(boolean b);

        void onGiftCount(int i);

        void onFindIdResult(String s);

        void onBridgeAction(int intValue, int parseInt, String keyName, String urlString);

        void onTitleChanged(String title);
    }

    private class AuthUrlBridge {

        /**
         * This is the same Context object the outer view holds; setUpWebView passes it in. It
         * supplies the main looper for the posts below.
         */
        Context context;

        public AuthUrlBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void AndroidBridgeAction(String type, String value, String keyName, String urlString) {
            if (outsidePage) return;
            // Both strings must be decimal integers, such as "3" and "120". Any other text throws
            // NumberFormatException inside the bridge call, and the listener is not called.
            int intType = Integer.parseInt(type);
            int intValue = Integer.parseInt(value);
            if (listener != null) {
                listener.onBridgeAction(intType, intValue, keyName, urlString);
            }
        }

        @JavascriptInterface
        public void LogoutAndLoginDiolog() {
            if (outsidePage) return;
            activity.logout(AppController.getInstance().getRenewMainActivity(), new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String message) {
                    AppController.getInstance().getCurrentActivity().showLoginPopup(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // 로그인 정보를 붙인 url로 다시 로딩한다.
                            String url = activity.getIntent().getStringExtra("url");
                            String parent = activity.getIntent().getStringExtra("t");

                            // The stored preference defaults to true, and true is sent as
                            // isAdult=0 while false is sent as isAdult=1.
                            boolean isAdult = AppPreferences.getInstance().getBoolean("adult_enable", true);
                            String index = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";
                            String authKey = AppController.getUserData().getViewKey();

                            RequestParams builder = new RequestParams();
                            String postParameter = builder.getCommonParams()
                                    + "&isAdult=" + (isAdult ? "0" : "1")
                                    + "&os_version=" + Build.VERSION.RELEASE
                                    + "&auth_key=" + authKey;
                            String finalUrl = url + '?' + postParameter;
                            loadUrl(finalUrl);
                        }

                        @Override
                        public void onFailure(String message) {
                            activity.finish();
                        }
                    }, new LoginFragment.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!AppController.getUserData().isLogin()) {
                                activity.finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    activity.finish();
                }
            });
        }

        @JavascriptInterface
        public void moveToApp(String url, String title) {
            if (outsidePage) return;
            if (!AppController.getUserData().isLogin()) {
                showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        openRenewalWebView(url, title);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                openRenewalWebView(url, title);
            }
        }

        @JavascriptInterface
        public void moveToApp(String url, String title, boolean isHideToolbar) {
            if (outsidePage) return;
            if (!AppController.getUserData().isLogin()) {
                showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        openRenewalWebViewWithToolbar(url, title, isHideToolbar);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            } else {
                openRenewalWebViewWithToolbar(url, title, isHideToolbar);
            }
        }

        @JavascriptInterface
        public void setAlertInterface(String strmsg) {
            if (outsidePage) return;

            // The dialog is built here on the bridge thread but shown through showOnMainThread. It
            // has only a cancel button, which simply closes it.
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setCancelable(true);
            alert.setTitle(StringRes.alert_title);
            alert.setMessage(strmsg);
            alert.setNegativeButton(activity.getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            showOnMainThread(alert);
        }

        @JavascriptInterface
        public void setJsInterface(String strmsg, final String strJs) {
            if (outsidePage) return;

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setCancelable(true);
            alert.setTitle(StringRes.alert_title);
            alert.setMessage(strmsg);

            alert.setPositiveButton(activity.getString(StringRes.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // loadUrl is posted to the main looper because WebView methods must run on the
                    // UI thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:" + "setJsInterface" + "('" + strJs + "')");
                        }
                    });
                }
            });

            alert.setNegativeButton(activity.getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            showOnMainThread(alert);
        }

        /** A page's script calls the bridge on a thread of its own; the dialog shows on the main thread. */
        private void showOnMainThread(final AlertDialog.Builder alert) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alert.show();
                }
            });
        }

        @JavascriptInterface
        public void setMessage(final String strmsg) {
            if (outsidePage) return;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    String message = Globals.getInstance().apiByPackageUrl() + strmsg;
                    if (listener != null) {
                        listener.onMessage(message);
                    }
                }
            });

            // The echo back to the page goes through the main looper, since the bridge thread may
            // not call loadUrl.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:" + "setMessage" + "('" + strmsg + "')");
                }
            });
        }

        @JavascriptInterface
        public void setAndroidAdultResult(final String value) {
            if (outsidePage) return;
            if (listener != null) {
                // Only "1", in any case, means adult. Any other text, including "0" or "", gives
                // false.
                boolean isAdult = value.equalsIgnoreCase("1");
                listener.onAdultResult(isAdult);
            }
        }

        @JavascriptInterface
        public void setAndroidAdultResultFindId(final String value) {
            if (outsidePage) return;
            if (listener != null) {
                listener.onFindIdResult(value);
            }
        }

        @JavascriptInterface
        public void setAndroidClose(String value) {
            if (outsidePage) return;
            if (listener != null) {
                listener.onClose(value);
            }
        }

        @JavascriptInterface
        public void setWebViewTitle(String title) {
            if (outsidePage) return;
            listener.onTitleChanged(title);
        }

        @JavascriptInterface
        public void ReLogin() {
            if (outsidePage) return;

            AppController.getInstance().getCurrentActivity().autoLogin(AppController.getInstance().getCurrentActivity(), new RenewMainActivity.AutoLoginListener() {
                @Override
                public void onResult(boolean result) {
                    // 로그인 정보를 붙인 url로 다시 로딩한다.
                    String url = activity.getIntent().getStringExtra("url");
                    String parent = activity.getIntent().getStringExtra("t");

                    boolean isAdult = AppPreferences.getInstance().getBoolean("adult_enable", true);
                    String index = AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0";
                    String authKey = AppController.getUserData().getViewKey();

                    RequestParams builder = new RequestParams();
                    String postParameter = builder.getCommonParams()
                            + "&isAdult=" + (isAdult ? "0" : "1")
                            + "&os_version=" + Build.VERSION.RELEASE
                            + "&auth_key=" + authKey;
                    String finalUrl = url + '?' + postParameter;
                    loadUrl(finalUrl);
                }
            });
        }

        @JavascriptInterface
        public void OnlyOpenBrowser(String url) {
            if (outsidePage) return;

            Log.d("OnlyOpenBrowser", url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void OpenBrowser(String url) {
            if (outsidePage) return;

            Log.d("OpenBrowser", url);
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            activity.finish();
        }

        @JavascriptInterface
        public void OpenWebview(String url) {
            if (outsidePage) return;
            activity.openWebView(url);
        }

        @JavascriptInterface
        public void setLocalPayment(String key, String value, String type) {
            if (outsidePage) return;
            if (listener != null) {
                int paymentCode = Integer.parseInt(value);
                listener.onLocalPayment(paymentCode);
            }
        }

        @JavascriptInterface
        public void setGiftCount(int count) {
            if (outsidePage) return;
            if (listener != null) {
                listener.onGiftCount(count);
            }
        }


        @JavascriptInterface
        public void setSmartStatus(int status) {
            if (outsidePage) return;

            AppController.getInstance().refreshUserInfo();
            if( status == 1 ){
                AppController.getUserData().setSmartAuto("true");
            }else{
                AppController.getUserData().setSmartAuto("false");
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        @JavascriptInterface
        public void setFinishMessage(final String message) {
            if (outsidePage) return;
            if (message != null && message.length() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setNeutralButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppController.getInstance().refreshUserInfo();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();

                    }
                });
                builder.setCancelable(true);
                showOnMainThread(builder);
            } else {
                AppController.getInstance().refreshUserInfo();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

            }
        }

        @JavascriptInterface
        public void setFinishMessage(final String message, String dummy, String dummy1,String dummy2, String dummy3) {
            if (outsidePage) return;
            if (message != null && message.length() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setNeutralButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppController.getInstance().refreshUserInfo();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                // Any dismissal, whether by the button or by cancelling, runs this listener, so
                // this dialog cannot be closed without finishing.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppController.getInstance().refreshUserInfo();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                builder.setCancelable(true);
                showOnMainThread(builder);
            } else {
                AppController.getInstance().refreshUserInfo();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

            }
        }


        @JavascriptInterface
        public void androidLogin() {
            if (outsidePage) return;
            if( activity == null ){
                return;
            }
            activity.showLoginFragment(new BaseActivity.LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    reload();
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }

        @JavascriptInterface
        public void androidLogout() {
            if (outsidePage) return;
            if( activity == null ){
                return;
            }
            activity.withdraw(activity, new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String message) {
                    Intent intent = new Intent(activity, RenewMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(activity, "잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void androidMemberJoin() {
            if (outsidePage) return;
            if( activity == null ){
                return;
            }

            if( !AppController.getUserData().isLogin() ){
                activity.showJoinFragment(new BaseActivity.JoinCallback() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }else{
                Toast.makeText(activity, "이미 로그인한 유저입니다.", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void androidAdult() {
            if (outsidePage) return;
            if( activity == null ){
                return;
            }

            activity.startSelfAdultAuth();
        }

        @JavascriptInterface
        public void androidMemberAuth() {
            if (outsidePage) return;
            if( activity == null ){
                return;
            }

            activity.startAdultAuth();
        }

        /**
         * 오퍼월 화면을 메인 스레드에서 연다.
         */
        @JavascriptInterface
        public void jsOfferwall(){
            if (outsidePage) return;
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OfferwallActivity.launch(activity);
                }
            });
        }

        /**
         * 플러스 앱으로 이동
         *
         * @param url 스토어 url (스킴이 없으면 https를 붙인다)
         */
        @JavascriptInterface
        public void plusAppInflowEvent(String url) {
            if (outsidePage) return;

            // When the running app is itself the plus package type, the page is shown an alert and
            // nothing is launched.
            if( Globals.PackageType.PLUS_PACKAGE == AppController.getInstance().getPackageType() ){
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:alert(\"이미 이용중입니다. 플러스 앱의 많은 혜택을 누려보세요!\")");
                    }
                });
                return;
            }

            // 앱이 설치되어 있는지 검사해서 설치되어 있으면 앱을 실행하고
            // 설치되어 있지 않으면 https스킴을 붙여서 마켓으로 보낸다.
            PackageManager pm = activity.getPackageManager();
            // A null launch intent means the package is not installed, so the store URL is opened
            // instead.
            Intent packageIntent = pm.getLaunchIntentForPackage("com.belnerix.bomtoon.plus");
            if (packageIntent == null) {
                // 앱미설치
                Intent intent = null;
                if( !url.startsWith("https") && !url.startsWith("http") ){
                    url = "https://" + url;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                activity.startActivity(intent);
            } else {
                // 앱설치
                packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(packageIntent);
            }
        }

        @JavascriptInterface
        public void setLoginCheckAndMovePage(final String url, final String title) {
            if (outsidePage) return;
            if( !AppController.getUserData().isLogin() ){
                activity.finish();
                showLoginDialogFromController(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        RenewalWebViewActivity.start(activity, title, url);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
            else{
                RenewalWebViewActivity.start(activity, title, url);
            }
        }

        @JavascriptInterface
        public void setLoginCheckAndChargePage(final String url, final String title) {
            if (outsidePage) return;
            if( !AppController.getUserData().isLogin() ){
                activity.finish();
                showLoginDialogFromController(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        BaseActivity.launchChargePage(activity, title);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
            else{
                RenewalWebViewActivity.start(activity, title, url);
            }
        }

        @JavascriptInterface
        public void setFinishMessage() {
            if (outsidePage) return;
            AppController.getInstance().refreshUserInfo();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

        @JavascriptInterface
        public void setKakaoLoginResult(final String result) {
            if (outsidePage) return;
            if (listener != null) {
                listener.onKakaoLoginResult(result);
            }
        }
    }

    /**
     * Returns true when the link was consumed here. The downloads (types 9 and 10) always return
     * true once an activity is set. Every other result comes from openTarget, which gives false
     * for unparsable or unknown commands. With no activity it returns false even after a
     * successful parse.
     */
    private boolean handleWvcall(String url, WebView webView) {
        JSONObject jsonObject = parseWvcall(url);

        // A link that arrives percent-encoded is decoded and parsed again. For example,
        // wvcall:%7B%22type%22%3A5…%7D becomes wvcall:{"type":5…}.
        if (jsonObject == null) {
            try {
                jsonObject = parseWvcall(URLDecoder.decode(url, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (activity == null)
            return false;

        // A link that cannot be parsed counts as type 0 and reaches openTarget with a null object,
        // which returns false.
        int type = jsonObject != null ? jsonObject.optInt("type") : 0;
        if (9 == type) {
            startDownload(jsonObject.optString("urlString"));
        } else if (10 == type) {
            // Type 10 does not download anything now. It installs a listener, so later file
            // downloads started by this WebView are queued through enqueueDownload.
            webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    enqueueDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            });
        } else {
            return openTarget(activity, jsonObject, title);
        }
        return true;
    }

    /**
     * The table of what a wvcall's type opens, with its fields (ivalue, keyName, urlString, episodeId, webtoonIndex,
     * tabType); a banner's app_target opens through it too (BannerLinkHandler), as does a page's bridge action
     * (BaseActivity.handleMenuAction). A relative link to open (types 3, 4, 24 and 26) is put under the service's web URL.
     * False for a type that is left to the page (0 and unknown types) and for the downloads (9 and 10), which only a
     * page's own BomtoonWebView takes.
     */
    public static boolean openTarget(final BaseActivity activity, JSONObject jsonObject, String title) {
        if (jsonObject != null) {
            try {
                // All four keys are required. A missing key or a wrong type throws JSONException,
                // which is caught at the end, and the method returns false.
                int type = jsonObject.getInt("type");
                int intValue = jsonObject.getInt("ivalue");
                String keyName = jsonObject.getString("keyName");
                String urlString = jsonObject.getString("urlString");
                int episodeId = 0;
                int episodeNo = 0;

                if (jsonObject.has("episodeId")) {

                    String episodeIdString = jsonObject.getString("episodeId");

                    // empty check
                    if( episodeIdString != null && !episodeIdString.isEmpty() ){
                        // optInt gives 0 for text that is not a plain number. For example, "12/34"
                        // leaves episodeId at 0 while episodeNo below becomes 34.
                        episodeId = jsonObject.optInt("episodeId");
                    }

                    // The last path segment becomes the episode number: "12/34" gives 34, and "7"
                    // gives 7. Any parse failure is swallowed, leaving episodeNo at 0.
                    try {
                        // 경로 형태로 넘어오면 마지막 값을 회차 번호로 사용한다.
                        if( episodeIdString != null ){
                            if( !episodeIdString.isEmpty() ){
                                if( episodeIdString.contains("/") ){
                                    String[] strings = episodeIdString.split("/");
                                    episodeNo = Integer.valueOf(strings[strings.length-1]);
                                }else{
                                    episodeNo = jsonObject.getInt("episodeId");
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }

                // Without webtoonIndex, the tab handlers below receive "0". tabType is read only
                // when webtoonIndex is present, so a tabType sent on its own is ignored.
                String webtoonIndex = "0";
                String tabType = "";
                if( jsonObject.has("webtoonIndex") ){
                    webtoonIndex = jsonObject.getString("webtoonIndex");

                    if( webtoonIndex == null || webtoonIndex.isEmpty() ){
                        webtoonIndex = "0";
                    }

                    if( jsonObject.has("tabType") ){
                        tabType = jsonObject.getString("tabType");
                        if( tabType == null || tabType.isEmpty() ){
                            tabType = "";
                        }
                    }
                }

                if (0 == type) {
                    return false;
                } else if (1 == type) {
                    // episodeId is passed as text, so a missing or path-form id arrives as "0".
                    activity.openEpisodeListWithIndexAndCategory(activity, keyName, String.valueOf(episodeId), title);
                } else if (2 == type) {
                    // With a non-empty urlString the charge page opens at that address; otherwise
                    // it opens by flag.
                    if (urlString != null && !urlString.isEmpty()) {
                        activity.openChargePageWithTitle(activity, urlString);
                    } else {
                        activity.openChargePageWithFlag(activity);
                    }
                } else if (3 == type) {
                    AppUtil.openBrowser(activity, webLink(urlString));
                } else if (4 == type) {
                    // URL 타이틀을 같이 넘겨줄때
                    try {
                        keyName = URLDecoder.decode(keyName, "utf-8");
                        activity.openTitledWebPage(webLink(urlString), keyName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (5 == type) {
                    activity.refreshCurrentPage();
                } else if (6 == type) {
                    activity.openChargePage();
                } else if (7 == type) {
                    // 처리할 동작 없음
                } else if (8 == type) {
                    activity.showEventJoin(intValue, keyName);
                } else if (11 == type) {
                    activity.openGiftListWithLogin(activity);
                } else if (12 == type) {

                    // The exact class names are compared, so subclasses of these screens do not
                    // match. Only those two screens are finished, which brings the main activity
                    // forward before its third tab is selected.
                    if( activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                            || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())  ){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    AppController.getInstance().getRenewMainActivity().showThirdTabSub(
                            AppController.getInstance().getRenewMainActivity().parseTabIndex(
                                    webtoonIndex
                            )
                    );
                }
                else if( 25 == type ){

                    if( activity.getClass().getName().equals(QuickMenuActivity.class.getName())
                            || activity.getClass().getName().equals(RenewalWebViewActivity.class.getName())  ){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    // An empty tabType shows the first tab at the parsed sub-tab. A non-empty one
                    // also filters that tab by tabType.
                    if( tabType.isEmpty() ){
                        AppController.getInstance().getRenewMainActivity().showFirstTab(
                                AppController.getInstance().getRenewMainActivity().parseSubTabIndex(
                                        webtoonIndex
                                )
                        );
                    }else{
                        AppController.getInstance().getRenewMainActivity().showFirstTabFiltered(
                                AppController.getInstance().getRenewMainActivity().parseSubTabIndex(
                                        webtoonIndex
                                )
                                ,tabType
                        );
                    }

                }
                else if (13 == type) {
                    Intent intent = new Intent(activity, RenewalMyLibraryActivity.class);
                    intent.putExtra("library_type", Globals.LIBRARY_TYPE.MY);
                    activity.startActivity(intent);
                } else if (14 == type) {
                    activity.openLeftMenu();
                } else if (15 == type) {
                    // 100 and the empty string are passed as they stand. Types 21 and 17 use 105
                    // and 101 with the same screen family.
                    RenewalComicGridActivity.start(
                            activity
                            , activity.getResources().getString(StringRes.comic_grid_title)
                            , 100
                            ,""
                    );
                } else if (16 == type) {
                    RenewalSaleFreeListActivity.start(activity, activity.getResources().getString(StringRes.sale_free_list_title), "");
                } else if (17 == type) {
                    RenewalComicListActivity.start(activity, "밀리언페이지", 101, urlString);
                } else if (18 == type) {
                    // Types 18 and 19 open the same pick list with codes 100 and 101, both with
                    // the episode number taken from episodeId.
                    activity.openPdsPickList(activity, 100, episodeNo);
                } else if (19 == type) {
                    activity.openPdsPickList(activity, 101, episodeNo);
                } else if (20 == type) {
                    activity.openSetting(activity);
                } else if (21 == type) {
                    RenewalComicGridActivity.start(activity, activity.getResources().getString(StringRes.comic_grid_special_title), 105, "");
                } else if (22 == type) {
                    activity.openCouponBox();
                } else if (23 == type) {

                    AppController.getInstance().getRenewMainActivity().openQuickMenuPage(
                            AppController.getInstance().getRenewMainActivity().parseQuickMenuId(
                                    webtoonIndex
                            )
                    );

                }
                else if (24 == type) {
                    try {
                        keyName = URLDecoder.decode(keyName, "utf-8");
                        activity.openWebPage(webLink(urlString), keyName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if( 26 == type){
                    // An empty keyName is passed on as is; otherwise keyName is resolved by
                    // webLink. urlString is not used for this type.
                    activity.startChargeActivity(activity, keyName.isEmpty() ? keyName : webLink(keyName), title);
                }
                else if( 27 == type){

                    // The free charge station needs a login. A logged-out user first sees an
                    // alert, then the login fragment, and the offerwall opens only after a
                    // successful login.
                    if( !AppController.getUserData().isLogin() ){
                        AppUtil.showAlertDialog(activity, "무료충전소는 로그인이 필요합니다.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showLoginFragment(new BaseActivity.LoginCallback() {
                                    @Override
                                    public void onSuccess(String message) {
                                        OfferwallActivity.launch(activity);
                                    }

                                    @Override
                                    public void onFailure(String message) {

                                    }
                                });
                            }
                        });
                    }else{
                        OfferwallActivity.launch(activity);
                    }
                }else {
                    // Unknown types land here, and so do 9 and 10, which only handleWvcall acts
                    // on.
                    return false;
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /** A link without a scheme is a path of the service's web site. */
    private static String webLink(String link) {
        return Uri.parse(link).getScheme() != null ? link : Globals.webUrl() + "/" + link.replaceFirst("^/+", "");
    }

    /** Whether a page is on the service's hosts: Globals.webUrl's host or one under it. */
    private static boolean isServiceUrl(String url) {
        String host = Uri.parse(url).getHost();
        String serviceHost = Uri.parse(Globals.webUrl()).getHost();
        // The dot before the suffix keeps look-alike hosts out. With service host web.test,
        // m.web.test matches but otherweb.test does not. A null host never matches.
        return host != null && (host.equals(serviceHost) || host.endsWith("." + serviceHost));
    }

    /**
     * Returns true when the URL was handled here and false when the WebView should try to load it
     * itself. The order matters: the fixed schemes come first, then the listed payment and
     * security app markers, then a generic ACTION_VIEW fallback.
     */
    private boolean handleUrl(WebView view, String url) {

        if (url.equalsIgnoreCase("about:blank")) {
            // about:blank is swallowed, so the current page stays instead of being replaced by an
            // empty one.
            return true;
        }

        if (url.startsWith("tel:")) {
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
            }
            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // http and https links are loaded again in this same view rather than left to the
            // default. onPageStarted then runs for them and recomputes outsidePage.
            view.loadUrl(url);
            return true;
        } else if (url.startsWith("market:")) {
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
            return true;
        } else if (url.startsWith("intent:")) {
            if (activity != null) {
                try {
                    // Adding BROWSABLE and clearing the component and selector limits the target
                    // to activities that accept browser links.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    String pList[] = url.split(";");
                    for (String data : pList) {
                        String nameList[] = data.split("=");
                        if (nameList[0].equalsIgnoreCase("package")) {
                            String storeUrl = "market://details?id=" + nameList[1];
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        // URLs from payment and security apps are recognized by substring. Those that are not
        // intent links are opened by ACTION_VIEW, and a missing app makes the method return false.
        if (url != null && (url.contains("vguard") || url.contains("tauthlink") || url.contains("tauthlink://")
                || url.contains("ktauthexternalcall") || url.contains("ktauthexternalcall://") || url.contains("upluscorporation")
                || url.contains("upluscorporation://") || url.contains("droidxantivirus") || url.contains("mvaccine")
                || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://")
                || url.contains("smshinhancardusim://") || url.contains("smartwall://")
                || url.contains("appfree://") || url.contains("v3mobile") || url.contains("intmoney")
                || url.contains("market://") || url.contains("lottesmartpay") || url.contains("shinhan-sr-ansimclick://")
                || url.contains("hanaansim") || url.contains("cloudpay") || url.contains("smartxpay")
                || url.contains("market://details?id=com.shcard.smartpay") || url.contains("SAMSUNG")
                || url.contains("ilkansimmobilevaccine://") || url.contains("mpocketansimclick://")
                || url.contains("citiansimmobilevaccine://") || url.contains("ansimclick")
                || url.contains("citispayapp") || url.contains("lottecard") || url.toLowerCase().contains("vguardstart")
                || url.toLowerCase().contains("vguardend") || url.toLowerCase().contains("cloudpay://") || url.endsWith("ansimclick")
                || url.endsWith(".apk"))) {

            Intent intent = null;
            try {
                // A URL that cannot be parsed as an intent URI is left to the WebView.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
                return false;
            }

            if (url.startsWith("intent")) {
                // With no activity to resolve it, the intent's package is sent to the store
                // instead, and a missing package returns false.
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Uri uri = Uri.parse("market://details?id=" + packagename);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            activity.startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    }
                    return false;
                } else {

                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        // startActivityIfNeeded returns false when the current activity would
                        // itself be the target, and execution then falls through to the final
                        // false.
                        if (activity.startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    } catch (ActivityNotFoundException ex) {
                        return false;
                    }
                }
            } else {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ex) {
                    return false;
                }
            }
        } else {
            // Any other scheme is opened externally only if some installed activity can resolve
            // it; otherwise the WebView is left to try it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (canHandleIntent(intent)) {
                if (activity != null) {
                    activity.startActivity(intent);
                }
                return true;
            } else {
                Log.d("WEB", "unable to start activity: " + url);
                return false;
            }
        }
        return false;
    }

    /**
     * Both receivers are registered on the parent activity by startDownload and must be
     * unregistered from that same activity.
     */
    private BroadcastReceiver completeReceiver;
    private BroadcastReceiver clickReceiver;

    private void unregisterDownloadReceivers() {
        // Receivers are only ever registered through the activity, so with none set there is
        // nothing to remove.
        if (activity == null) {
            return;
        }
        if (clickReceiver != null) {
            activity.unregisterReceiver(clickReceiver);
            clickReceiver = null;
        }
        if (completeReceiver != null) {
            activity.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the receivers when the view leaves the window stops them outliving the page
        // that started the download.
        unregisterDownloadReceivers();
        super.onDetachedFromWindow();
    }

    /**
     * Queues a download of urlString into the app's external Downloads folder under a fixed APK
     * file name, over Wi-Fi or mobile data. It then replaces the click and completion receivers,
     * and the completion receiver installs the file when this download succeeds.
     */
    private void startDownload(String urlString) {
        Uri page = Uri.parse(urlString);
        DownloadManager.Request request = new DownloadManager.Request(page);
        request.setTitle("파일다운로드");
        request.setVisibleInDownloadsUi(true);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "bomtoon_plus.apk");

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is kept in a field so the completion receiver can tell this download's broadcast
        // apart from others.
        downloadId = downloadManager.enqueue(request);

        // Old receivers are removed first, so at most one pair stays registered however many
        // downloads are started.
        unregisterDownloadReceivers();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long[] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long reference : references) {
                }
            }
        };
        activity.registerReceiver(clickReceiver, filter);

        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default cannot equal a real download id, so a broadcast without an id is
                // ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (BomtoonWebView.this.downloadId == downloadId) {
                    // DownloadManager.COLUMN_STATUS 파일의 상태 확인 가능.
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    if (!cursor.moveToFirst()) {
                        // 다운로드가 삭제된 경우 조회 결과가 없다.
                        cursor.close();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(columnIndex);
                    int reason = cursor.getInt(columnReason);
                    cursor.close();

                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            // This is the same folder and file name the request wrote to, so the
                            // installer is given the file just downloaded.
                            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "bomtoon_plus.apk");
                            installApk(file);

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            Toast.makeText(activity, "다운로드 완료.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case DownloadManager.STATUS_PAUSED:
                            // The paused and failed toasts show DownloadManager's numeric reason
                            // code as it is.
                            Toast.makeText(activity, "다운로드 중지 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_FAILED: {
                            Toast.makeText(activity, "다운로드 취소 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                }
            } // onReceiver
        };
        activity.registerReceiver(completeReceiver, completeFilter);
    }

    private void installApk(File file) {
        // Opens the system package installer on the file through a file Uri with the APK MIME
        // type. Any exception is logged and shown to the user as a toast.
        Uri uri = Uri.fromFile(file);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception ex) {
            Log.e("WEB", "unable to open installer", ex);
            Toast.makeText(activity, "설치 화면을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private JSONObject parseWvcall(String url) {
        // Only the first "wvcall:" is removed, and the rest must be JSON object text. For example,
        // wvcall:{"type":5,"ivalue":0,"keyName":"","urlString":""} parses, while anything else
        // gives null.
        url = url.replaceFirst("wvcall:", "");

        try {
            JSONObject json = new JSONObject(url);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void enqueueDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        Uri page = Uri.parse(url);
        // url 에서 파일이름 자르기
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        DownloadManager.Request request = new DownloadManager.Request(page);
        if (Build.VERSION.SDK_INT >= 11/*HONEYCOMB*/) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setShowRunningNotification(true);
        }
        // Unlike startDownload, this writes to the public Downloads folder, and the returned id is
        // not kept, so completion is not followed here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    private void openRenewalWebView(String url, String title) {
        Intent intent = new Intent(activity, RenewalWebViewActivity.class);
        // The page's relative path is placed under the API root, so "/event" becomes apiRootUrl +
        // "/event". Request code 1010 lets the host's onActivityResult tell this launch apart from
        // others.
        intent.putExtra("url", Globals.apiRootUrl() + url);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 1010);
    }

    private void openRenewalWebViewWithToolbar(String url, String title, boolean isHideToolbar) {
        Intent intent = new Intent(activity, RenewalWebViewActivity.class);
        intent.putExtra("url", Globals.apiRootUrl() + url);
        intent.putExtra("title", title);
        // A true flag writes false to both extras, and a false flag writes true.
        if (isHideToolbar) {
            // true면 툴바와 뒤로가기 버튼을 보여준다.
            intent.putExtra("is_hide_toolbar", false);
            intent.putExtra("is_hide_backbutton", false);
        }else{
            intent.putExtra("is_hide_toolbar", true);
            intent.putExtra("is_hide_backbutton", true);
        }
        activity.startActivityForResult(intent, 1010);
    }
}
