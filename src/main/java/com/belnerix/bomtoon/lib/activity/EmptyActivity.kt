/*
 * Hosts one web page, usually a payment flow, that another screen opens for a result, and reports
 * back to it through setResult. initActivity reads extra_open_url and optional extra_open_data,
 * attaches the listener and back handler, then either jumps to a native screen for callback URLs
 * or loads the page. While the page runs, cancel URLs and back presses on payment hosts close it,
 * and the move and open methods hand off to other activities and finish this one.
 */
package com.belnerix.bomtoon.lib.activity

import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.databinding.ActivityWebViewBinding
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLDecoder

/**
 * 웹 방식 결제 결과로 startActivityForResult 이용시
 */
@AndroidEntryPoint
class EmptyActivity : Hilt_EmptyActivity<ActivityWebViewBinding, MainViewModel>() {
    /**
     * The in-app page's layout: one BalconyWebView.
     */
    override val layoutId: Int = R.layout.activity_web_view

    override val viewModel: MainViewModel by viewModels()

    // BalconyWebView hands app schemes to Android and opens the file chooser itself (its result
    // comes to fileChoose); the page loads every other URL.
    private val webViewCallback = object : BalconyWebView.WebViewListener {
        override fun shouldOverrideUrlLoading(url: String?): Boolean = false

        override fun doUpdateVisitedHistory(url: String?) {
            // Viewer mode (the secure window) is on whenever the URL contains "viewer" anywhere.
            // A null URL turns it off.
            setViewerMode(url?.contains("viewer") == true)
        }

        override fun pageFinished(url: String?) {
            // Reads the WebView's current URL, not the argument, percent-decoded so the Korean
            // "the order has been cancelled" text can match; a malformed escape throws
            // IllegalArgumentException and the raw URL is used instead.
            val url = binding.webView.url?.let { try { URLDecoder.decode(it, "UTF-8") } catch (e: IllegalArgumentException) { it } }
            if (url?.contains("주문이 취소되었습니다") == true) {
                val intent = Intent().apply {
                    putExtra("needRefresh", true)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
            // The Danal cancel path returns the same needRefresh result as the cancel text.
            if (url?.contains("payment/danal/cancel") == true) {
                val intent = Intent().apply {
                    putExtra("needRefresh", true)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording of the window; adding or clearing it
     * repeatedly has no further effect, so it can run on every history update.
     */
    private fun setViewerMode(isViewer: Boolean) {
        if (isViewer) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * The WebView file chooser callback expects a single value, so it is cleared after delivery to
     * keep a later chooser from reusing it.
     */
    override fun fileChoose(fileUris: Array<Uri>) {
        super.fileChoose(fileUris)
        binding.webView.mFilePathCallback?.onReceiveValue(fileUris)
        binding.webView.mFilePathCallback = null
    }

    /**
     * Returns needRefresh=true with RESULT_OK; finishing without setResult would give the caller
     * RESULT_CANCELED.
     */
    fun finishWithRefresh() {
        val returnIntent = Intent().apply {
            putExtra("needRefresh", true)
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }
    /**
     * A path such as "/viewer/12" opens the viewer directly; any other path goes back to the
     * caller as refreshPath with RESULT_OK.
     */
    fun openPath(path: String) {
        if (path.startsWith("/viewer")) {
            moveToViewer(path)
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

    /**
     * Enabled from creation, so it consumes every back press: with no URL the activity closes, on
     * a listed payment host a "cancel the payment?" dialog finishes on yes and dismisses on no,
     * and on any other URL nothing happens.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val url = binding.webView.url
            if (url == null) {
                finish()
                return
            }
            val message = "결제를 취소하시겠습니까?"
            // Matching is by substring, so a host also matches when it appears in a path or query.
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
                Utils.showAlertDialog(
                    this@EmptyActivity,
                    message,
                    { _, _ -> finish() },
                    { dialog, _ -> dialog.dismiss() }
                ).let {
                    it?.show()
                    // Runs after show(), and receives null too when showAlertDialog returns null.
                    Utils.setDialogTextSize(it)
                }
            }
        }
    }

    override fun initActivity() {
        onBackPressedDispatcher.addCallback(backPressedCallback)
        // Without extra_open_url nothing is set up and the activity finishes at once, returning
        // RESULT_CANCELED.
        val openLink = intent.extras?.getString("extra_open_url")
        val openData = intent.extras?.getString("extra_open_data")
        openLink?.let {
            binding.apply {
                // initSetting adds the JavaScript bridge and the download listener.
                webView.setActivity(this@EmptyActivity)
                webView.initSetting()
                webView.setWebViewListener(webViewCallback)

                val domain = BalconyApplication.instance.domain
                val viewerCallbackUrl   = "${domain}callback/app-push?target=VIEWER"
                val viewerDeepLinkUrl   = "${domain}callback/app-deeplink?target=VIEWER"
                val chargeEndUrl        = "${domain}callback/app-push?target=PAYMENT&subTarget=FREECHARGE"
                val chargeDeepLinkUrl   = "${domain}callback/app-deeplink?target=PAYMENT&subTarget=FREECHARGE"
                // Callback URLs are matched by prefix against the domain and open native screens
                // instead of loading. extra_open_data, when present, is POSTed as the UTF-8
                // request body.
                when {
                    // Order matters: viewer prefixes win over free-charge ones, and both over
                    // loading; e.g. domain plus "callback/app-push?target=VIEWER&id=3" opens the
                    // viewer even if extra_open_data is set.
                    openLink.startsWith(viewerCallbackUrl) || openLink.startsWith(viewerDeepLinkUrl) -> moveToViewer(openLink)
                    openLink.startsWith(chargeEndUrl) || openLink.startsWith(chargeDeepLinkUrl) -> moveToOfferwall()
                    openData != null -> webView.postUrl(openLink, openData.toByteArray())
                    else -> webView.loadUrl(openLink)
                }
            }
        } ?: finish()
    }

    /**
     * Each move method starts its target with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities
     * above an existing instance instead of stacking a copy, then finishes without setting a
     * result; paths pass through Utils.createUrl first.
     */
    override fun moveToTab(portmeId: Int, path: String) {
        super.moveToTab(portmeId, path)
        val builder = Intent(this, RenewMainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_action_type", 2)
            putExtra("extra_move_index", portmeId)
            putExtra("extra_open_url", Utils.createUrl(path))
        }
        startActivity(builder)
        finish()
    }

    override fun moveToPage(path: String) {
        super.moveToPage(path)
        val builder = Intent(this, WebViewActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_open_url", Utils.createUrl(path))
        }
        startActivity(builder)
        finish()
    }

    /**
     * Unlike the other move methods it skips super and passes no URL.
     */
    override fun moveToOfferwall() {
        val i = Intent(this, OfferwallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(i)
        finish()
    }

    override fun moveToViewer(path: String) {
        super.moveToViewer(path)
        val builder = Intent(this, ViewerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_open_url", Utils.createUrl(path))
        }
        startActivity(builder)
        finish()
    }
}
