/*
 * Hosts a WebView reader screen that opens a URL from its launch extras and passes back presses,
 * volume keys and touch releases to the page as DOM CustomEvents through evaluateJavascript.
 * Navigation requests arrive through the overridden superclass hooks, which turn them into Bundles
 * and hand them to the goXxxActivity helpers. State shared with other screens lives in flags on
 * BalconyApplication.instance (finishAndRefresh, finishAndLoadUrl, needPurchaseReset,
 * isEpubViewer). onResume consumes those flags, and finish() raises finishAndRefresh again when
 * this screen reloaded itself.
 */
package com.belnerix.bomtoon.lib.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.GlobalParams
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.ActivityViewerBinding
import com.belnerix.bomtoon.lib.dialog.GuideFragmentDialog
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLDecoder

@AndroidEntryPoint
class ViewerActivity : Hilt_ViewerActivity<ActivityViewerBinding, MainViewModel>() {

    /**
     * Set when onResume reloads because of a shared flag; finish() turns it into finishAndRefresh
     * so the screen shown next reloads too.
     */
    private var needRefresh = false
    /**
     * Baseline taken in initActivity; onResume compares it with the stored id and reloads the page
     * when the logged-in user changed.
     */
    private var userId = 0
    override val layoutId: Int = R.layout.activity_viewer

    private val mainViewModel : MainViewModel by viewModels()

    override val viewModel: MainViewModel get() = mainViewModel

    /**
     * Enabled from construction, so it handles every back press and the default pop never runs;
     * each exit path below calls finish() itself.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val webView: BalconyWebView = binding.webView
            val currentUrl = "${binding.webView.url}"
            // Compared by equality, so a 404 URL with a query string or fragment falls through to
            // the page-event branch.
            val url404 = BalconyApplication.instance.domain + "404"

            // A null WebView URL becomes the string "null" in the template, so this branch
            // means no page is loaded, and back simply closes the screen.
            if (currentUrl != "null") {
                if (currentUrl.contains("kiwoompay.co.kr")
                    || currentUrl.contains("pay.toss.im")
                    || currentUrl.contains("pay.kakao.com")
                    || currentUrl.contains("payco.com")
                    || currentUrl.contains("paypal.com")
                    || currentUrl.contains("teledit.com")
                    || currentUrl.contains("pay.naver.com")
                    || currentUrl.contains("flex.bomtoon.com")
                    || currentUrl.contains("daoupay.com")
                    || currentUrl.contains("/Danal/")
                ) {
                    val dialog = Utils.showAlertDialog(
                        this@ViewerActivity,
                        "결제를 취소하시겠습니까?",
                        { dialog, _ ->
                            dialog.dismiss()
                            // Confirming loads the payment callback with result=ERROR rather than
                            // leaving the payment page through history.
                            webView.loadUrl(BalconyApplication.instance.domain + "callback/payment?result=ERROR")
                        },
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                    dialog?.show()
                    Utils.setDialogTextSize(dialog)
                } else if (currentUrl == url404) {
                    finish()
                } else {
                    // The page is given two chances to veto. dispatchEvent returns false when a
                    // listener calls preventDefault on a cancelable event, and the callback
                    // receives that result serialized as JSON. "event" is sent first, "goBack"
                    // only if that was not cancelled, and finish() runs only if both come back
                    // "true".
                    webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();") { eventString ->
                        if (eventString == "true") {
                            webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('goBack',{cancelable: true})); })();") { goBackString ->
                                if (goBackString == "true") {
                                    finish()
                                }
                            }
                        }
                    }
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Loads the first URL and sets up the listeners, then registers the back callback, then
     * records the user id that onResume later compares against.
     */
    override fun initActivity() {
        initLoadUrl()
        registerForContextMenu(binding.webView)

        onBackPressedDispatcher.addCallback(backPressedCallback)

        userId = UserInfo.getUserId(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only epub mode reloads on a configuration change; with no page loaded the template
        // yields the string "null".
        if (BalconyApplication.instance.isEpubViewer) {
            binding.webView.loadUrl("${binding.webView.url}")
        }
    }

    private fun initLoadUrl() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            var openUrl = extras.getString("extra_open_url", "")
            extras.remove("extra_open_url")
            // An empty or missing extra opens the home tab (index 0) through the main screen.
            if ("" == openUrl) {
                moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
            }
            binding.webView.loadUrl(openUrl)
        }

