/*
 * Shows tab 1's web content in a BalconyWebView that is rebuilt inside the cartoonRoot container
 * of the inflated layout. newInstance stores a start URL in the arguments, onCreate reads it with
 * the user id, and onViewCreated builds the web view for it. onResume registers back handling and
 * reloads when the application's refresh flags or the user id have changed. onPause unregisters
 * back handling and returns the page to a home page, and onDestroy tears the web view down.
 */
package com.belnerix.bomtoon.lib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback

import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.FragmentTabCartoonBinding
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils

/**
 * Bundle key written by newInstance and read in onCreate.
 */
private const val BASE_URL: String = "base_url"

class ComicFragment : BaseFragment() {
    /**
     * Set in onCreateView; initWebView and isUpdated do nothing while it is still null.
     */
    private var binding: FragmentTabCartoonBinding? = null
    private var webView: BalconyWebView? = null
    /**
     * Snapshot compared in onResume to detect a user change.
     */
    private var userId = 0
    /**
     * Empty means onViewCreated falls back to tab 1's base URL.
     */
    private var baseUrl = ""

    /**
     * Enabled from creation; added in onResume and removed in onPause, so it only takes back
     * presses while this fragment is resumed.
     */
    val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
         override fun handleOnBackPressed() {
            webViewBackPressed()
         }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            baseUrl = "${it.getString(BASE_URL)}"
        }

        userId = UserInfo.getUserId(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTabCartoonBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Rebuilds from scratch on every call: it destroys the old view, clears the container, creates
     * and configures a new view, starts loading urlString, then adds it at full size. Any
     * exception asks the application's main activity to restart.
     */
    fun initWebView(urlString: String, renewMainActivity: RenewMainActivity) {
        if (binding == null) return
        try {
            // 기존의 web view 부분 삭제
            webView?.destroy()
            webView = null
            binding?.let {
                it.cartoonRoot.removeAllViews()
                webView = BalconyWebView(renewMainActivity).apply {
                    setActivity(renewMainActivity)
                    initSetting()
                    setWebViewListener(object : BalconyWebView.WebViewListener {
                        override fun pageFinished(url: String?) {
                            // Purchase history is checked only when the activity is on page index
                            // 0 and runs under that exact package name.
                            if (renewMainActivity.currentPageIndex == 0
                                && renewMainActivity.packageName == "com.belnerix.bomtoon.playstore") {
                                renewMainActivity.checkPurchaseHistory()
                            }

                            // Each finished page load is followed by the IsUpdated event to the
                            // page.
                            isUpdated()
                        }

                        override fun doUpdateVisitedHistory(url: String?) {
                            // This tests the visited url, so FLAG_SECURE (which blocks
                            // screenshots) follows the current page.
                            if ("$url".contains("/viewer/")) { // 뷰어다.
                                this@ComicFragment.activity?.window?.addFlags(
                                    WindowManager.LayoutParams.FLAG_SECURE
                                )
                            } else this@ComicFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }

                        // Returning false leaves every URL for the web view to load itself.
                        override fun shouldOverrideUrlLoading(url: String?): Boolean {
                            return false
                        }
                    })
                    loadUrl(urlString)
                }
                webView?.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                it.cartoonRoot.addView(webView)


            }
        } catch (e: Exception) {
            val mainActivity = BalconyApplication.instance.mainActivity
            mainActivity?.restartActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no start URL argument, tab 1's base URL is used; newInstance with a URL makes that
        // URL the first page.
        val urlString = if (baseUrl == "") BalconyApplication.instance.getTabBaseUrl(1) else baseUrl
        initWebView(urlString, requireActivity() as RenewMainActivity)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Registered on each resume, paired with the removal in onPause.
            requireActivity().onBackPressedDispatcher.addCallback(callback)

            //cartoon
            if (BalconyApplication.instance.getNeedTabRefresh(1)) {
                if ("${webView?.url}".contains(Utils.getMainUrl(1))) {
                    initWebView(
                        BalconyApplication.instance.getTabBaseUrl(1),
                        requireActivity() as RenewMainActivity
                    )
                }
                BalconyApplication.instance.setNeedTabRefresh(false, -1)
            }

            if (BalconyApplication.instance.finishAndRefresh) {
                // Cleared before the reload, so the reload happens once per set flag.
                BalconyApplication.instance.finishAndRefresh = false
                webView?.loadUrl("${webView?.url}")
            }

            //유저 정보가 변경되었으면 refresh
            val  newId = UserInfo.getUserId(requireActivity())
            // Reloads the current URL when the stored user id differs from the saved one; for
            // example, a saved id of 0 and a stored id of 7 triggers one reload and saves 7.
            if (newId != userId) {
                userId = newId
                webView?.loadUrl("${webView?.url}")
            }

            isUpdated()
        } catch (e: Exception) {}
    }

    override fun onPause() {
        callback.remove()
        webView?.let {
            //웹뷰 홈으로 변경
            val homeUrl = BalconyApplication.instance.getTabBaseUrl(1)
            val cartoonUrl = BalconyApplication.instance.domain + "cartoon"
            val homeUrl2 = BalconyApplication.instance.domain + "home"
            val urlString = "${it.url}"

            // A page is reset only if its URL contains none of the three prefixes; a viewer page
            // outside them is sent back to tab 1's base URL.
            if (!urlString.contains(homeUrl) &&
                !urlString.contains(cartoonUrl) &&
                !urlString.contains(homeUrl2)) {
                it.loadUrl(homeUrl)
            }
        }
        super.onPause()
    }

    override fun webViewBackPressed() {
        // With no web view this finishes the activity; the safe calls below then do nothing.
        if (webView == null) activity?.finish()

        // The URL is captured before the script runs, so the decision in the callback uses the
        // page that was current when back was pressed.
        val urlString = "${webView?.url}"
        val homeUrl = BalconyApplication.instance.getTabBaseUrl(1)
        // Sends a cancelable 'event' to the page and ignores the result. Off the home page, the
        // callback loads tab 1's base URL. On it, either the exact base URL or the base URL with
        // "?t=main", goMain switches to tab 0.
        webView?.evaluateJavascript(
            "(function() {" +
                    "return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); " +
                    "})();"
        ) {
            if ( (homeUrl != urlString && urlString != "$homeUrl?t=main")
            ) {
                webView?.loadUrl(homeUrl)
            } else goMain()
        }
    }

    override fun onDestroy() {
        //웹뷰 제거 후 null
        binding?.let {
            // The view is detached from the container before it is destroyed and the reference is
            // cleared.
            it.cartoonRoot.removeView(webView)
        }

        webView?.removeAllViews()
        webView?.destroy()
        webView = null

        super.onDestroy()
    }

    fun isUpdated() {
        // Skipped before onCreateView has run; otherwise sends a cancelable IsUpdated event to the
        // page without waiting for a result.
        if (binding != null) {
            webView?.evaluateJavascript(
                "(function() {" +
                        "return window.dispatchEvent(new CustomEvent('IsUpdated',{cancelable: true})); " +
                        "})();", null
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            ComicFragment().apply {
                arguments = Bundle().apply {
                    putString(BASE_URL, url)
                }
            }
    }
}
