package com.belnerix.bomtoon.lib.activity

import android.content.Intent
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import base.BaseActivity
import com.belnerix.bomtoon.lib.utils.AndroidBridge
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import com.belnerix.bomtoon.playstore.R
import config.ApiConfig
import databinding.WebViewBinding
import dialog.DialogUtils
import java.net.URLDecoder
import util.UrlUtils
import viewmodel.BaseViewModel
import webview.WebViewCallback

/**
 * 웹 방식 결제 결과로 startActivityForResult 이용시
 */
class EmptyActivity : BaseActivity() {
    /**
     * The layout is chosen by activity_empty; the WebView is reached through WebViewBinding.
     */
    override val layoutId: Int = R.layout.activity_empty

    private val viewModel by viewModels<MainViewModel>()
    override fun provideViewModel(): BaseViewModel {
        return viewModel
    }

    private val webViewCallback = object : WebViewCallback {
        override fun onLoadFinished() {}
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return this@EmptyActivity.handleUrlLoading(view, url)
        }
        override fun onShowFileChooser(dynamicCallback: ValueCallback<*>?) {
            // The callback is kept so the picker result can be handed back to the page. Only image
            // files are offered.
            this@EmptyActivity.filePathCallback = dynamicCallback
            val i = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }
            val chooserIntent = Intent.createChooser(i, "")
            fileChooserLauncher.launch(chooserIntent)
        }

        override fun onUrlChanged(url: String?) {
            // Viewer mode is on whenever the URL contains "viewer" anywhere. A null URL turns it
            // off.
            setViewerMode(url?.contains("viewer") == true)
        }

        override fun onReceivedError(errorCode: Int) {
            // The URL is decoded first so the Korean cancel message can match if it is
            // percent-encoded. Either match returns needRefresh to the caller and closes the
            // screen.
            val url = getBinding<WebViewBinding>().webView.url?.let { URLDecoder.decode(it, "UTF-8") }
            if (url?.contains("주문이 취소되었습니다") == true) {
                val intent = Intent().apply {
                    putExtra("needRefresh", true)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
            if (url?.contains("payment/danal/cancel") == true) {
                val intent = Intent().apply {
                    putExtra("needRefresh", true)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
    override fun finishWithRefresh() {
        val returnIntent = Intent().apply {
            putExtra("needRefresh", true)
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }
    override fun openPath(path: String) {
        super.openPath(path)
        // Viewer paths open the viewer. Any other path goes back to the caller as refreshPath with
        // RESULT_OK.
        if (path.startsWith("/viewer")) {
            openViewer(path)
            finish()
        } else {
            Intent().apply {
                putExtra("refreshPath", path)
            }.let {
                setResult(RESULT_OK, it)
                finish()
            }
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val url = getBinding<WebViewBinding>().webView.url
            // With no page loaded, back simply closes the screen.
            if (url == null) {
                finish()
                return
            }
            val message = "결제를 취소하시겠습니까?"
            // Back asks for confirmation only on these payment hosts. This callback stays enabled,
            // so on any other page the press is consumed and nothing happens.
            if (url.contains("kiwoompay.co.kr")
                || url.contains("pay.toss.im")
                || url.contains("pay.kakao.com")
                || url.contains("payco.com")
                || url.contains("paypal.com")
                || url.contains("teledit.com")
                || url.contains("pay.naver.com")
                || url.contains("charge.webtoon-app.example")
                || url.contains("daoupay.com")
                || url.contains("/Danal/")
            ) {
                DialogUtils.createConfirmDialog(
                    this@EmptyActivity,
                    message,
                    { finish() },
                    {}
                ).let {
                    // The dialog may be null. Confirm finishes the activity; cancel stays on the
                    // payment page.
                    it?.show()
                    DialogUtils.setupDialog(it)
                }
            }
        }
    }

    override fun initView() {
        onBackPressedDispatcher.addCallback(backPressedCallback)
        // Without extra_open_url, the activity finishes at once.
        val openLink = intent.extras?.getString("extra_open_url")
        val openData = intent.extras?.getString("extra_open_data")
        openLink?.let {
            getBinding<WebViewBinding>().apply {
                webView.setup(this@EmptyActivity, webViewCallback)
                webView.addJavascriptInterface(AndroidBridge(this@EmptyActivity), "android")
                webView.setDownloadListener(downloadListener)

                val viewerCallbackUrl   = "${ApiConfig.BASE_URL}/callback/app-push?target=VIEWER"
                val viewerDeepLinkUrl   = "${ApiConfig.BASE_URL}/callback/app-deeplink?target=VIEWER"
                val chargeEndUrl        = "${ApiConfig.BASE_URL}/callback/app-push?target=PAYMENT&subTarget=FREECHARGE"
                // Callback URLs are matched by prefix against BASE_URL and open native screens
                // instead of loading. extra_open_data, when present, is POSTed as the UTF-8
                // request body.
                when {
                    openLink.startsWith(viewerCallbackUrl) || openLink.startsWith(viewerDeepLinkUrl) -> openViewer(openLink)
                    openLink.startsWith(chargeEndUrl) || openLink.startsWith(chargeEndUrl) -> openOfferwall()
                    openData != null -> webView.postUrl(openLink, openData.toByteArray())
                    else -> webView.loadUrl(openLink)
                }
            }
        } ?: finish()
    }

    override fun openMainPage(portmeId: Int, path: String) {
        super.openMainPage(portmeId, path)
        // Every navigation clears the stack above its target and finishes this activity, so it
        // does not stay behind.
        val builder = Intent(this, RenewMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_action_type", 2)
            putExtra("pageIndex", portmeId)
            putExtra("pagePath", path)
        }
        startActivity(builder)
        finish()
    }

    override fun openWebView(path: String) {
        super.openWebView(path)
        val builder = Intent(this, WebViewActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_open_url", UrlUtils.buildUrl(path))
        }
        startActivity(builder)
        finish()
    }

    override fun openOfferwall() {
        val i = Intent(this, OfferwallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(i)
        finish()
    }

    override fun openViewer(path: String) {
        super.openViewer(path)
        val builder = Intent(this, ViewerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_open_url", UrlUtils.buildUrl(path))
        }
        startActivity(builder)
        finish()
    }
}
