/*
 * Hosts a web charge page in a WebView and connects it to native features. onCreate builds the
 * views, copies cookies from the default java.net cookie store into the WebView cookie manager,
 * registers JsBridge under the script name "android", and loads the "url" extra with common query
 * parameters. Pages drive the activity in two ways: by calling JsBridge methods from script, and
 * by navigating to non-http URLs, which shouldOverrideUrlLoading routes to handleBridgeCall for
 * "wvcall:" JSON commands or to intent and custom-link handling. On the Google package type,
 * setupPurchaseManager installs a PurchaseManager callback, and purchase progress lives in
 * AppPreferences flags such as start_purchase, need_consume, need_recovery and need_pending, which
 * both setLocalPayment and that callback read.
 */
package com.belnerix.bomtoon.lib.renewal.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BalconyApplication;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.BasePaymentActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.google.PurchaseManager;
import com.belnerix.bomtoon.lib.network.dialog.LoginFragment;
import com.belnerix.bomtoon.lib.model.CoinChargeItem;
import com.belnerix.bomtoon.lib.model.PurchaseTypeItem;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity;
import com.belnerix.bomtoon.lib.util.AnalyticsUtil;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BaseWebView;
import com.belnerix.bomtoon.lib.util.RequestParams;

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
 * WebView-backed charge screen. It relies on members it inherits and does not declare, such as
 * coinChargeItems, purchaseTypeItems, startLocalPayment, loadingLayout, REQUEST_CHARGE and the
 * open* navigation helpers. The intent must carry a "title" extra, because initViews calls equals
 * on it before any page loads. The "url" extra should have no query string of its own, since
 * onCreate appends "?" and the parameters to it directly.
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class RenewalChargeActivity extends BasePaymentActivity {
    // The single WebView of this screen. Bridge methods and reload paths call loadUrl on it, so
    // anything that runs script or reloads must reach it on the main thread.
    private WebView webView;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    // Re-read from the "is_billing" intent extra each time a bridge method reloads the page after
    // a login.
    private boolean isBilling;
    // Category label passed to the episode-list openers for bridge command types 1 and 26.
    private String eventCategory = "이벤트";
    // Created and registered by startApkDownload, so each APK download request registers a new
    // pair.
    private BroadcastReceiver downloadClickReceiver, downloadCompleteReceiver;
    private DownloadManager downloadManager;
    // Id returned by DownloadManager.enqueue for the latest APK download. The completion receiver
    // compares broadcasts against it, so a newer startApkDownload call replaces the id being
    // watched.
    private long downloadId;
    private RelativeLayout toolBarLayout;
    // Dismissed after a successful APK download, but only when it is non-null and currently
    // showing.
    private ProgressDialog progressDialog;

    // Hook for a finish message from the page. Only the int-typed three-argument setFinishMessage
    // calls it, and only while resultCallback is non-null.
    public interface ResultCallback {
        public void onResult(String message);
    }

    private ResultCallback resultCallback = null;

    // Object exposed to page script as window.android. The WebView calls @JavascriptInterface
    // methods on its own background thread, not the main thread. For that reason the methods that
    // touch views or the WebView post their work through a main-looper Handler or runOnUiThread.
    // Several overloads share a name and are told apart by their argument count and types.
    public class JsBridge {
        /**
         * The activity passed in from onCreate. It supplies the main looper for posted work and is
         * the context given to Toasts and PurchaseManager.
         */
        Context context;

        public JsBridge(Context ctx) {
            context = ctx;
        }

        @JavascriptInterface
        public void setJsInterface(String alertStr, final String arg) {
            AlertDialog.Builder alert = new AlertDialog.Builder(RenewalChargeActivity.this);
            alert.setCancelable(true);
            alert.setTitle(StringRes.alert_title);
            alert.setMessage(alertStr);
            alert.setPositiveButton(getString(StringRes.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    (new Handler(context.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main looper because loadUrl has to run on the UI
                            // thread, while this click callback is set up from the bridge thread.
                            webView.loadUrl("javascript:setJsInterface('" + arg + "')");
                        }
                    });
                }
            });
            alert.setNegativeButton(getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }

        @JavascriptInterface
        public void setAlertInterface(String alertStr) {
            AlertDialog.Builder alert = new AlertDialog.Builder(RenewalChargeActivity.this);
            alert.setCancelable(true);
            alert.setTitle(StringRes.alert_title);
            alert.setMessage(alertStr);
            alert.setNegativeButton(getString(StringRes.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }

        @JavascriptInterface
        public void setFinishMessage(String msg) {
            if (msg == null || msg.length() == 0) {
                AppController.getInstance().refreshUserInfo();
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(RenewalChargeActivity.this);
            alert.setMessage(msg);
            alert.setNeutralButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppController.getInstance().refreshUserInfo();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            alert.setCancelable(true);
            alert.show();
        }

        @JavascriptInterface
        public void setAndroidClose(String msg) {
            Log.d("setAndroidClose", msg);

            if (msg == null || msg.length() == 0) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }

            // Skips the dialog when the activity is already finishing, so no window is attached to
            // a closing activity.
            if (RenewalChargeActivity.this == null || RenewalChargeActivity.this.isFinishing()) {
                return;
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(RenewalChargeActivity.this);
            alert.setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(false).create().show();
        }

        @JavascriptInterface
        public void setAndroidClose() {
            Log.d("setAndroidClose", "params null");
            setResult(Activity.RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void setFinishMessage(final String msg, final int userIndex, final int amount) {
            if (resultCallback != null)
                resultCallback.onResult(msg);
            AppController.getInstance().refreshUserInfo();

            setResult(Activity.RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void setFinishMessage(String msg, String type, String user_index, String amount, String price) {
            if (msg == null || msg.length() == 0) {
                AppController.getInstance().refreshUserInfo();

                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(RenewalChargeActivity.this);
            alert.setMessage(msg);
            alert.setNeutralButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppController.getInstance().refreshUserInfo();

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppController.getInstance().refreshUserInfo();

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            alert.setCancelable(true);
            alert.show();
        }

        @JavascriptInterface
        public void setSmartStatus(int status) {
            AppController.getInstance().refreshUserInfo();
            if (status == 1) {
                AppController.getUserData().setSmartAuto("true");
            } else {
                AppController.getUserData().setSmartAuto("false");
            }
            setResult(Activity.RESULT_OK);
            finish();

        }

        @JavascriptInterface
        public void OnlyOpenBrowser(String s) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(i);
        }

        @JavascriptInterface
        public void OpenBrowser(String s) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(i);

            finish();
        }

        @JavascriptInterface
        public void LogoutAndLoginDiolog() {
            logout(AppController.getInstance().getRenewMainActivity(), new BaseActivity.LogoutCallback() {
                @Override
                public void onSuccess(String message) {
                    AppController.getInstance().getCurrentActivity().showLoginFragmentWithHandler(new BaseActivity.LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            final String url = getIntent().getStringExtra("url");
                            final String t = getIntent().getStringExtra("t");
                            isBilling = getIntent().getBooleanExtra("is_billing", false);

                            // With login index 42 this builds
                            // "user_idx=42&auth_key=…&version=…&store=…&t=…", and a logged-out
                            // user gets user_idx=0. A missing "t" extra is concatenated as the
                            // text "null". Unlike ReLogin, this query has no os_version or
                            // device_model.
                            String params = "user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") + "&auth_key=" + AppController.getUserData().getViewKey()
                                    + "&version=" + BalconyApplication.instance.getAppVersion()
                                    + "&store=" + AppController.getInstance().getStoreName()
                                    + "&t=" + t;

                            webView.loadUrl(url + "?" + params);
                        }

                        @Override
                        public void onFailure(String message) {
                            finish();
                        }
                    }, new LoginFragment.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closes only when the dialog goes away without a completed login, so
                            // a successful login keeps the reloaded page.
                            if (!AppController.getUserData().isLogin()) {
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void setMessage(final String url) {
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    // url is a path relative to the API base. For example, "/notice" becomes
                    // apiUrl() + "/notice".
                    String url2 = Globals.getInstance().apiUrl() + url;
                    Intent intent = new Intent(getApplicationContext(), RenewalWebViewActivity.class);
                    intent.putExtra("url", url2);
                    intent.putExtra("is_billing", true);
                    startActivityForResult(intent, 1001);
                }
            });

            (new Handler(context.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setMessage('" + url + "')");
                }
            });
        }

        @JavascriptInterface
        public void InvisibleToolBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarLayout.setVisibility(View.GONE);

                    if (toolBarLayout != null) {
                        toolBarLayout.setVisibility(View.GONE);
                    }

                    webView.setLayoutParams(webView.getLayoutParams());
                }
            });
        }

        @JavascriptInterface
        public void InvisibleTitleBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarLayout.setVisibility(View.GONE);
                    webView.setLayoutParams(webView.getLayoutParams());
                }
            });
        }

        @JavascriptInterface
        public void ReLogin() {
            AppController.getInstance().getCurrentActivity().autoLogin(AppController.getInstance().getCurrentActivity(), new RenewMainActivity.AutoLoginListener() {
                @Override
                public void onResult(boolean b) {
                    String url = getIntent().getStringExtra("url");
                    String t = getIntent().getStringExtra("t");
                    isBilling = getIntent().getBooleanExtra("is_billing", false);
                    // Same query as the logout path, with the OS release and device model added.
                    // For example:
                    // user_idx=42&auth_key=…&version=…&os_version=…&device_model=…&store=…&t=….
                    String params = "user_idx=" + (AppController.getUserData().isLogin() ? Integer.toString(AppController.getUserData().getIndex()) : "0") + "&auth_key=" + AppController.getUserData().getViewKey()
                            + "&version=" + BalconyApplication.instance.getAppVersion()
                            + "&os_version=" + android.os.Build.VERSION.RELEASE
                            + "&device_model=" + android.os.Build.MODEL
                            + "&store=" + AppController.getInstance().getStoreName()
                            + "&t=" + t;
                    webView.loadUrl(url + "?" + params);
                }
            });
        }

        @JavascriptInterface
        public void OpenWebview(String s) {
            openWebPage(s);
        }

        @JavascriptInterface
        public void VisibleTitleBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarLayout.setVisibility(View.VISIBLE);
                    webView.setLayoutParams(webView.getLayoutParams());
                }
            });
        }

        @JavascriptInterface
        public void jsOfferwall() {
            (new Handler(context.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    OfferwallActivity.launch(RenewalChargeActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void moveToApp(final String path, final String title){
            if (AppController.getUserData().isLogin()) {
                Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.apiRootUrl() + path);
                intent.putExtra("title", title);
                startActivityForResult(intent, 1010);

            } else {
                showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                        intent.putExtra("url", Globals.apiRootUrl() + path);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 1010);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
        }

        @JavascriptInterface
        public void moveToApp(final String path, final String title, final boolean isHideToolbar){
            if (AppController.getUserData().isLogin()) {
                Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                intent.putExtra("url", Globals.apiRootUrl() + path);
                intent.putExtra("title", title);
                if (isHideToolbar) {
                    intent.putExtra("is_hide_toolbar", false);
                    intent.putExtra("is_hide_backbutton", false);
                } else {
                    intent.putExtra("is_hide_toolbar", true);
                    intent.putExtra("is_hide_backbutton", true);
                }
                startActivityForResult(intent, 1010);
            } else {
                showLoginFragment(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Intent intent = new Intent(RenewalChargeActivity.this, RenewalWebViewActivity.class);
                        intent.putExtra("url", Globals.apiRootUrl() + path);
                        intent.putExtra("title", title);
                        if (isHideToolbar) {
                            intent.putExtra("is_hide_toolbar", false);
                            intent.putExtra("is_hide_backbutton", false);
                        } else {
                            intent.putExtra("is_hide_toolbar", true);
                            intent.putExtra("is_hide_backbutton", true);
                        }
                        startActivityForResult(intent, 1010);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });

            }
        }

        @JavascriptInterface
        public void moveToNovelFS(){
            finish();
            AppController.getInstance().getRenewMainActivity().showFirstTab(2);
        }

        @JavascriptInterface
        public void setLocalPayment(String storeInfo, String prodductId, String goodsType_android) {
            if (AppController.getInstance().getPackageType() == Globals.PackageType.GOOGLE_PACKAGE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If start_purchase is set but need_recovery, need_consume and
                        // need_pending are all clear, nothing happens and the page gets no
                        // feedback.
                        if (AppPreferences.getInstance().getFlag("start_purchase")) {
                            if (AppPreferences.getInstance().getString("user_id", "").equals(AppController.getUserData().getLoginUserId())) {
                                if (AppPreferences.getInstance().getFlag("need_recovery")) {
                                    PurchaseManager.Companion.obtain(context).recharge(true);
                                } else if (AppPreferences.getInstance().getFlag("need_consume")) {
                                    PurchaseManager.Companion.obtain(context).purchaseConsume();
                                } else if (AppPreferences.getInstance().getFlag("need_pending")) {
                                    Toast.makeText(context, "결제 진행 중인 상품이 있습니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RenewalChargeActivity.this, "다른 계정으로 결제상품을 결제하는 중입니다.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AppUtil.writeLog(3, 1, "[setLocalPayment Call] select charge item storeinfo: " +
                                    storeInfo, "" + prodductId);
                            // The flag is set before requestPurchase, so a second tap while the
                            // purchase is open takes the resume branch and does not start another
                            // purchase.
                            AppPreferences.getInstance().put("start_purchase", Boolean.TRUE);
                            PurchaseManager.Companion.obtain(RenewalChargeActivity.this).requestPurchase(prodductId, goodsType_android);
                        }
                    }
                });

            } else {
                // Integer.parseInt throws NumberFormatException for a non-numeric value such as ""
                // or "coin_100". The exception is not caught here.
                int itemIndex = Integer.parseInt(goodsType_android);
                CoinChargeItem item = CoinChargeItem.findItemByIndex(coinChargeItems, itemIndex);
                // storeInfo picks the billing type through findPurchaseType. Unknown or empty
                // store names give null.
                PurchaseTypeItem purchaseTypeItem = findPurchaseType(storeInfo);
                AppUtil.writeLog(3, 1, "[setLocalPayment Call] select charge item storeinfo: " +
                        storeInfo, "" + prodductId);

                startLocalPayment(item, purchaseTypeItem);
            }
        }
    }

    private void startApkDownload(String url) {
        // Queues a download into the app-specific external Downloads directory under a fixed file
        // name, over Wi-Fi or mobile data. It then registers one receiver for notification taps
        // and one for completion. Installation starts only from the completion receiver.
        Uri downloadUri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle("파일다운로드");
        request.setVisibleInDownloadsUi(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "bomtoon_plus.apk");
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // downloadId is stored before the completion receiver is registered, so the receiver
        // always compares against the id of this request.
        downloadId = downloadManager.enqueue(request);

        // 다운로드 알림을 눌렀을 때 리스너
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                long[] extraID = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

                for ( long reference : extraID ) {
                }
            }
        };

        registerReceiver(downloadClickReceiver, filter);

        // 다운로드가 완료되었을 때 리스너
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 never equals a real enqueue id, so a broadcast without the
                // extra is ignored.
                long receiveId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Completions of other downloads, including those started by downloadFile, are
                // ignored because their ids differ.
                if (downloadId == receiveId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(receiveId);
                    Cursor cursor = downloadManager.query(query);
                    // The query is filtered to one id, so at most one row exists and only the
                    // first row is read.
                    cursor.moveToFirst();

                    int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(statusColumnIndex);
                    int reason = cursor.getInt(reasonColumnIndex);

                    cursor.close();

                    // A successful download installs the APK and closes the progress dialog.
                    // Paused and failed downloads show a toast with DownloadManager's numeric
                    // reason code. Pending and running states do nothing.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // The path must match the directory and file name given to
                            // setDestinationInExternalFilesDir, or the installer is handed a
                            // missing file.
                            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "bomtoon_plus.apk");
                            installApk(file);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(RenewalChargeActivity.this, "다운로드 완료.", Toast.LENGTH_SHORT).show();

                            break;
                        case DownloadManager.STATUS_PAUSED:
                            Toast.makeText(RenewalChargeActivity.this, "다운로드 중지 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(RenewalChargeActivity.this, "다운로드 취소 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }
        };
        registerReceiver(downloadCompleteReceiver, completeFilter);
    }

    private void installApk(File file) {
        Intent intent;

        Uri uri = Uri.fromFile(file);
        try {
            if (Build.VERSION.SDK_INT >= 24)
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            RenewalChargeActivity.this.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, "설치 화면을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean handleBridgeCall(WebView view, String url) {
        // Decoding the raw URL is tried first, then its URL-decoded form. For example,
        // wvcall:%7B%22type%22%3A5…%7D fails as JSON, but decoding gives wvcall:{"type":5…}, which
        // parses. If neither parses, false lets the WebView handle the URL.
        JSONObject jsonObject = parseWvcallJson(url);
        if (jsonObject == null) {
            try {
                String decodedUrl = URLDecoder.decode(url, "utf-8");
                jsonObject = parseWvcallJson(decodedUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject == null) {
            return false;
        }
        try {
            // type, ivalue, keyName and urlString are required. If any is missing, getInt or
            // getString throws JSONException, and the catch at the end returns false.
            int type = jsonObject.getInt("type");
            int index = jsonObject.getInt("ivalue");
            String str = jsonObject.getString("keyName");
            String link = jsonObject.getString("urlString");
            String webtoonId = "0";
            //EpisodeId
            int episodeId = 0;
            // When episodeId holds a "/", the last path segment is used, so "ep/123" gives 123.
            // String.split drops trailing empty parts, so "12/" gives 12. Any parse failure is
            // swallowed and leaves 0. Without a "/", getInt also accepts a numeric string such as
            // "7".
            if (jsonObject.has("episodeId")) {
                String episode = jsonObject.getString("episodeId");
                try {
                    if (episode != null && !episode.isEmpty()) {
                        if (episode.contains("/"))
                            episodeId = Integer.valueOf(episode.split("/")[episode.split("/").length - 1]);
                        else
                            episodeId = jsonObject.getInt("episodeId");
                    }
                } catch (Exception e) {
                }
            }

            String tabIndex="";
            // webtoonIndex falls back to "0" when it is empty. tabType is read only when
            // webtoonIndex is present, so a tabType alone is ignored.
            if (jsonObject.has("webtoonIndex")) {
                webtoonId = jsonObject.getString("webtoonIndex");
                if (webtoonId == null || webtoonId.isEmpty()) {
                    webtoonId = "0";
                }
                if (jsonObject.has("tabType")) {
                    tabIndex = jsonObject.getString("tabType");
                    if (tabIndex == null || tabIndex.isEmpty())
                        tabIndex = "";
                }
            }


            // Returning false means type 0 is not consumed. Types with no branch also return false
            // through the final else, while type 7 is consumed and does nothing.
            if (type == 0) {
                return false;
            }
            if (1 == type) {
                openEpisodeListWithIndexAndCategory(this, str, String.valueOf(episodeId), eventCategory);

            } else if (2 == type) {
                //충전소메뉴: 추가링크가 있으면 링크를, 없으면 충전소페이지를 연다.
                if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                    // On the Google package, the link is ignored and the image dialog is shown.
                    showImageDialog();
                } else {
                    if (link != null && !link.isEmpty()) {
                        openChargePageWithTitle(this, link);
                    } else {
                        openChargePageWithFlag(this);
                    }
                }

            } else if (3 == type) {
                //외부링크 열기
                AppUtil.openBrowser(this, link);

            } else if (4 == type) {
                //구글일때 payment_charge 링크인 경우
                if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType() && link.contains("payment_charge")) {
                    // keyName serves as the page title after URL-decoding. For example, "A%20B"
                    // becomes "A B". An empty keyName opens the link without a title.
                    showImageDialog();
                    //일반적인 링크인경우 이벤트 링크를 열어준다.
                } else {
                    if (str != null && !"".equals(str)) {
                        try {
                            openTitledWebPage(link, URLDecoder.decode(str, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openWebPage(link);
                    }
                }

            } else if (5 == type) {
                // Type 5 reloads the current page, and type 6 opens the charge page.
                refreshCurrentPage();

            } else if (6 == type) {
                openChargePage();

            } else if (7 == type) {
            } else if (8 == type) {
                openSearchWithText(index, str);
            } else if (9 == type) {
                startApkDownload(link);
            } else if (10 == type) {
                // Type 10 starts no download by itself. It installs a listener, so every later
                // download started by this WebView goes to downloadFile.
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
                    }
                });
            } else if (11 == type) {
                openGiftListWithLogin(this);
            } else if (12 == type) {
                // This activity is finished only when its runtime class is one of the two named
                // classes. The main activity then switches to the tab that parseTabIndex derives
                // from webtoonId.
                if (this.getClass().getName().equals(QuickMenuActivity.class.getName())
                        || this.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                    setResult(RESULT_OK);
                    finish();
                }
                AppController.getInstance().getRenewMainActivity().showThirdTabSub(AppController.getInstance().getRenewMainActivity().parseTabIndex(webtoonId));
            } else if (25 == type) {
                if (this.getClass().getName().equals(QuickMenuActivity.class.getName())
                        || this.getClass().getName().equals(RenewalWebViewActivity.class.getName())) {
                    setResult(RESULT_OK);
                    finish();
                }
                // A non-empty tabType opens the first tab filtered by that value. Otherwise the
                // plain first tab is used. In both cases the index comes from
                // parseSubTabIndex(webtoonId).
                if (!tabIndex.isEmpty()) {
                    AppController.getInstance().getRenewMainActivity().showFirstTabFiltered(AppController.getInstance().getRenewMainActivity().parseSubTabIndex(webtoonId), tabIndex);
                } else {
                    AppController.getInstance().getRenewMainActivity().showFirstTab(AppController.getInstance().getRenewMainActivity().parseSubTabIndex(webtoonId));
                }
            } else if (13 == type) {
                // Type 13 opens the library screen in its MY mode.
                Intent intent = new Intent(view.getContext(),
                        RenewalMyLibraryActivity.class);
                intent.putExtra("library_type",
                        Globals.LIBRARY_TYPE.MY);
                this.startActivity(intent);
            } else if (14 == type) {
                closeLoading();
            } else if (15 == type) {
                RenewalComicGridActivity.start(this, getResources().getString(StringRes.new_webtoon_title), 100,"");
            } else if (16 == type) {
                RenewalSaleFreeListActivity.start(this, getResources().getString(StringRes.sale_free_title), "");
            } else if (17 == type) {
                RenewalComicListActivity.start(this, "밀리언페이지", 101, link);
            } else if (18 == type) {
                // Types 18 and 19 share one opener and differ only in the list code, 100 or 101.
                // Both receive the parsed episodeId.
                openPdsPickList(this, 100, episodeId);
            } else if (19 == type) {
                openPdsPickList(this, 101, episodeId);
            } else if (20 == type) {
                openSetting(this);
            } else if (21 == type) {
                RenewalComicGridActivity.start(this, getResources().getString(StringRes.free_comic_title), 105,"");
            } else if (22 == type) {
                openCouponBox();
            } else if (23 == type) {
                // The quick-menu id comes from webtoonId through the main activity's
                // parseQuickMenuId.
                AppController.getInstance().getRenewMainActivity().openQuickMenuPage(AppController.getInstance().getRenewMainActivity().parseQuickMenuId(webtoonId));
            } else if (24 == type) {
                try {
                    // Like type 4, but it always decodes keyName as the title and uses the
                    // alternate titled opener, whatever the package type.
                    openTitledWebPageAlt(link, URLDecoder.decode(str, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (26 == type) {
                openFreePublishEpisodeListWithCategory(this, str, eventCategory);
            } else if (27 == type) {
                // A logged-out user first sees an alert, and login is offered only after OK is
                // pressed; the offerwall opens after a successful login. The command counts as
                // handled at once, before any of this finishes.
                if (!AppController.getUserData().isLogin()) {
                    AppUtil.showAlertDialog(this, "무료충전소는 로그인이 필요합니다.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    showLoginFragment(new BaseActivity.LoginCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            OfferwallActivity.launch(RenewalChargeActivity.this);
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                        }
                                    });
                                }
                            });
                    return true;
                }

                OfferwallActivity.launch(this);
            }

            else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // The scheme argument is a label chosen by the caller, not parsed from url. "intent" goes to
    // Android intent URIs, "customLink" goes to the payment-app prefix table, and any other value
    // returns false.
    private boolean handleIntentScheme(WebView view, String url, String scheme) {
        if (scheme.equals("intent")) {
            return handleIntentUrl(view, url);
        }
        if (scheme.equals("customLink")) {
            return handleCustomLink(view, url);
        }
        return false;
    }

    private boolean handleIntentUrl(WebView view, String url) {
        // Parses an Android intent: URI. If no activity can handle it and it names a package, the
        // store page for that package opens instead. Otherwise the intent's data URI is viewed
        // with a fresh ACTION_VIEW intent. A malformed URI returns false, so the WebView handles
        // it.
        Intent intent = null;

        try {

            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

            if (getPackageManager().resolveActivity(intent, 0) == null) {
                String packageName = intent.getPackage();
                if (packageName != null) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                    return true;
                }
            }

            Uri uri = Uri.parse(intent.getDataString());

            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

            return true;

        } catch (URISyntaxException e) {
        }
        return false;
    }

    private boolean isPackageInstalled(WebView view, String packagename) {
        // getPackageInfo throws NameNotFoundException for a package the system does not report.
        // That exception is the only path to false.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private JSONObject parseWvcallJson(String str) {
        // Removes the first "wvcall:" marker and parses what is left as JSON. The marker contains
        // no regex metacharacters, so replaceFirst matches it literally. Invalid JSON gives null
        // instead of an exception.
        String textBody = str.replaceFirst("wvcall:", "");
        try {
            return new JSONObject(textBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean handleCustomLink(WebView view, String url) {
        // Maps a fixed set of URL prefixes to the package name of the app that handles them. Two
        // branches each accept two prefixes. A URL with no matching prefix returns false, so the
        // WebView treats it normally.
        String packageName = "";
        if (url.startsWith("shinhan-sr-ansimclick://")) {
            packageName = "com.shcard.smartpay";
        } else {
            if (url.startsWith("mpocket.online.ansimclick://")) {
                packageName = "kr.co.samsungcard.mpocket";
            } else {
                if (url.startsWith("hdcardappcardansimclick://")) {
                    packageName = "com.hyundaicard.appcard";
                } else {
                    if (url.startsWith("droidxantivirusweb:")) {
                        packageName = "net.nshc.droidxantivirus";
                    } else {
                        if (url.startsWith("vguardstart://") || url.startsWith("vguardend://")) {
                            packageName = "kr.co.shiftworks.vguardweb";
                        } else {
                            if (url.startsWith("hanaansim")) {
                                packageName = "com.ilk.visa3d";
                            } else {
                                if (url.startsWith("nhappcardansimclick://")) {
                                    packageName = "nh.smart.mobilecard";
                                } else {
                                    if (url.startsWith("ahnlabv3mobileplus")) {
                                        packageName = "com.ahnlab.v3mobileplus";
                                    } else {
                                        if (url.startsWith("smartxpay-transfer://") || url.startsWith("lguthepay-xpay://")) {
                                            packageName = "kr.co.uplus.ecredit";
                                        } else {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When the mapped app is installed, the URL is opened directly. When it is not, the store
        // page for that package opens, and the URL counts as handled in both cases.
        if (isPackageInstalled(view, packageName)) {
            try {
                // Intent.parseUri on a plain scheme URL, one not in intent: form, yields a VIEW
                // intent whose data is that same URL. So the data string is the original URL.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Uri uri = Uri.parse(intent.getDataString());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent2);
        return true;
    }

    private void syncCookies(WebSettings settings) {
        // From API 21, third-party cookies must be allowed per WebView, and mixed content is set
        // to compatibility mode. Older versions instead need CookieSyncManager created before
        // cookies are written.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            this.cookieManager = CookieManager.getInstance();
            this.cookieManager.setAcceptCookie(true);
            this.cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        } else {
            CookieSyncManager.createInstance(this);
            this.cookieManager = CookieManager.getInstance();
            this.cookieManager.setAcceptCookie(true);
        }
        // Precondition: the process-wide CookieHandler must already be a java.net.CookieManager.
        // Otherwise the cast throws ClassCastException, or a null default throws
        // NullPointerException on getCookieStore.
        java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
        List<HttpCookie> cookies = manager.getCookieStore().getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                // For example, a cookie sid=abc with domain .example.com is written as "sid=abc;
                // domain=.example.com". Cookies for which BaseWebView.cookieUrl returns null are
                // skipped.
                String nameValue = cookie.getName() + "=" + cookie.getValue() + ";";
                nameValue += " domain=" + cookie.getDomain();
                String cookieUrl = BaseWebView.cookieUrl(cookie);
                if (cookieUrl == null)
                    continue;
                this.cookieManager.setCookie(cookieUrl, nameValue);
            }
        }
        // Writes the copied cookies to storage: a sync before API 21 and flush afterwards.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    // Set by syncCookies and used by it alone to write cookies into the WebView.
    private CookieManager cookieManager;

    // Order matters. The views are set up first, then the WebView settings and clients, then the
    // cookie copy, and the bridge is registered before the first loadUrl so that the first request
    // carries the session cookies and the page can reach window.android. The Google billing setup
    // comes last.
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_charge);

        initViews();
        // loadingLayout is an inherited field, assigned here from this screen's layout.
        loadingLayout = (RelativeLayout) findViewById(IdRes.loading_layout);
        this.webView = (WebView) findViewById(IdRes.web_view);
        this.titleBarLayout = (RelativeLayout) findViewById(IdRes.title_bar_layout);
        this.titleText = (TextView) findViewById(IdRes.title_text);

        String title = getIntent().getStringExtra("title");
        titleText.setText(title);

        // 웹뷰 속성 변경
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        AnalyticsUtil.logScreen(this, "ChargePage");

        // A fixed text zoom of 100 keeps the page's font size independent of the system font
        // scale.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }

        // WebChromeClient, WebViewClient 지정
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (RenewalChargeActivity.this == null || RenewalChargeActivity.this.isFinishing()) {
                    result.cancel();
                    return true;
                }

                new AlertDialog.Builder(RenewalChargeActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                result.cancel();
                return true;
            }

            @Override
            public void onCloseWindow(WebView w) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page load ends here. The loading view is hidden, and the cookies the page
                // set are written to storage.
                hideLoading();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order of checks: intent: URLs first, then store and one payment-app scheme, then
                // http(s), then the app scheme or about:blank, then wvcall:. Anything else goes to
                // the custom-link table.
                if (url.startsWith("intent")) {
                    return handleIntentScheme(view, url, "intent");
                }
                // These schemes are parsed as intent URIs and launched. The method returns true
                // even when launching throws, so the WebView never tries to load such a URL.
                if (url != null && (url.startsWith("market://") || url.startsWith("supertoss://"))) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // For http and https, the default WebViewClient returns false, so the WebView
                    // loads the page itself.
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("bomtoon://") || url.contains("about:blank")) {
                    if (RenewalChargeActivity.this != null && !RenewalChargeActivity.this.isFinishing()) {
                        new AlertDialog.Builder(RenewalChargeActivity.this)
                                .setMessage("결제실패")
                                .setPositiveButton(android.R.string.ok,
                                        new AlertDialog.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                    return true;
                } else if (url.startsWith("wvcall:")) {
                    return handleBridgeCall(view, url);
                } else {
                    // Unmatched custom links return false, and the WebView then tries to load them
                    // as usual.
                    return handleIntentScheme(view, url, "customLink");
                }
            }
        });

        syncCookies(settings);

        webView.addJavascriptInterface(new JsBridge(this), "android");


        String loginId = AppController.getUserData().getLoginUserId();
        String userIndex = "";

        if (AppController.getUserData().isLogin()) {
            userIndex = Integer.toString(AppController.getUserData().getIndex());
        }

        final String url = getIntent().getStringExtra("url");
        final String t = getIntent().getStringExtra("t");
        getIntent().getBooleanExtra("is_billing", false);

        RequestParams parame = new RequestParams();
        boolean isAdult = AppPreferences.getInstance().getBoolean("adult_enable", true);
        // The adult flag is inverted on the wire. adult_enable true, which is also the default
        // when unset, is sent as isAdult=0, and false is sent as isAdult=1.
        String params = parame.getCommonParams() + "&isAdult=" + ((isAdult) ? "0" : "1")
                + "&auth_key=" + AppController.getUserData().getViewKey()
                + "&store=" + AppController.getInstance().getStoreName()
                + "&t=" + t;

        // The query is joined with "?", so a url without its own query gives url?common…&t=…. A
        // missing "t" extra is sent as t=null.
        webView.loadUrl(url + "?" + params);

        if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
            // setupPurchaseManager already calls startBillingConnection. The check that follows
            // asks for a connection again only when PurchaseManager reports state 0 or 3.
            if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
                setupPurchaseManager();
            }

            if (3 == PurchaseManager.Companion.obtain(this).getConnectionState()
                    || PurchaseManager.Companion.obtain(this).getConnectionState() == 0) {
                PurchaseManager.Companion.obtain(this).startBillingConnection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack() && !webView.getUrl().contains("fail") && !webView.getUrl().contains("complete") && !webView.getUrl().contains("order_card")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private PurchaseTypeItem findPurchaseType(String storeInfo) {
        // Returns the first item, in purchaseTypeItems order, whose billing type matches
        // storeInfo. The three store names are compared case-insensitively, so "Google" selects a
        // GOOGLE_INAPP item. A null or empty storeInfo, or a store name with no matching item,
        // gives null.
        if (storeInfo == null || storeInfo.length() == 0) {
            return null;
        }
        PurchaseTypeItem selectedItem = null;
        for (PurchaseTypeItem item : purchaseTypeItems) {
            if (storeInfo.equalsIgnoreCase("tstore") && item.getBillingType() == PurchaseTypeItem.BillingType.TSTORE_INAPP) {
                selectedItem = item;
                break;
            }

            if (storeInfo.equalsIgnoreCase("google") && item.getBillingType() == PurchaseTypeItem.BillingType.GOOGLE_INAPP) {
                selectedItem = item;
                break;
            }

            if (storeInfo.equalsIgnoreCase("playstore") && item.getBillingType() == PurchaseTypeItem.BillingType.playstore) {
                selectedItem = item;
                break;
            }
        }

        return selectedItem;
    }

    // Opens the charge page with the title string that initViews checks before showing the
    // free-coin popup. The request code is REQUEST_CHARGE, and the transition has no animation. No
    // "t" extra is set, so the query carries t=null.
    public static void startChargeActivity(Activity activity) {
        Intent intent = new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentChargeUrl());
        intent.putExtra("title", "충전소");
        activity.startActivityForResult(intent, REQUEST_CHARGE);
        activity.overridePendingTransition(0, 0);
    }

    public static void startChargeActivityWithTitle(Activity activity, String title) {
        // title goes into the "t" extra, which is forwarded to the page in the query. The title
        // shown on screen is still the fixed charge-page title.
        Intent intent = new Intent(activity, RenewalChargeActivity.class);
        intent.putExtra("url", Globals.getInstance().paymentChargeUrl());
        intent.putExtra("title", "충전소");
        intent.putExtra("t", title);
        activity.startActivityForResult(intent, REQUEST_CHARGE);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (Globals.PackageType.GOOGLE_PACKAGE.equals(AppController.getInstance().getPackageType())) {
            PurchaseManager.Companion.obtain(this).endConnection();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    /* 구글 인앱 결제 관련 */
    private void setupPurchaseManager() {
        PurchaseManager.Companion.obtain(this).startBillingConnection();
        PurchaseManager.Companion.obtain(this).setActivity(this);

        PurchaseManager.Companion.obtain(this).setCallback(new PurchaseManager.PurchaseCallback() {
            @Override
            public void onConnected() {
                // Precedence on connect: a pending consume first, then recovery, then a plain
                // recharge(false). Each runs only when the stored user_id equals the logged-in id.
                // Otherwise a toast reports that another account has a payment in progress.
                if (AppPreferences.getInstance().getFlag("need_consume")) {
                    if (AppPreferences.getInstance().getString("user_id", "").equals(AppController.getUserData().getLoginUserId())) {
                        PurchaseManager.Companion.obtain(RenewalChargeActivity.this).purchaseConsume();
                    } else {
                        Toast.makeText(RenewalChargeActivity.this, "다른 계정으로 결제 진행중입니다.", Toast.LENGTH_SHORT).show();
                    }
                } else if (AppPreferences.getInstance().getFlag("need_recovery")) {
                    if (AppPreferences.getInstance().getString("user_id", "").equals(AppController.getUserData().getLoginUserId())) {
                        PurchaseManager.Companion.obtain(RenewalChargeActivity.this).recharge(true);
                    } else {
                        Toast.makeText(RenewalChargeActivity.this, "다른 계정으로 결제 진행중입니다.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (AppPreferences.getInstance().getString("user_id", "").equals(AppController.getUserData().getLoginUserId())) {
                        PurchaseManager.Companion.obtain(RenewalChargeActivity.this).recharge(false);
                    } else {
                        Toast.makeText(RenewalChargeActivity.this, "다른 계정으로 결제 진행중입니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onBillingError(int errorType, String msg) {
                // Only codes 1, 3, 4, 8 and -2 clear start_purchase. Codes 7, -1 and any others
                // leave the flag set, so the next setLocalPayment call takes the resume branch.
                if (1 == errorType) {
                    Toast.makeText(RenewalChargeActivity.this, "결제를 취소하셨습니다.", Toast.LENGTH_SHORT).show();
                    AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);
                } else if (7 == errorType) {
                    Toast.makeText(RenewalChargeActivity.this, "이미 구매하신 상품입니다.", Toast.LENGTH_SHORT).show();
                } else if (-1 == errorType) {
                    Toast.makeText(RenewalChargeActivity.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    if (4 == errorType ||
                            3 == errorType ||
                            -2 == errorType ||
                            8 == errorType) {
                        AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);
                    }
                    Toast.makeText(RenewalChargeActivity.this, "결제가 거부되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPurchaseSuccess(final String msg) {
                // PurchaseManager reports a consumed purchase from its background coroutine
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty msg shows nothing, and start_purchase and the loading state are
                        // left as they are.
                        if (!msg.equals("")) {
                            AppUtil.showAlertDialog(RenewalChargeActivity.this, msg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The flag is cleared and loading dismissed only when the
                                    // dialog's button is pressed.
                                    AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);
                                    dismissLoading();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(int type, String product) {
                // Error types 1, 2 and 3 clear start_purchase and toast the text PurchaseManager
                // supplies. Types 4, 5, 8 and 9 log an "InApp_purchase_fail" analytics event, and
                // 8 and 9 also toast that text. Types 6 and 7 show fixed toasts. Unlisted types do
                // nothing. Only types 1 to 3 clear the flag.
                if (1 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);

                            Toast.makeText(RenewalChargeActivity.this, product, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (2 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);

                            Toast.makeText(RenewalChargeActivity.this, product, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else if (3 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.getInstance().put("start_purchase", Boolean.FALSE);

                            Toast.makeText(RenewalChargeActivity.this, product, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (4 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String userId = AppPreferences.getInstance().getString("user_id", "");
                            String orderId = AppPreferences.getInstance().getString("order_id", "");
                            String productName = AppPreferences.getInstance().getStringValue("product_name", "");

                            String today = AppUtil.getToday();
                            // Built from the stored user_id. For example, type 4 gives
                            // "today:<date>userID: u1 / errorCode: 4", with no space between the
                            // date and "userID".
                            String errorCodeLog = "today:" + today + "userID: " + userId + " / errorCode: " + type;
                            String orderIdLog = "today:" + today + "userID: " + userId + " / orderId: " + orderId;
                            String productLog = "today:" + today + "userID: " + userId + " / productName: " + productName;

                            Bundle bundle = new Bundle();
                            bundle.putString("errorCode", errorCodeLog);
                            bundle.putString("orderId", orderIdLog);
                            bundle.putString("products", productLog);
                            AnalyticsUtil.logEvent(RenewalChargeActivity.this, "InApp_purchase_fail", bundle);
                        }
                    });
                } else if (5 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String userId = AppPreferences.getInstance().getString("user_id", "");
                            String orderId = AppPreferences.getInstance().getString("order_id", "");
                            String productName = AppPreferences.getInstance().getStringValue("product_name", "");

                            String today = AppUtil.getToday();
                            String errorCodeLog = "today:" + today + "userID: " + userId + " / errorCode: " + type;
                            String orderIdLog = "today:" + today + "userID: " + userId + " / orderId: " + orderId;
                            String productLog = "today:" + today + "userID: " + userId + " / productName: " + productName;

                            Bundle bundle = new Bundle();
                            bundle.putString("errorCode", errorCodeLog);
                            bundle.putString("orderId", orderIdLog);
                            bundle.putString("products", productLog);
                            AnalyticsUtil.logEvent(RenewalChargeActivity.this, "InApp_purchase_fail", bundle);
                        }
                    });
                } else if (7 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RenewalChargeActivity.this, "결제가 거부되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (6 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RenewalChargeActivity.this, "결제 진행 중인 상품이 있습니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (8 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String userId = AppPreferences.getInstance().getString("user_id", "");
                            String orderId = AppPreferences.getInstance().getString("order_id", "");
                            String productName = AppPreferences.getInstance().getStringValue("product_name", "");

                            // No date here, and the error code carries a "consume- " prefix, which
                            // tells these entries apart from types 4 and 5.
                            String errorCodeLog = "userID: " + userId + " / errorCode: " + type;
                            String orderIdLog = "userID: " + userId + " / orderId: " + orderId;
                            String productLog = "userID: " + userId + " / productName: " + productName;

                            Bundle bundle = new Bundle();
                            bundle.putString("errorCode", "consume- " + errorCodeLog);
                            bundle.putString("orderId", orderIdLog);
                            bundle.putString("products", productLog);
                            AnalyticsUtil.logEvent(RenewalChargeActivity.this, "InApp_purchase_fail", bundle);
                            Toast.makeText(RenewalChargeActivity.this, product, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (9 == type) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the other analytics branches, this one logs the logged-in
                            // user id instead of the stored user_id.
                            String loginUserId = AppController.getUserData().getLoginUserId();
                            String orderId = AppPreferences.getInstance().getString("order_id", "");
                            String productName = AppPreferences.getInstance().getStringValue("product_name", "");

                            String errorCodeLog = "userID: " + loginUserId + " / errorCode: " + type;
                            String orderIdLog = "userID: " + loginUserId + " / orderId: " + orderId;
                            String productLog = "userID: " + loginUserId + " / productName: " + productName;

                            Bundle bundle = new Bundle();
                            bundle.putString("errorCode", errorCodeLog);
                            bundle.putString("orderId", orderIdLog);
                            bundle.putString("products", productLog);
                            AnalyticsUtil.logEvent(RenewalChargeActivity.this, "InApp_purchase_fail", bundle);
                            Toast.makeText(RenewalChargeActivity.this, product, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    // Handles downloads passed on by the type-10 listener. The file goes to the public Downloads
    // directory under a guessed name, with a completion notification and media scanning. Nothing
    // watches for completion.
    private void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri source = Uri.parse(url);
        // The name comes from Content-Disposition, the URL and the MIME type. For example,
        // …/files/report.pdf with no disposition header gives "report.pdf".
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        DownloadManager.Request request = new DownloadManager.Request(source);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setShowRunningNotification(true);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        download.enqueue(request);
    }

    // Sets up the close bar and the free-coin popup. The popup appears only for the charge-page
    // title and only until it has been dismissed once. The coin button and the popup text open the
    // offerwall whatever the title. A null "title" extra throws NullPointerException at the equals
    // call.
    private void initViews() {
        ImageView closeImg = (ImageView) findViewById(IdRes.close_image);
        toolBarLayout = (RelativeLayout) findViewById(IdRes.close_layout);
        toolBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout topLayout = (LinearLayout) findViewById(IdRes.top_layout);
        LinearLayout popLayer = (LinearLayout) findViewById(IdRes.free_coin_popup_layout);
        ImageView coinPopup = (ImageView)findViewById(IdRes.free_coin_button);
        LinearLayout coinPopupClose = (LinearLayout) findViewById(IdRes.free_coin_popup_close);
        TextView coinPopupText = (TextView)findViewById(IdRes.free_coin_popup_text);

        final String title = getIntent().getStringExtra("title");
        boolean isHideCoinPopup = AppPreferences.getInstance().getBoolean("free_coin_popup_hide", false);
        if(title.equals("충전소")){
            topLayout.setVisibility(View.VISIBLE);
            coinPopup.setVisibility(View.VISIBLE);
            if(isHideCoinPopup){
                popLayer.setVisibility(View.GONE);
            }else{
                popLayer.setVisibility(View.VISIBLE);

                coinPopupClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saving the flag keeps the popup hidden every time the charge page opens
                        // afterwards, not only for this screen.
                        popLayer.setVisibility(View.GONE);
                        AppPreferences.getInstance().putBoolean("free_coin_popup_hide", true);
                    }
                });
            }
        }

        coinPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferwallActivity.launch(RenewalChargeActivity.this);
            }
        });

        coinPopupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferwallActivity.launch(RenewalChargeActivity.this);
            }
        });
    }
}
