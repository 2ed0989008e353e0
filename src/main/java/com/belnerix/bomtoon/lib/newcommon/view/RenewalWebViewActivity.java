/*
 * Hosts a BomtoonWebView in a portrait-locked activity. The static starters pack a url, a title
 * and page flags into an Intent. onCreate reads them to configure the view, appends common request
 * parameters, an isAdult flag and the user's view key to the url, and loads it. A WebChromeClient
 * shows JS alert and confirm as native dialogs, sends file-chooser requests through
 * startActivityForResult, and moves fullscreen video into a black container on the decor view;
 * onActivityResult and onBackPressed later close those states. Bridge callbacks from the page
 * update the title, or set a result and finish, and adult-auth outcomes go to the static
 * authListener.
 */
package com.belnerix.bomtoon.lib.newcommon.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.RequestParams;
import com.belnerix.bomtoon.lib.util.BomtoonWebView;

import java.io.Serializable;
import java.util.Objects;

@SuppressLint("SetJavaScriptEnabled")
public class RenewalWebViewActivity extends BaseActivity {
    /**
     * Receives the outcome of adult or identity verification; the activity calls it from
     * onActivityResult and from the page's onAdultResult bridge callback, and the caller of each
     * is expected to have set authListener beforehand.
     */
    public interface AdultAuthListener extends Serializable {
        /**
         * 성인 인증 성공시 call back
         */
        void succesAuth();

        /**
         * 성인 인증 실패시 call back
         */
        void failAuth();
    }

    /**
     * customViewCallback, customView and fullscreenContainer are set together in onShowCustomView
     * and cleared in onHideCustomView; a non-null customView is what marks fullscreen video as
     * showing, both for back handling and for refusing a second show.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private FrameLayout fullscreenContainer;
    // 화면 방향을 미리 저장하고 있기 위해
    private int originalOrientation;

    /**
     * Static, so one listener is shared by every instance of this activity and stays set until
     * code assigns it again; each call site checks it for null first.
     */
    public static AdultAuthListener authListener;

    private RelativeLayout toolbarLayout;
    private TextView titleView;

    private RelativeLayout backButtonLayout;

    private BomtoonWebView webView;
    /**
     * Pending file-chooser callbacks, one per API style; onActivityResult answers the matching one
     * and nulls it so it is never answered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageLollipop;

    /**
     * Set from the is_billing extra in onCreate; when true, every back press also sets
     * RESULT_CANCELED for the caller.
     */
    private boolean isBilling = false;

    /**
     * 파일 업로드시 startActivity 연산에 callback 처리를 위함
     */
    private int fileChooserRequestCode = 12221;
    private int fileChooserLollipopRequestCode = 12222;

    /**
     * Stays false through the first onResume, so reload_webview reloads the page only when the
     * user returns to it, not right after onCreate has already loaded it.
     */
    private boolean hasResumed = false;

    /**
     * One params object shared by the video view and its container, both filling their parent.
     */
    private final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 웹뷰 열기 공통 진입점
     * @param activity Intent를 시작할 Activity
     * @param title 상단에 노출할 Title. null이면 empty title로 적용
     * @param url URL
     */
    public static void start(Activity activity, String title, String url) {
        // A null title is stored as an empty string, which onCreate then replaces with the default
        // event title. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears
        // activities above it, and the caller gets the result under request code 1010.
        Intent ingent = new Intent(activity, RenewalWebViewActivity.class);
        ingent.putExtra("url", url);
        ingent.putExtra("title", title != null ? "" + title : "");
        ingent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(ingent, 1010);
    }

    /**
     * 재로딩, 선물함, 쿠폰함, 내 서재 여부 옵션과 함께 웹뷰 열기
     */
    public static void startWithOptions(Activity activity, String title, String url, boolean isReloadWebView, boolean isGift, boolean isCoupon, boolean isMyLibrary) {
        // The four booleans become extras: is_gift, is_coupon and is_my_library are handed to the
        // web view in onCreate, and reload_webview is checked in onResume.
        Intent ingent = new Intent(activity, RenewalWebViewActivity.class);
        ingent.putExtra("url", url);
        ingent.putExtra("title", title != null ? "" + title : "");
        ingent.putExtra("reload_webview", isReloadWebView);
        ingent.putExtra("is_gift", isGift);
        ingent.putExtra("is_coupon", isCoupon);
        ingent.putExtra("is_my_library", isMyLibrary);
        ingent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(ingent, 1010);
    }

