/*
 * Hosts one stacked web screen in a WebView and routes in-page navigation requests to tab, viewer,
 * offerwall or further web screens. Each instance registers itself with its URL in the
 * application-wide pageList. doUpdateVisitedHistory then compares each newly visited URL with the
 * previous entry and with the previous screen's live URL, and closes this screen when they
 * overlap. Screens signal each other through the shared flags finishAndRefresh, goBackUrl and
 * finishAndLoadUrl: one screen sets them as it closes, and the next screen's onResume consumes and
 * resets them. Back presses go through the page's JavaScript events, payment hosts ask for
 * confirmation first, and first-visit guide dialogs are raised from pageFinished.
 */
package com.belnerix.bomtoon.lib.activity

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.GlobalParams
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.ActivityWebViewBinding
import com.belnerix.bomtoon.lib.dialog.GuideFragmentDialog
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLDecoder

@AndroidEntryPoint
class WebViewActivity : Hilt_WebViewActivity<ActivityWebViewBinding, MainViewModel>() {
    /**
     * Guide kinds passed from bannerInit to showGuideDialog; each one selects its own drawable,
     * fragment tag and show-once preference key.
     */
    companion object {
        const val GUIDE_EPISODE_LIST_TYPE = 0
        const val GUIDE_LIBRARY_TYPE = 1
        const val GUIDE_LIBRARY_FOLDER_TYPE = 2
        const val GUIDE_VIEWER_TYPE = 3
    }

    override val layoutId: Int
        get() = R.layout.activity_web_view

    override val viewModel: MainViewModel by viewModels()

    /**
     * Set when onResume reloads the page because of finishAndRefresh or finishAndLoadUrl; finish
     * then sets finishAndRefresh, so the screen beneath reloads as well and the refresh passes
     * down the stack one screen at a time.
     */
    private var needRefresh = false
    /**
     * User id snapshot taken in initActivity; onResume reloads the page whenever the stored id no
     * longer matches it.
     */
    private var userId = 0

    /**
     * Enabled from creation and added in initActivity, so this activity handles every back press
     * itself.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            binding.webView.apply {
                // String templating turns a null URL into the text "null", which is why the check
                // below compares against that literal; a screen with nothing loaded just finishes.
                val url = "${binding.webView.url}"

                if (url != "null") {
                    // A page on any of the listed payment hosts, or a path containing /Danal/,
                    // asks for confirmation first; confirming sets finishAndRefresh so the screen
                    // underneath reloads in its onResume, and the negative button only dismisses
                    // the dialog.
                    if (url.contains("kiwoompay.co.kr") || url.contains("pay.toss.im") || url.contains("pay.kakao.com") || url.contains("payco.com") || url.contains("paypal.com") || url.contains("teledit.com") || url.contains(
                            "pay.naver.com"
                        ) || url.contains("flex.webtoon.example") || url.contains("daoupay.com") || url.contains("/Danal/")
                    ) {
                        val dialog = Utils.showAlertDialog(this@WebViewActivity,"결제를 취소하시겠습니까?",
                            { view, _ ->
                                view.dismiss()
                                BalconyApplication.instance.finishAndRefresh = true
                                finish()
                            }, { view, _ -> view.dismiss() })

                        // The ?. call skips showing when showAlertDialog returns null.
                        dialog?.show()
                        Utils.setDialogTextSize(dialog)
                    } else if (url.contains("/success") && url.contains("/smart/")) {
                        // On a smart payment success page, back does not pop the screen; it goes
                        // to the first tab through moveToTab.
                        moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
                    } else {
                        // evaluateJavascript returns the script result as a JSON string.
                        // dispatchEvent yields false when a page listener calls preventDefault on
                        // the cancelable event, so "true" means the page did not claim the back
                        // press.
                        binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();") {
                            if (it == "true") {
                                // Second step: the page gets a cancelable goBack event, and the
                                // screen closes only when that one is also left uncancelled; a
                                // cancelled goBack leaves the screen as it is.
                                binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('goBack',{cancelable: true})); })();") {
                                    if (it == "true") {
                                        // In the epub viewer flow, leaving a memo, search,
                                        // share-image or book-notes page also asks the screen
                                        // beneath to reload.
                                        if (BalconyApplication.instance.getIsEpubViewer()) {
                                            if (url.contains("memo") || url.contains("search") || url.contains("share-image") || url.contains("book-notes")) {
                                                BalconyApplication.instance.finishAndRefresh = true
                                            }
                                        }
                                        finish()
                                    }
                                }
                            } else {
                                // The page cancelled the first event. The URL is read again inside
                                // the callback, and a hot clip page with an id query is swapped
                                // for the hot clip list.
                                val currentUrl = "${binding.webView.url}"
                                if (currentUrl.contains(BalconyApplication.instance.domain + "play/hotclip?id")) {
                                    binding.webView.loadUrl(BalconyApplication.instance.domain + "play/hotclip")
                                }
                            }
                        }
                    }
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * initLoadUrl starts the page load and registers this screen in pageList before the back
     * callback is added and the user id snapshot is taken.
     */
    override fun initActivity() {
        initLoadUrl()

        this.onBackPressedDispatcher.addCallback(backPressedCallback)

        userId = UserInfo.getUserId(this@WebViewActivity)

        initObserve()
    }

