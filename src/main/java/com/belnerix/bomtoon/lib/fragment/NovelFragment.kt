/*
 * Hosts one BalconyWebView inside the binding's novelRoot container and keeps it aligned with the
 * fragment lifecycle. The start URL comes from the newInstance arguments, falling back to the
 * application's base URL for tab 2. On resume it registers the back callback, then rebuilds or
 * reloads the page when application-wide refresh flags or the stored user id call for it. On pause
 * it removes the callback and, if the page has wandered outside a few known URL prefixes, sends
 * the web view back to the tab base URL. Back presses are offered to the page as a cancelable DOM
 * event before the fragment navigates itself.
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
import com.belnerix.bomtoon.lib.databinding.FragmentTabNovelBinding
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils

private const val BASE_URL = "base_url"

class NovelFragment : BaseFragment() {
    /**
     * Held as nullable rather than lateinit, so initWebView, isUpdated and onDestroy check it for
     * null before use.
     */
    private var binding: FragmentTabNovelBinding? = null
    private var webView: BalconyWebView? = null

    private var baseUrl = ""

    /**
     * Stored user id from the last check; onResume reloads the page when it changes.
     */
    private var userId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            baseUrl = it.getString(BASE_URL).toString()
        }
        userId = UserInfo.getUserId(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTabNovelBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Destroys any previous web view and clears novelRoot before attaching a new one that loads
     * urlString; any exception during setup restarts the main activity.
     */
    fun initWebView(urlString: String, renewMainActivity: RenewMainActivity) {
        if(binding == null) return
        try {
            webView?.let {
                it.destroy()
                webView = null
            }

            binding!!.novelRoot.removeAllViews()

            webView = BalconyWebView(renewMainActivity).apply {
                setActivity(renewMainActivity)
                initSetting()
                setWebViewListener(object : BalconyWebView.WebViewListener {
                    // Returning false lets the web view load every URL itself.
                    override fun shouldOverrideUrlLoading(url: String?): Boolean {
                        return false
                    }

                    override fun doUpdateVisitedHistory(url: String?) {
                        // Block screenshots while a viewer page is shown
                        if(url?.contains("/viewer/") == true) {
                            this@NovelFragment.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        } else {
                            this@NovelFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }

                    override fun pageFinished(url: String?) {
                        // Checks purchase history only on activity page index 0 with one fixed
                        // package name, then always signals IsUpdated to the page.
                        if(renewMainActivity.currentPageIndex == 0 && renewMainActivity.packageName == "com.belnerix.bomtoon.playstore") renewMainActivity.checkPurchaseHistory()
                        isUpdated()
                    }
                })
                loadUrl(urlString)
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }
            binding!!.novelRoot.addView(webView)
        } catch (e: Exception) {
            BalconyApplication.instance.mainActivity?.restartActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the tab 2 base URL when no start URL was passed.
        val url = if (baseUrl.isNullOrEmpty()) {
            BalconyApplication.instance.getTabBaseUrl(2)
        } else baseUrl
        initWebView(url, requireActivity() as RenewMainActivity)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Paired with callback.remove() in onPause, so the callback is active only while this
            // fragment is resumed.
            requireActivity().onBackPressedDispatcher.addCallback(callback)
            if (BalconyApplication.instance.getNeedTabRefresh(2)) {
                // Rebuilds only while the current page lies under Utils.getMainUrl(2); with no web
                // view, url.toString() gives the text null and the check fails. The flag is
                // cleared in both cases.
                if (webView?.url.toString().contains(Utils.getMainUrl(2))) {
                    val url = BalconyApplication.instance.getTabBaseUrl(2)
                    initWebView(url, requireActivity() as RenewMainActivity)
                }
                BalconyApplication.instance.setNeedTabRefresh(false, -1)
            }
            if (BalconyApplication.instance.finishAndRefresh) {
                // Cleared before reloading, so one request causes one reload.
                BalconyApplication.instance.finishAndRefresh = false
                val url = webView?.url.toString()
                webView?.loadUrl(url)
            }
            val id = UserInfo.getUserId(requireActivity())
            // A different stored user id reloads the current page so it matches the new account.
            if (id != userId) {
                userId = id
                webView?.loadUrl(webView?.url.toString())
            }
            isUpdated()
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onPause() {
        callback.remove()
        // Leaving the tab resets it to the base URL unless the current URL contains the base URL,
        // domain plus novel, or domain plus home; for example a page under none of those three
        // restarts at the base URL on the next visit.
        if (webView != null) {
            val urlString = webView!!.url.toString()
            val url = BalconyApplication.instance.getTabBaseUrl(2)
            if (!urlString.contains(url) && !urlString.contains(BalconyApplication.instance.domain + "novel") && !urlString.contains(
                    BalconyApplication.instance.domain + "home"
                ))
                webView!!.loadUrl(url)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches the web view before destroying it; skipped if the view was never inflated.
        if (binding != null) {
            binding!!.novelRoot.removeView(webView)
        }
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun webViewBackPressed() {
        if (webView == null) {
            activity?.finish()
        }
        val urlString = webView?.url.toString()

        // The callback receives the string true only when no page listener called preventDefault;
        // in that case back goes home or leaves the tab, otherwise nothing more happens here.
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();") {
            if ("true" == it) {
                val url = BalconyApplication.instance.getTabBaseUrl(2)

                // On the base URL, or the base URL plus ?t=main, back leaves the tab through
                // goMain; any other page returns to the base URL.
                if (url == urlString || urlString.equals(url + "?t=main")) {
                    goMain()
                } else {
                    webView?.loadUrl(url)
                }
            }
        }
    }

    val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webViewBackPressed()
        }
    }

    fun isUpdated() {
        // Skips the event until the binding exists, as well as when no web view is present.
        if (binding == null) return
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('IsUpdated',{cancelable: true})); })();", null)
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            NovelFragment().apply {
                // Stores the start URL under the key that onCreate reads back.
                arguments = Bundle().apply {
                    putString(BASE_URL, url)
                }
            }
    }
}