        binding.webView.let {
            it.setActivity(this)
            it.initSetting()
            it.setWebViewListener(object : BalconyWebView.WebViewListener {
                override fun pageFinished(url: String?) {

                    val currentUrl = url.toString()
                    // URLDecoder throws IllegalArgumentException on malformed percent sequences
                    // such as "%zz", so the raw URL is used for the check instead.
                    val decUrl = try { URLDecoder.decode(currentUrl, "UTF-8") } catch (e: IllegalArgumentException) { currentUrl }

                    // A cancellation message carried in the decoded URL sends the page to the
                    // payment ERROR callback.
                    if (decUrl.contains("주문이 취소되었습니다")) {
                        val url = BalconyApplication.instance.domain + "callback/payment?result=ERROR"
                        binding.webView.loadUrl(url)
                    }

                    val shopUrl = BalconyApplication.instance.domain + "shop"

                    // Purchase history is checked only in this package build, and only on URLs
                    // that contain the shop address.
                    if ("com.belnerix.bomtoon.playstore" == packageName) {
                        if (currentUrl.contains(shopUrl)) {
                            checkPurchaseHistory()
                        }
                    }

                    bannerInit(currentUrl)

                    // Zoom is switched on when a viewer page finishes loading and is not switched
                    // off again in this class.
                    if (currentUrl.contains("/viewer/")) {
                        enableZoom()
                    }
                }

                override fun doUpdateVisitedHistory(url: String?) {
                    if (url.toString().contains("/viewer/")) {
                        // FLAG_SECURE keeps the window out of screenshots and non-secure displays;
                        // it is added on reaching a viewer URL and never cleared here.
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }

                override fun shouldOverrideUrlLoading(url: String?): Boolean {
                    // Returning false lets the WebView load every URL itself.
                    return false
                }
            })
        }

        // In epub mode a long press installs a one-shot touch listener on the WebView. On the next
        // ACTION_UP it sends the touch x/y in view pixels as touchEndViewer, then removes itself.
        // Both listeners return false, so the WebView still gets the events.
        binding.webView.setOnLongClickListener { v: View ->
            if (BalconyApplication.instance.isEpubViewer) {
                val listener = View.OnTouchListener { v2: View?, event: MotionEvent ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        binding.webView.evaluateJavascript(
                            "(function() {return window.dispatchEvent(new CustomEvent('touchEndViewer',{cancelable: true, detail:{x:" + event.x + ", y:" + event.y + "}})); })();"
                        ) { }
                        v.setOnTouchListener(null)
                    }
                    false
                }
                v.setOnTouchListener(listener)
            }
            false
        }
    }

    /**
     * Volume keys are consumed (true) and left to the page's jsVolumeDown/jsVolumeUp handlers;
     * every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var result = true

        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('jsVolumeDown',{cancelable: true})); })();") { }

            KeyEvent.KEYCODE_VOLUME_UP -> binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('jsVolumeUp',{cancelable: true})); })();") { }

            else -> result = super.onKeyDown(keyCode, event)
        }

        return result
    }

    override fun loadLoginResult(url: String) {
        super.loadLoginResult(url)
        // Loads the URL returned by login, then clears the stored purchase status through the view
        // model.
        binding.webView.loadUrl(url)
        viewModel.deletePurchaseStatus()
    }

    /**
     * The guide is shown at most once: the preference defaults to true and is set to false before
     * showing, and the tag lookup stops a second dialog from stacking. setSharedPreferences is
     * called before each GlobalConfig read or write.
     */
    internal fun bannerInit(currentPage: String) {
        if (currentPage.contains("/viewer/")) {
            GlobalConfig.setSharedPreferences(this@ViewerActivity)
            if (GlobalConfig.getBooleanPreferences("pref_show_viewer_guide", true)) {
                val viewerGuide = supportFragmentManager.findFragmentByTag("viewer_guide")
                if (viewerGuide == null) {
                    GlobalConfig.setSharedPreferences(this@ViewerActivity)
                    GlobalConfig.setBooleanPreferences("pref_show_viewer_guide", false)
                    val guideFragmentDialog = GuideFragmentDialog.newInstance(R.drawable.guide_viewer)
                    guideFragmentDialog.showDialog(supportFragmentManager, "viewer_guide")
                }
            }
        }
    }

    /**
     * Builds two parameter maps from the defaults. The push key comes from the stored
     * registration_id, or "" if none is stored. Push agreement defaults to "true", and the other
     * three consents are always "true". After a successful call, PREF_SEND_PUSH_DATA is cleared.
     */
    override fun requestPushKey(accessKey: String) {
        super.requestPushKey(accessKey)
        val access = "Bearer $accessKey"

        val pushKeyParams = GlobalParams().defaultParams(this)
        GlobalConfig.setSharedPreferences(this)
        pushKeyParams["pushKey"] = GlobalConfig.getStringPreferences("registration_id", "")

        val pushDataParams = GlobalParams().defaultParams(this)

        pushDataParams["isAgreePush"] = GlobalConfig.getStringPreferences("pref_is_agree_push", "true")
        pushDataParams["isAgreePushNight"] = "true"
        pushDataParams["isAgreePushContents"] = "true"
        pushDataParams["isAgreePushFreetime"] = "true"
        viewModel.sendPushKey(access, pushKeyParams, pushDataParams)

        viewModel.apiCallSuccess.observe(this) {
            if (it) {
                GlobalConfig.setBooleanPreferences("PREF_SEND_PUSH_DATA", false)
            }
        }
    }

    /**
     * Each shared flag is reset here as it is acted on, so every request fires only once.
     */
    override fun onResume() {
        super.onResume()
        if (userId != UserInfo.getUserId(this)) {
            userId = UserInfo.getUserId(this)
            binding.webView.loadUrl("${binding.webView.url}")
        }

        if (BalconyApplication.instance.needPurchaseReset) {
            BalconyApplication.instance.needPurchaseReset = false
            binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('purchaseAble'));})();") { }
        }

        if (BalconyApplication.instance.finishAndRefresh) {
            BalconyApplication.instance.finishAndRefresh = false
            needRefresh = true
            val reload = "${binding.webView.url}"
            binding.webView.loadUrl(reload)
        }

        // A non-empty finishAndLoadUrl is passed through createUrl, cleared, and loaded here.
        if (BalconyApplication.instance.finishAndLoadUrl != "") {
            needRefresh = true
            val loadUrl = BalconyApplication.instance.finishAndLoadUrl
            val makeUrl = Utils.createUrl(loadUrl)
            BalconyApplication.instance.finishAndLoadUrl = ""
            binding.webView.loadUrl(makeUrl)
        }
    }

    /**
     * Action type 2 and the tab index tell the main screen which tab to show; the URL goes in
     * extra_open_url.
     */
    override fun moveToTab(pageIndex: Int, url: String) {
        super.moveToTab(pageIndex, url)
        val openUrl = Utils.createUrl(url)
        val intentData = Bundle()
        intentData.putInt("extra_action_type", 2)
        intentData.putInt("extra_move_index", pageIndex) // 하단 탭의 위치
        intentData.putString("extra_open_url", openUrl) // 오픈할 URL

        goMainActivity(intentData)
    }

    /**
     * An empty result from createUrl falls back to the home tab. If the current URL already
     * contains the raw url, goFinishWebViewActivity is used; otherwise a new web screen opens. Any
     * exception restarts the activity.
     */
    override fun moveToPage(url: String) {
        super.moveToPage(url)
        try {
            val openUrl = Utils.createUrl(url)
            if ("" == openUrl) {
                moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
                return
            }

            if ("${binding.webView.url}".contains(url)) {
                val bundle = Bundle()
                bundle.putString("extra_open_url", openUrl)
                goFinishWebViewActivity(bundle)
                return
            }

            val bundle = Bundle()
            bundle.putString("extra_open_url", openUrl)
            goWebViewActivity(bundle)

        } catch (e: Exception) {
            restartActivity()
        }
    }

    /**
     * Only /viewer/ or /epub/ URLs replace this viewer through goFinishViewerActivity; any other
     * URL opens a web screen.
     */
    override fun moveToViewer(url: String) {
        super.moveToViewer(url)
        val openUrl = Utils.createUrl(url)
        if ("" == openUrl) {
            moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
            return
        }
        if (!url.contains("/viewer/") && !url.contains("/epub/")) {
            val bundle = Bundle()
            bundle.putString("extra_open_url", openUrl)
            goWebViewActivity(bundle)
            return
        }

        val intentData = Bundle()
        intentData.putString("extra_open_url", openUrl)
        goFinishViewerActivity(intentData)
    }

    override fun moveToOfferwall() {
        super.moveToOfferwall()
        val currentUrl = "${binding.webView.url}"
        // A "/callback=" segment in the current URL selects the finishing offerwall variant.
        if (currentUrl.contains("/callback=")) {
            goFinishOfferwallActivity()
        } else {
            goOfferwallActivity()
        }
    }

    /**
     * With isContinuing, finishAndRefresh is raised, which the next onResume here consumes by
     * reloading. An empty url reloads the current page.
     */
    override fun refreshPage(isContinuing: Boolean, url: String) {
        super.refreshPage(isContinuing, url)

        if (isContinuing) {
            BalconyApplication.instance.finishAndRefresh = true
        }

        val openUrl = if (url == "") "${binding.webView.url}" else url

        binding.webView.loadUrl(openUrl)
    }

    fun controlGestureMode(isOn: Boolean) {
        if (isOn) {
            // The activity is passed as the gesture listener; turning the mode off detaches it.
            binding.webView.setViewerGestureListener(this)
        } else {
            binding.webView.removeViewerGestureListener()
        }
    }

    override fun finish() {
        super.finish()
        // The flag is raised after super.finish(), so the screen resumed next sees it and reloads.
        if (needRefresh) {
            BalconyApplication.instance.finishAndRefresh = true
        }
    }

    override fun onDestroy() {
        // The epub flag is reset on destroy so it does not outlive this screen. Child views are
        // removed and the WebView is destroyed before the superclass teardown.
        BalconyApplication.instance.isEpubViewer = false
        binding.webView.removeAllViews()
        binding.webView.destroy()

        super.onDestroy()
    }

    fun enableZoom() {
        val webSettings: WebSettings = binding.webView.settings
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
    }

    override fun openPostUrl(url: String, data: String) {
        super.openPostUrl(url, data)
        // The data is encoded by createPostUrlString and sent as extra_open_data; the url is
        // passed unchanged, without createUrl.
        val postData = Utils.createPostUrlString(data)
        val intentData = Bundle()
        intentData.putString("extra_open_url",url)
        intentData.putString("extra_open_data", postData)

        goWebViewActivity(intentData)
    }
}