    /**
     * Clears PREF_SEND_PUSH_DATA whenever apiCallSuccess emits true; a false value changes
     * nothing.
     */
    private fun initObserve() = with(viewModel) {
        apiCallSuccess.observe(this@WebViewActivity) { isSuccess ->
            if (isSuccess) {
                GlobalConfig.setBooleanPreferences("PREF_SEND_PUSH_DATA", false)
            }
        }
    }

    /**
     * Reads extra_open_url and extra_open_data, the same keys the navigation methods below put in
     * their bundles. It then configures the WebView, attaches the listener and registers this
     * screen in pageList.
     */
    private fun initLoadUrl() {
        intent.extras?.apply {
            val url = getString("extra_open_url", "")
            val postData = getString("extra_open_data", "")
            remove("extra_open_data")
            remove("extra_open_url")

            // An empty URL sends the user to the first tab.
            if ("" == url) {
                moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
            }

            if (postData != "") {
                // The POST is posted to the main looper, so it runs only after the rest of
                // initLoadUrl, including initSetting and the listener below; a plain GET starts
                // loading immediately instead.
                Handler(mainLooper).post {
                    // Kotlin's toByteArray encodes with UTF-8; the body is the string openPostUrl
                    // built with createPostUrlString.
                    val postDataArr = postData.toByteArray()
                    binding.webView.postUrl(url, postDataArr)
                }
            } else {
                binding.webView.loadUrl(url)
            }
        }

        with(binding.webView) {
            with(this) {
                setActivity(this@WebViewActivity)
                initSetting()

                setWebViewListener(object : BalconyWebView.WebViewListener {
                    // Returning false lets the WebView load every URL itself. A logout-success URL
                    // also resets the stored user id to 0, and other screens treat that as a user
                    // change in their onResume.
                    override fun shouldOverrideUrlLoading(url: String?): Boolean {
                        if (url.toString().contains("logout-success")) {
                            UserInfo.setUserId(0, this@WebViewActivity)
                        }

                        return false
                    }

                    override fun pageFinished(url: String?) {
                        val currentPage = url.toString()
                        // Decoding exposes percent-encoded text in the URL; a malformed escape
                        // throws IllegalArgumentException, and the raw URL is used instead.
                        val decodeUrl = try { URLDecoder.decode(currentPage, "UTF-8") } catch (e: IllegalArgumentException) { currentPage }
                        // A cancelled-order message carried in the URL is replaced by the payment
                        // callback page with result=ERROR.
                        if (decodeUrl.contains("주문이 취소되었습니다")) {
                            this@with.loadUrl(BalconyApplication.instance.domain + "callback/payment?result=ERROR")
                        }

                        if (decodeUrl.contains("payment/danal/cancel")) {
                            finish()
                        }

                        val shopUrl = BalconyApplication.instance.domain + "shop"
                        // The purchase history check runs only under the play store package name
                        // and only on shop pages.
                        if ("com.belnerix.bomtoon.playstore" == packageName && currentPage.contains(shopUrl)) {
                            checkPurchaseHistory()
                        }

                        bannerInit(currentPage)
                    }

                    // Runs on every visited-history update and decides whether this screen
                    // duplicates the previous pageList entry; if so, the screen closes itself.
                    override fun doUpdateVisitedHistory(url: String?) {
                        val currentPage = url.toString()
                        val pageMap = BalconyApplication.instance.pageList

                        val list = pageMap.entries.toList()
                        // pageList is a LinkedHashMap, so entries keep insertion order. The last
                        // entry is normally this screen and the one before it is the previous
                        // screen. With 3 entries, previousIndex is 1.
                        val previousIndex: Int = if (list.size > 1) {
                            list.lastIndex - 1
                        } else {
                            -1
                        }

                        // Viewer pages hand off to the viewer screen and set FLAG_SECURE, which
                        // blocks screenshots and display on non-secure outputs; other pages clear
                        // it. The return skips the duplicate checks.
                        if (currentPage.contains("/viewer/")) {
                            Bundle().apply {
                                putString("extra_open_url", currentPage)
                                goFinishViewerActivity(this)
                            }
                            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                            return
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }

                        /* currentPage = 현재페이지, list[previousIndex] = 이전페이지 */
                        try {
                            val previousActivity = list.getOrNull(previousIndex)?.key
                            // With fewer than two entries, previousIndex is -1 and getOrNull gives
                            // null. That case, and a previous activity that is finishing or
                            // destroyed, leaves nothing to compare.
                            if (previousActivity == null || previousActivity.isFinishing || previousActivity.isDestroyed) {
                                return
                            }

                            if (-1 != previousIndex) {
                                val preUrl = list[previousIndex].value
                                // Same URL as the previous screen: this screen closes without an
                                // animation and reveals the identical screen beneath.
                                if (preUrl == currentPage) {
                                    finish()
                                    overridePendingTransition(0, 0)
                                    return
                                } else if (preUrl.contains(currentPage) || currentPage.contains(
                                        preUrl
                                    )
                                ) {
                                    if (currentPage.contains("pcp=") || preUrl.contains("pcp=") || currentPage.contains(
                                            "id="
                                        ) || preUrl.contains("id=")
                                    ) {
                                        BalconyApplication.instance.goBackUrl = currentPage
                                        finish()
                                        overridePendingTransition(0, 0)
                                    }
                                    return
                                }
                            }

                            // 이전 페이지와 겹치지 않으면 이전 화면의 webview 주소와 비교
                            val focusUrl = "${previousActivity.binding.webView.url}"
                            val deepLinkUrl = "${binding.webView.url}"
                            // Equal live URLs close this screen. Containment in either direction
                            // also leaves goBackUrl, which the previous screen reads in onResume.
                            if (focusUrl == deepLinkUrl) {
                                finish()
                                overridePendingTransition(0, 0)
                            } else if (focusUrl.contains(deepLinkUrl) || deepLinkUrl.contains(focusUrl)) {
                                // 위치가 비슷하면 기존 페이지로 소환
                                BalconyApplication.instance.goBackUrl = currentPage
                                finish()
                                overridePendingTransition(0, 0)
                            }
                        } catch (e: Exception) {

                        }
                    }
                })
            }

            // Records this screen with the URL the WebView reports right after the load was
            // started; onDestroy removes the entry.
            BalconyApplication.instance.pageList[this@WebViewActivity] = "${binding.webView.url}"
        }
    }

