/*
 * Hosts one BalconyWebView page inside the fragment's root layout and keeps it in step with
 * app-wide flags held by BalconyApplication. The url comes from the fragment arguments, or from
 * tab 0's base url when none was given, and initWebView discards any earlier web view before it
 * builds, wires and loads a new one. onResume registers the back callback and may rebuild or
 * reload the page after a tab refresh, a finishAndRefresh request or a change of user id. onPause
 * sends the page back to the start url and removes the callback.
 */
package com.belnerix.bomtoon.lib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback

import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.FragmentTabWebtoonBinding
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils

/**
 * Bundle key under which newInstance stores the url and onCreate reads it back.
 */
private const val BASE_URL = "base_url"

/**
 * A simple Fragment subclass.
 * Use the [WebtoonFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WebtoonFragment : BaseFragment() {
    private var binding: FragmentTabWebtoonBinding? = null
    /**
     * User id seen last; onResume compares it with the stored one to detect a change of user.
     */
    private var userId = 0
    private var webView: WebView? = null
    /**
     * When this stays empty, onViewCreated falls back to tab 0's base url.
     */
    private var baseUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            baseUrl = "${it.getString(BASE_URL)}"
        }

        userId = UserInfo.getUserId(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabWebtoonBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Returns at once before the view is inflated. A non-empty eventScript runs after every
     * finished page load. Any exception is printed and the main activity is asked to restart.
     */
    fun initWebView(urlString: String, renewMainActivity: RenewMainActivity, eventScript: String = "") {
        if (null == binding) return

        try {
            // The old web view is destroyed and the root is cleared first, so only one web view
            // sits under webtoonRoot.
            webView?.let {
                it.destroy()
                webView = null
            }

            binding!!.webtoonRoot.removeAllViews()
            val view = BalconyWebView(renewMainActivity).also {
                webView = it
            }
            view.setActivity(renewMainActivity)
            view.initSetting()

            view.setWebViewListener(object : BalconyWebView.WebViewListener{
                override fun shouldOverrideUrlLoading(url: String?): Boolean {
                    // Returning false lets the web view load every url itself.
                    return false
                }

                override fun pageFinished(url: String?) {
                    // The purchase check runs only when the current page index is 0 and only in
                    // the named package build.
                    if (renewMainActivity.currentPageIndex == 0 && renewMainActivity.packageName == "com.belnerix.bomtoon.playstore") {
                        renewMainActivity.checkPurchaseHistory()
                    }

                    if ("" != eventScript) {
                        view.evaluateJavascript(eventScript, null)
                    }

                    isUpdated()
                }

                override fun doUpdateVisitedHistory(url: String?) {
                    // Screen capture is blocked while the visited url contains "/viewer/" and allowed
                    // again otherwise; this is rechecked on every history update.
                    if (url?.contains("/viewer/") == true) {
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

                    } else {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }
            })

            webView!!.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            binding!!.webtoonRoot.addView(webView)

            // The page loads only after the listener is set and the view is attached, so
            // pageFinished and history callbacks reach this fragment.
            webView!!.loadUrl(urlString)

        } catch(e: Exception) {
            e.printStackTrace()

            BalconyApplication.getInstance().mainActivity?.restartActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no url argument was stored, tab 0's base url is used.
        val url = if (baseUrl == "") BalconyApplication.getInstance().getTabBaseUrl(0) else baseUrl

        BalconyApplication.getInstance().mainActivity?.let {
            initWebView(url, requireActivity() as RenewMainActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // This is added on every resume and removed in onPause, so it is registered only while
            // the fragment is resumed.
            requireActivity().onBackPressedDispatcher.addCallback(callback)

            if (BalconyApplication.getInstance().getNeedTabRefresh(0) && BalconyApplication.getInstance().mainActivity != null) {
                val isOnTabMain = "${webView?.url}".let {
                    return@let it.contains(Utils.getMainUrl(0))
                }
                if (isOnTabMain) {
                    val url = BalconyApplication.getInstance().getTabBaseUrl(0)
                    initWebView(url, requireActivity() as RenewMainActivity)
                }

                // The refresh flag is cleared even when the page was not on the tab main url and
                // was not rebuilt.
                BalconyApplication.getInstance().setNeedTabRefresh(false, -1)
            }

            // This is a one-shot flag. It is cleared before the current page reloads.
            if (BalconyApplication.getInstance().finishAndRefresh) {
                BalconyApplication.getInstance().finishAndRefresh = false
                if (null != webView) {
                    webView!!.loadUrl("${webView!!.url}")
                }
            }

            // For example, if the stored id is 0 and the current one is 15, the id is updated and
            // the current page reloads for the new user.
            with(UserInfo.getUserId(requireActivity())) {
                if (this != userId) {
                    userId = this

                    webView?.loadUrl("${webView!!.url}")
                }
            }

            isUpdated()
        } catch (e: Exception) {}
    }

    override fun onPause() {
        if (null != webView) {
            val startUrl = BalconyApplication.getInstance().getTabBaseUrl(0)
            val homeUrl = BalconyApplication.getInstance().domain + "home"
            val url = "${webView!!.url}"
            // For example, a page under neither the start url nor the domain plus "home" is sent
            // back to the start url, so the tab later reopens there.
            if (!url.contains(startUrl) && !url.contains(homeUrl)) {
                webView!!.loadUrl(startUrl)
            }
        }

        callback.remove()

        super.onPause()
    }

    override fun onDestroy() {
        binding?.let {
            it.webtoonRoot.removeView(webView)
        }

        webView?.let {
            it.removeAllViews()
        }

        // The web view is destroyed only after it has been detached from the root and emptied of
        // child views.
        webView?.destroy()
        webView = null

        super.onDestroy()
    }

    override fun webViewBackPressed() {
        // After finish, execution continues; the later webView?. calls then do nothing.
        if (null == webView && activity != null) {
            activity!!.finish()
        }
        val urlString = "${webView?.url}"
        // dispatchEvent returns false when a page listener calls preventDefault on the cancelable
        // event. Only "true" triggers native handling: at the start url, or the start url plus
        // "?t=main", the activity finishes; otherwise the start url loads.
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();") { result ->
            if ("true" == result) {
                val startLocation = BalconyApplication.getInstance().getTabBaseUrl(0)
                if (startLocation == urlString || urlString == startLocation + "?t=main") {
                    if (activity != null) {
                        activity!!.finish()
                    }
                } else {
                    webView?.loadUrl(startLocation)
                }
            }
        }
    }

    fun isUpdated() {
        // The result is ignored. This only notifies the page, on every page finish and on every
        // resume.
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('IsUpdated',{cancelable: true})); })();", null)
    }

    /**
     * Enabled from creation, it sends every back press to webViewBackPressed while it is
     * registered.
     */
    val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webViewBackPressed()
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param url base url of WebView.
         * @return A new instance of fragment WebtoonFragment.
         */
        @JvmStatic
        fun newInstance(url: String) =
            WebtoonFragment().apply {
                // The url is kept in the arguments, so onCreate reads it again when the fragment
                // is recreated.
                arguments = Bundle().apply {
                    putString(BASE_URL, url)
                }
            }
    }
}