    /**
     * 닫기 버튼 설정. 팝업 스타일이면 다른 닫기 버튼을 노출한다.
     */
    private void setupCloseButtons() {
        // Both buttons finish right away without walking back through web history, unlike the
        // system back key.
        ImageView justCloseButton = findViewById(IdRes.iv_close);
        justCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView backAndCloseGroupButton = findViewById(IdRes.iv_back);
        backAndCloseGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Popup style only swaps which icon is visible; since both icons call finish, the
        // behaviour is the same either way.
        if (getIntent().getBooleanExtra("is_popup_style", false)) {
            justCloseButton.setVisibility(View.GONE);
            backAndCloseGroupButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled pick or a missing intent answers the page with null, so the page's upload
        // call still completes.
        if (requestCode == fileChooserRequestCode) { /// ANDROID 5.0 미만 파일 선택 결과
            if (uploadMessage == null)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (requestCode == fileChooserLollipopRequestCode) { /// ANDROID 5.0+ 파일 선택 결과
            if (uploadMessageLollipop == null)
                return;
            // parseResult exists only from API 21, so below that the callback is cleared without a
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // ANDROID 5.0+
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessageLollipop.onReceiveValue(result);
            }
            uploadMessageLollipop = null;
        } else if (REQUEST_ADULT_AUTH == requestCode) {
            if (RESULT_OK == resultCode) { // 본인인증 완료
                AppController.getUserData().setAdultState(true);
                webView.reload();

                if (authListener != null) {
                    authListener.succesAuth();
                }
            } else { // 본인인증 미완료
                if (authListener != null) {
                    authListener.failAuth();
                }
                finish();
            }
        } else if (1013 == requestCode) {
            if (RESULT_OK == resultCode) { // 인증 완료
                webView.reload();
                if (authListener != null) {
                    authListener.succesAuth();
                }
            } else { // 인증 미완료
                if (authListener != null) {
                    authListener.failAuth();
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isBilling) {
            setResult(RESULT_CANCELED);
        }

        // Exits fullscreen video first. For example, with a video in fullscreen on API 26+, one
        // back press hides the video, the next goes back in history, and the last leaves the
        // activity; below API 26 the video branch is skipped.
        if(customView != null && Build.VERSION.SDK_INT >= 26){ // 전체화면 동영상 상태이면 전체화면 해제
            webView.getWebChromeClient().onHideCustomView();
        } else if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a failure whose message mentions WebView in one of three spellings shows the toast
        // and restarts the app.
        try {
            setContentView(LayoutRes.e09_act_webview);
        } catch (Exception e) {
            if (e.getMessage().contains("webview") || e.getMessage().contains("WebView") || e.getMessage().contains("Webview")) {
                Toast.makeText(this, "잠시 후 이용해주세요.", Toast.LENGTH_SHORT).show();
                restartApp();
            }
        }
        // Portrait is the baseline; onShowCustomView switches to sensor for video and
        // onHideCustomView restores it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 모드 고정

        setupCloseButtons();

        loadingLayout = findViewById(IdRes.loading);

        toolbarLayout = findViewById(IdRes.vi_top);
        titleView = findViewById(IdRes.tv_top_title);

        backButtonLayout = findViewById(IdRes.v_top_back);
        // The back area forwards to onBackPressed only when is_hide_backbutton is set; otherwise
        // no click listener is attached here.
        if (getIntent().getBooleanExtra("is_hide_backbutton", false)) {
            backButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        String title = getIntent().getStringExtra("title"); // NULL safety
        // Null, empty or "event" all become the default event title; e.g. start(activity, null,
        // url) stores "" and the bar shows 이벤트.
        if (title == null || title.isEmpty() || "event".equals(title)) {
            title = "이벤트";
        }

        webView = findViewById(IdRes.webview);

        webView.setTitle(title);

        // These flags let the web view tell the gift, coupon and library pages apart; each
        // defaults to false when the extra is absent.
        webView.setIsGiftPage(getIntent().getBooleanExtra("is_gift", false));
        webView.setIsCouponPage(getIntent().getBooleanExtra("is_coupon", false));
        webView.setMyLibrary(getIntent().getBooleanExtra("is_my_library", false));

        boolean isHideToolbar = getIntent().getBooleanExtra("is_hide_toolbar", false); // 네이티브 툴바 show/hide 처리
        // The native toolbar is hidden only on request, for pages that draw their own header.
        toolbarLayout.setVisibility(isHideToolbar ? View.GONE : View.VISIBLE);

        titleView.setText(title);

        final boolean isLollipop;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            isLollipop = true;
        else
            isLollipop = false;

        if (isLollipop) {
            // Throws NullPointerException at once when Globals has no instance, instead of failing
            // later inside the page.
            Objects.requireNonNull(Globals.getInstance());
        }

        if (Build.VERSION.SDK_INT > 14) {
            // Fixes text zoom at 100 so the system font scale does not resize page text.
            webView.getSettings().setTextZoom(100);
        }

        webView.setParentActivity(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Returning true tells WebView the app shows the dialog itself; the page's script
                // waits until result.confirm runs, and the dialog cannot be cancelled, so the
                // button is the only way out.
                new AlertDialog.Builder(RenewalWebViewActivity.this)
                        .setMessage(message)
                        .setPositiveButton(StringRes.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                // Confirm maps to true and cancel to false in the page's confirm() call; with
                // cancelling disabled, one of the two buttons always resolves the result.
                new AlertDialog.Builder(RenewalWebViewActivity.this)
                        .setMessage(message)
                        .setPositiveButton(StringRes.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(StringRes.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            //Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier pending callback is answered with null before being replaced, so no
                // upload call from the page is left unanswered.
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                    uploadMessageLollipop = null;
                }

                uploadMessageLollipop = filePathCallback;

                // Only openable image content is offered, and the pick returns through
                // onActivityResult under the Lollipop request code.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserLollipopRequestCode);
                return true;
            }

            // Black full-size container that consumes every touch, so taps during fullscreen video
            // never reach the views underneath.
            class CustomViewContainer extends FrameLayout{
                public CustomViewContainer(Activity activity) {
                    super(activity);
                    setBackgroundColor(ContextCompat.getColor(activity, android.R.color.black));
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return true;
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// Android 4.0 미만 버전
                    super.onShowCustomView(view, callback);
                    return;
                }

                // A second video while one is already fullscreen is refused at once by reporting
                // it hidden.
                if(customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // The current orientation is saved before switching to sensor, so video can rotate
                // to landscape and the old setting can be restored on hide.
                originalOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                AppUtil.prepareFullscreen(RenewalWebViewActivity.this);

                // Adding the container to the decor view places it above the whole activity
                // layout, including the toolbar.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                fullscreenContainer = new CustomViewContainer(RenewalWebViewActivity.this);
                fullscreenContainer.addView(view, fullscreenLayoutParams);
                decor.addView(fullscreenContainer, fullscreenLayoutParams);

                customView = view;
                setFullscreenFlag(true);
                customViewCallback = callback;

                super.onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Does nothing when no video is showing, so back handling and WebView can both
                // call it safely.
                if (customView == null) {
                    return;
                }

                // Forcing portrait and then locking snaps the screen upright before the video view
                // is removed; the saved orientation is restored only at the end.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                // Runs while customView is still set, so setFullscreenFlag can also reset that
                // view's system UI flags.
                setFullscreenFlag(false);

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(fullscreenContainer);
                fullscreenContainer = null;
                customView = null;
                // Tells WebView the fullscreen view is gone so the page's video leaves fullscreen
                // as well.
                customViewCallback.onCustomViewHidden();

                setRequestedOrientation(originalOrientation);
            }


            // 상태바 내리기
            private void setFullscreenFlag(boolean flag){
                // Sets or clears only the FLAG_FULLSCREEN bit and keeps the other window flags,
                // then applies them with setAttributes.
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                if (flag) {
                    winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    if(customView!=null) {
                        customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

                window.setAttributes(winParams);
            }
        });

        webView.setWebViewListener(new BomtoonWebView.WebViewListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(String msg) {
                // An empty or null message closes at once; any other message is shown first and
                // the activity finishes when OK is tapped, as long as it is not already finishing.
                if (msg == null || msg.length() == 0) {
                    finish();
                } else {
                    if (RenewalWebViewActivity.this != null && !RenewalWebViewActivity.this.isFinishing()) {
                        new AlertDialog.Builder(RenewalWebViewActivity.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            }

            @Override
            public void onLocalPayment(int result) {
            }

            @Override
            public void onAdultResult(boolean result) {

                // Success sets RESULT_OK for the caller without finishing; failure only notifies
                // the listener.
                if (result) {
                    setResult(RESULT_OK);
                    if (authListener != null) {
                        authListener.succesAuth();
                    }
                } else if (authListener != null) {
                    authListener.failAuth();
                }
            }

            @Override
            public void onGiftCount(int cnt) {
                // A positive count is formatted into the gift or coupon label resource and
                // rendered as HTML on the UI thread. Zero restores the plain box name, and
                // negative counts change nothing.
                if (titleView != null && cnt > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getIntent().getBooleanExtra("is_gift", false)) {
                                String textToConcat = String.format(getResources().getString(StringRes.popup_webview_gift_hamburger_menu_label), cnt + "");
                                titleView.setText(Html.fromHtml(textToConcat));
                            } else if (getIntent().getBooleanExtra("is_coupon", false)){
                                String textToConcat = String.format(getResources().getString(StringRes.popup_webview_coupon_hamburger_menu_label), cnt + "");
                                titleView.setText(Html.fromHtml(textToConcat));
                            }
                        }
                    });
                } else if (cnt == 0) { // 개수가 0이면 기본 타이틀로 표시
                    if (getIntent().getBooleanExtra("is_gift", false)) {
                        titleView.setText("선물함");
                    } else if (getIntent().getBooleanExtra("is_coupon", false)) {
                        titleView.setText("쿠폰함");
                    }
                }
            }

            @Override
            public void onFindIdResult(String foundID) {
                // A null id is sent back as an empty string, so the caller always finds
                // find_id_key in a RESULT_OK intent.
                if (foundID == null) foundID = "";
                Intent intent = new Intent();
                intent.putExtra("find_id_key", foundID);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBridgeAction(int action, int option, String url, String txt) {
                // Bridge menu actions go to handleMenuAction, defined outside this class.
                handleMenuAction(action, option, url, txt);
            }

            @Override
            public void onKakaoLoginResult(String paramString) {
            }

            @Override
            public void onTitleChanged(String changedTitle) {
                // Posted to the UI thread because the title view must only be changed there.
                RenewalWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(changedTitle);
                    }
                });
            }
        });

        String url = getIntent().getStringExtra("url");

        RequestParams auth = new RequestParams();

        isBilling = getIntent().getBooleanExtra("is_billing", false);

        // The preference defaults to true and is encoded in reverse: true sends isAdult=0 and
        // false sends isAdult=1.
        boolean isAdult = AppPreferences.getInstance().getBoolean("adult_enable", true);

        String user_no = "";

        // 로그인 중에만 등록
        if (AppController.getUserData().isLogin()) {
            user_no = AppController.getUserData().getIndex() + "";
        }

        boolean isReloadWebView = getIntent().getBooleanExtra("reload_webview", false);

        // The query holds the common params, the isAdult flag and the user's view key as auth_key.
        String params = auth.getCommonParams() + "&isAdult=" + (isAdult ? "0" : "1")
                + ("&auth_key=" + AppController.getUserData().getViewKey());


        // Picks the separator from the url: "/page" becomes "/page?" + params, while "/page?a=1"
        // becomes "/page?a=1&" + params.
        if (url.contains("?")) {
            url += ("&" + params);
        } else {
            url += ("?" + params);
        }

        webView.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy so no pending load calls back into a destroyed view.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Reloads on every return after the first resume, but only when the activity was opened
        // with reload_webview.
        if (getIntent().getBooleanExtra("reload_webview", false) && hasResumed) {
            webView.reload();
        }
        hasResumed = true;

        super.onResume();
    }

    /** A page's refresh (wvcall or bridge action type 5) reloads it in place, on the main thread. */
    @Override
    public void refreshCurrentPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

}