    /**
     * Picks at most one guide per finished page, testing the branches in order. The two library
     * guides also need an exact URL match and a logged-in user, meaning an id other than 0.
     */
    private fun bannerInit(currentPage: String) {
        val currentUrl: String = currentPage
        val url = BalconyApplication.instance.domain + "my/library"
        val folderUrl = BalconyApplication.instance.domain + "my/library/myContents?t=my"

        // /detail/undefined is excluded from the episode list guide.
        if (currentUrl.contains("/detail/") && !currentUrl.contains("/detail/undefined")) {
            GlobalConfig.setSharedPreferences(this@WebViewActivity)
            if (GlobalConfig.getBooleanPreferences("pref_show_episode_list_guide", true)) {
                showGuideDialog(GUIDE_EPISODE_LIST_TYPE)
            }
        } else if (currentUrl.contains("/viewer/")) {
            GlobalConfig.setSharedPreferences(this@WebViewActivity)
            if (GlobalConfig.getBooleanPreferences("pref_show_viewer_guide", true)) {
                showGuideDialog(GUIDE_VIEWER_TYPE)
            }
        } else if (currentUrl == url && UserInfo.getUserId(this@WebViewActivity) != 0) {
            GlobalConfig.setSharedPreferences(this@WebViewActivity)
            if (GlobalConfig.getBooleanPreferences("pref_show_library_guide", true)) {
                showGuideDialog(GUIDE_LIBRARY_TYPE)
            }
        } else if (currentUrl == folderUrl && UserInfo.getUserId(this@WebViewActivity) != 0) {
            GlobalConfig.setSharedPreferences(this@WebViewActivity)
            if (GlobalConfig.getBooleanPreferences("pref_show_library_folder_guide", true)) {
                showGuideDialog(GUIDE_LIBRARY_FOLDER_TYPE)
            }
        }
    }

