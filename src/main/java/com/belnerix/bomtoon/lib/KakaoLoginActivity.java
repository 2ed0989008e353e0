/*
 * Shows a web view that runs a Kakao login page. onCreate loads the URL from the "url" extra with
 * the app, device and store parameters appended, and the view's listener returns the login result
 * to the caller as the "kakao_data" extra with RESULT_OK. The close button finishes without
 * setting a result, back sets RESULT_CANCELED, and onDestroy tears the web view down.
 */
package com.belnerix.bomtoon.lib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnerix.bomtoon.lib.util.KakaoLoginWebView;

import java.util.Objects;

@SuppressLint("SetJavaScriptEnabled")
public class KakaoLoginActivity extends BaseActivity {

    private KakaoLoginWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_kakao_login);

        this.setupCloseButton();

        loadingLayout = (RelativeLayout)findViewById(IdRes.layout_loading);

        webView = (KakaoLoginWebView)findViewById(IdRes.kakao_login_webview);
        webView.setParentActivity(this);
        webView.setWebViewListener(new KakaoLoginWebView.WebViewListener() {
            @Override
            public void onLoginResult(String kakaoData) {
                finishWithResult(kakaoData);
            }
        });
        if (Build.VERSION.SDK_INT >= 19) {
            // Calling Globals here creates its shared instance and runs its static initialization
            // early; requireNonNull cannot fail, because getInstance never returns null, and
            // java.util.Objects exists only from API 19, hence the version check.
            Objects.requireNonNull(Globals.getInstance());
        }

        Intent intent = getIntent();
        String targetUrl = intent.getStringExtra("url");

        String pathPrefix = "version=" + BalconyApplication.instance.getAppVersion() +
                "&p_name=" + AppController.getInstance().getApplicationContext().getPackageName() +
                "&device_id=" + BalconyApplication.instance.getDeviceId_2() +
                "&os_type=" + Integer.toString(3) +
                "&os_ver=" + Build.VERSION.RELEASE + "&store=" + AppController.getInstance().getStoreName();

        // The extra is used as given, and the parameters follow a newly added '?'.
        webView.loadUrl(targetUrl + "?" + pathPrefix);



    }

    private void finishWithResult(final String kakaoData) {
        Intent result = new Intent();
        result.putExtra("kakao_data", kakaoData);
        setResult(RESULT_OK, result);
        finish();
    }

    private void setupCloseButton() {
        ImageView closeButton = (ImageView)findViewById(IdRes.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                KakaoLoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the page and frees the web view before the activity is torn down; the view must
        // not be used after destroy.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }
}
