/*
 * A WebView for a login page. It turns on JavaScript and DOM storage, and shows page alerts as
 * native dialogs while the parent activity is alive. At startup it copies cookies from the default
 * java.net cookie store into the WebView cookie manager and flushes them. The page reports its
 * outcome through a JavaScript bridge named "android", which forwards the string to the
 * WebViewListener. A page start shows the loading indicator and restarts a 3-second timer that
 * hides it. A page finish hides it and persists cookies. Call setParentActivity and
 * setWebViewListener after construction; until then the callbacks find null and do nothing.
 */
package com.belnerix.bomtoon.lib.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

public class KakaoLoginWebView extends BaseWebView {

    private Context context;
    /**
     * Null until setParentActivity is called. Every use checks for null first.
     */
    private BaseActivity parentActivity;
    /**
     * Assigned in both branches of initWebView. onPageFinished uses it later to flush cookies.
     */
    private CookieManager cookieManager;

    /**
     * Never changed here, so it is always true. It gates showing and hiding the loading indicator.
     */
    private boolean showLoading = true;

    /**
     * Null until setWebViewListener is called. Login results that arrive before then are dropped.
     */
    private KakaoLoginWebView.WebViewListener webViewListener;

    public KakaoLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Field initializers, including timeoutTimer, run after super returns and before this
        // call, so the timer already exists when page callbacks fire.
        initWebView();
    }

    public void setParentActivity(BaseActivity activity) {
        parentActivity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        final WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
            }

            // Logs the hit-test extra, then completes the new-window request by sending resultMsg
            // to its target. Returning true tells WebView the request was handled.
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("DATA", webView.getHitTestResult().getExtra() + "");

                WebView newWebView = new WebView(webView.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the alert only while the activity is alive. Otherwise it cancels the
                // result so the page's alert() call returns instead of waiting.
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog cannot be cancelled, so OK is the only
                                            // way to confirm the result and let the page continue.
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    result.cancel();
                }

                // Returning true tells WebView this client handled the alert, so WebView does not
                // show its own dialog.
                return true;
            }
        });

        // Lollipop and later need third-party cookies enabled per view and a mixed-content mode.
        // Older versions need CookieSyncManager created before getInstance or sync can be used.
        if (AppController.getInstance().isLollipopOrLater()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        // Provide existing cookies from HttpConnection to WebView
        final CookieHandler cookieHandler = java.net.CookieManager.getDefault();
        final CookieStore cookieStore = ((java.net.CookieManager) cookieHandler).getCookieStore();
        final List<HttpCookie> cookies = cookieStore.getCookies();
        if(cookies!=null) {
            for (HttpCookie cookie : cookies) {
                // For example, a cookie named sid with value abc and domain .example.com becomes
                // "sid=abc; domain=.example.com". A null from cookieUrl skips that cookie.
                final String value = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                final String cookieUrl = cookieUrl(cookie);
                if (cookieUrl == null)
                    continue;
                cookieManager.setCookie(cookieUrl, value);
            }
        }

        // Flushing or syncing here writes the copied cookies out before the first page loads.
        if (AppController.getInstance().isLollipopOrLater()) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // Page script calls window.android.setKakaoLoginResult(...) to hand the login outcome back
        // to the app.
        addJavascriptInterface(new JavascriptBridge(context), "android");

        setWebViewClient(new KakaoLoginWebViewClient());
    }

    private class JavascriptBridge {

        public JavascriptBridge(Context context) {
        }

        @JavascriptInterface
        public void setKakaoLoginResult(String result) {
            if(webViewListener!=null)
                webViewListener.onLoginResult(result);
        }
    }

    private class KakaoLoginWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Also persists cookies the login page set, so later sessions see them.
            if (parentActivity != null && showLoading)
                parentActivity.hideLoading();

            //persist the cookies of the WebView
            if (AppController.getInstance().isLollipopOrLater()) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }

            Log.d("WEB", "finished:" + url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (parentActivity != null && showLoading) {
                parentActivity.showLoading();
                // Cancelling before starting restarts the 3-second countdown on every page start.
                // The indicator then hides even if onPageFinished never arrives.
                timeoutTimer.cancel();
                timeoutTimer.start();
            }

            Globals.getInstance();


            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default client, which returns false, so WebView loads every URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    //hides the loading indicator 3 seconds after a page started loading
    private CountDownTimer timeoutTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (parentActivity != null)
                parentActivity.hideLoading();
        }
    };

    public void setWebViewListener(KakaoLoginWebView.WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Receives the raw string the page passes to setKakaoLoginResult.
     */
    public interface WebViewListener {
        void onLoginResult(String result);
    }
}