    /**
     * Each guide is shown only once, because its preference is switched off before the dialog
     * opens. If showDialog throws, the exception is swallowed and the guide is still not offered
     * again. The tag lookup stops a second copy when pageFinished fires while one is already up.
     */
    private fun showGuideDialog(guideType: Int) {
        when (guideType) {
            GUIDE_EPISODE_LIST_TYPE -> {
                try {
                    if (supportFragmentManager.findFragmentByTag("episode_list_guide") != null) {
                        return
                    }

                    GlobalConfig.setSharedPreferences(this@WebViewActivity)
                    GlobalConfig.setBooleanPreferences("pref_show_episode_list_guide", false)

                    val dialog = GuideFragmentDialog.newInstance(R.drawable.guide_list)
                    dialog.showDialog(supportFragmentManager, "episode_list_guide")
                } catch (e: Exception) {
                }
            }
            GUIDE_LIBRARY_TYPE -> {
                try {
                    if (supportFragmentManager.findFragmentByTag("library_guide") != null) {
                        return
                    }

                    GlobalConfig.setSharedPreferences(this@WebViewActivity)
                    GlobalConfig.setBooleanPreferences("pref_show_library_guide", false)

                    val dialog = GuideFragmentDialog.newInstance(R.drawable.guide_library)
                    dialog.showDialog(supportFragmentManager, "library_guide")
                } catch (e: Exception) {
                }
            }
            GUIDE_LIBRARY_FOLDER_TYPE -> {
                try {
                    if (supportFragmentManager.findFragmentByTag("library_folder") != null) {
                        return
                    }

                    GlobalConfig.setSharedPreferences(this@WebViewActivity)
                    GlobalConfig.setBooleanPreferences("pref_show_library_folder_guide", false)

                    val dialog = GuideFragmentDialog.newInstance(R.drawable.guide_lib_purchase)
                    dialog.showDialog(supportFragmentManager, "library_folder")
                } catch (e: Exception) {
                }
            }
            GUIDE_VIEWER_TYPE -> {
                try {
                    if (supportFragmentManager.findFragmentByTag("viewer_guide") != null) {
                        return
                    }

                    GlobalConfig.setSharedPreferences(this@WebViewActivity)
                    GlobalConfig.setBooleanPreferences("pref_show_viewer_guide", false)

                    val dialog = GuideFragmentDialog.newInstance(R.drawable.guide_viewer)
                    dialog.showDialog(supportFragmentManager, "viewer_guide")
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Headers and body start from two separate defaultParams maps. The headers get the stored
     * registration_id as pushKey, empty if none, and the body gets the stored push consent,
     * default "true". The night, contents and freetime consents are always "true".
     */
    override fun requestPushKey(accessKey: String) {
        super.requestPushKey(accessKey)
        val authorization = "Bearer $accessKey"

        val header: LinkedHashMap<String, String> = GlobalParams().defaultParams(this)
        GlobalConfig.setSharedPreferences(this)
        header["pushKey"] = GlobalConfig.getStringPreferences("registration_id", "")

        val posts: LinkedHashMap<String, String> = GlobalParams().defaultParams(this)
        posts["isAgreePush"] = GlobalConfig.getStringPreferences("pref_is_agree_push", "true")
        posts["isAgreePushNight"] = "true"
        posts["isAgreePushContents"] = "true"
        posts["isAgreePushFreetime"] = "true"

        viewModel.sendPushKey(authorization, header, posts)
    }

    /**
     * Loads the login result page in this screen and asks the view model to delete the stored
     * purchase status.
     */
    override fun loadLoginResult(url: String) {
        super.loadLoginResult(url)
        binding.webView.loadUrl(url)

        viewModel.deletePurchaseStatus()
    }

    /**
     * A WebView file chooser callback expects a single answer, so it is cleared after the URIs are
     * delivered and a later choice cannot reach it.
     */
    override fun fileChoose(fileUris: Array<Uri>) {
        super.fileChoose(fileUris)
        // file upload
        binding.webView.mFilePathCallback?.onReceiveValue(fileUris)
        binding.webView.mFilePathCallback = null
    }

    /**
     * An empty targetUrl reloads the current page. With isContinuing, finishAndRefresh is also
     * set, and the next onResume that reads it reloads its page too.
     */
    override fun refreshPage(isContinuing: Boolean, targetUrl: String) {
        super.refreshPage(isContinuing, targetUrl)

        if (isContinuing) {
            BalconyApplication.instance.finishAndRefresh = true
        }
        val url = targetUrl.ifEmpty {
            "${binding.webView.url}"
        }

        binding.webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Consumes the purchase reset flag once and notifies the page with a purchaseAble event.
        if (BalconyApplication.instance.needPurchaseReset) {
            BalconyApplication.instance.needPurchaseReset = false
            binding.webView.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('purchaseAble'));})();") {
            }
        }

        // goBackUrl, left by a duplicate screen that doUpdateVisitedHistory closed, is cleared
        // here and passed to goFinishWebViewActivity.
        if (BalconyApplication.instance.goBackUrl != "") {
            val goBackUrl = BalconyApplication.instance.goBackUrl
            BalconyApplication.instance.goBackUrl = ""

            Bundle().apply {
                putString("extra_open_url", goBackUrl)
                goFinishWebViewActivity(this)
            }
        }

        // Reloads the page and sets needRefresh, so this screen passes the reload on when it
        // finishes. Example with screens A, B and C: C finishes with the flag, B reloads on
        // resume, and when B finishes, A reloads too.
        if (BalconyApplication.instance.finishAndRefresh) {
            BalconyApplication.instance.finishAndRefresh = false
            needRefresh = true
            val url = "${binding.webView.url}"
            binding.webView.loadUrl(url)
        }

        // The pending address is turned into a full URL by createUrl and cleared before it is
        // loaded.
        if (BalconyApplication.instance.finishAndLoadUrl != "") {
            needRefresh = true
            val url = Utils.createUrl(BalconyApplication.instance.finishAndLoadUrl)
            BalconyApplication.instance.finishAndLoadUrl = ""
            binding.webView.loadUrl(url)
        }

        // userID가 변경된 경우
        if (userId != UserInfo.getUserId(this@WebViewActivity)) {
            // A different stored user id triggers a reload of the current page, and the new id
            // becomes the snapshot.
            userId = UserInfo.getUserId(this@WebViewActivity)
            binding.webView.loadUrl("${binding.webView.url}")
        }
    }

    /**
     * The flag is set after super.finish, so it waits for the onResume of the screen that comes
     * back into view.
     */
    override fun finish() {
        super.finish()

        if (needRefresh) {
            BalconyApplication.instance.finishAndRefresh = true
        }
    }

    /**
     * Removes this screen's pageList entry before the WebView is destroyed, so later duplicate
     * checks do not find it. removeAllViews and destroy both run before super.onDestroy.
     */
    override fun onDestroy() {
        val pageMap = BalconyApplication.instance.pageList
        val list = pageMap.entries.toList()
        val index = list.indexOfLast {
            it.key == this@WebViewActivity
        }
        if (index != -1) {
            pageMap.remove(list[index].key)
        }

        binding.webView.apply {
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    /**
     * Starts a new web screen through goWebViewActivity carrying the URL and the encoded body; its
     * initLoadUrl posts the body.
     */
    override fun openPostUrl(url: String, postData: String) {
        super.openPostUrl(url, postData)
        val data = Utils.createPostUrlString(postData)
        Bundle().apply {
            putString("extra_open_url", url)
            putString("extra_open_data", data)
            goWebViewActivity(this)
        }
    }

    /**
     * Builds the full URL and passes action type 2, the tab index and that URL to goMainActivity.
     */
    override fun moveToTab(pageIndex: Int, targetUrl: String) {
        super.moveToTab(pageIndex, targetUrl)
        val url = Utils.createUrl(targetUrl)
        Bundle().apply {
            putInt("extra_action_type", 2)
            putInt("extra_move_index", pageIndex)
            putString("extra_open_url", url)
            goMainActivity(this)
        }
    }

    /**
     * Returns true when the map has any entry and currentUrl contains "callback"; an empty map
     * gives false.
     */
    private fun isPartialDuplicate(
        webViewList: LinkedHashMap<WebViewActivity, String>,
        url: String,
        currentUrl: String
    ): Boolean {
        for (item in webViewList.values) {

            if (currentUrl.contains("callback") || currentUrl.contains("callback/app-auth-success")) {
                return true
            }
        }

        return false
    }

    override fun moveToPage(targetUrl: String) {
        super.moveToPage(targetUrl)
        val pageMap = BalconyApplication.instance.pageList
        val list = pageMap.entries.toList()

        try {
            val index = list.lastIndex
            val url = Utils.createUrl(targetUrl)
            val currentUrl = "${binding.webView.url}"

            if ("" == url) {
                moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
            } else if (targetUrl.contains(list[index].value) || list[index].value.contains(
                    targetUrl
                ) || isPartialDuplicate(pageMap, targetUrl, currentUrl) || currentUrl.contains("app-push") || currentUrl.contains(
                    "app-deeplink"
                )
            ) {

                Bundle().apply {
                    putString("extra_open_url", url)
                    goFinishWebViewActivity(this)
                }
            } else {
                Bundle().apply {
                    putString("extra_open_url", url)
                    goWebViewActivity(this)
                }
            }

        } catch (e: Exception) {
            restartActivity()
        }
    }

    /**
     * Routes by URL: an empty built URL goes to the first tab, and viewer or epub targets go to
     * goViewerActivity. Everything else opens another web screen.
     */
    override fun moveToViewer(targetUrl: String) {
        super.moveToViewer(targetUrl)
        val url = Utils.createUrl(targetUrl)
        if ("" == url) {
            moveToTab(0, BalconyApplication.instance.getTabBaseUrl(0))
        } else {
            val currentUrl = "${binding.webView.url}"
            // A successful payment callback page goes to the viewer through goFinishViewerActivity
            // rather than goViewerActivity.
            if (currentUrl.contains("/callback/") && currentUrl.contains("/payment") && currentUrl.contains("result=SUCCESS")) {
                Bundle().apply {
                    putString("extra_open_url", url)
                    goFinishViewerActivity(this)
                }
            } else if (targetUrl.contains("/viewer/") || url.contains("/epub/")) {

                Bundle().apply {
                    putString("extra_open_url", url)
                    goViewerActivity(this)
                }
            } else {
                Bundle().apply {
                    putString("extra_open_url", url)
                    goWebViewActivity(this)
                }
            }
        }
    }

    /**
     * A current URL containing callback= leads to goFinishOfferwallActivity; any other page uses
     * goOfferwallActivity.
     */
    override fun moveToOfferwall() {
        super.moveToOfferwall()
        val currentUrl = "${binding.webView.url}"
        if (currentUrl.contains("callback=")) {
            goFinishOfferwallActivity()
        } else {
            goOfferwallActivity()
        }
    }
}
