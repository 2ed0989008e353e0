/*
 * Hosts one BalconyWebView inside the binding's myRoot container and manages it through the
 * fragment lifecycle. onCreate reads the start URL from the arguments written by newInstance and
 * records the stored user id. onViewCreated builds the web view from that URL, or from the
 * application's tab base URL for index 4 when the argument is empty. onResume registers the back
 * callback and rebuilds or reloads the page when application-wide flags or the user id have
 * changed, and onPause unregisters that callback. Each back press is first offered to the page as
 * a cancelable DOM event before the fragment navigates on its own.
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
import com.belnerix.bomtoon.lib.databinding.FragmentTabMyBinding
import com.belnerix.bomtoon.lib.utils.BalconyWebView

/**
 * Key shared by newInstance and onCreate; both sides must use it for the start URL to arrive.
 */
private const val BASE_URL = "base_url"

class MyFragment : BaseFragment() {
    private lateinit var binding: FragmentTabMyBinding
    private var webView: BalconyWebView? = null

    private var baseUrl = ""

    /**
     * User id seen at the last check; onResume compares it with the stored id and reloads the page
     * when they differ.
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
        binding = FragmentTabMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Tears down any existing web view and empties myRoot before adding a new one, so the
     * container never holds two web views. Any exception during setup restarts the main activity
     * through the application instance instead of retrying.
     */
    fun initWebView(urlString: String, renewMainActivity: RenewMainActivity) {
        // Returns without effect until onCreateView has inflated the binding.
        if (!::binding.isInitialized) return
        try {
            webView?.let {
                it.destroy()
                webView = null
            }

            binding.myRoot.removeAllViews()

            webView = BalconyWebView(renewMainActivity).apply {
                setActivity(renewMainActivity)
                initSetting()
                setWebViewListener(object : BalconyWebView.WebViewListener {
                    // Returning false keeps every navigation inside this web view.
                    override fun shouldOverrideUrlLoading(url: String?): Boolean {
                        return false
                    }
                    override fun doUpdateVisitedHistory(url: String?) {
                        // Block screenshots while a viewer page is shown
                        if(url?.contains("/viewer/") == true) {
                            this@MyFragment.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        } else {
                            this@MyFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                    override fun pageFinished(url: String?) {
                        // Purchase history is checked only when the activity's current page index
                        // is 0 and its package name equals one fixed value; the page is then sent
                        // the IsUpdated event.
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
            binding.myRoot.addView(webView)
        } catch (e: Exception) {
            BalconyApplication.instance.mainActivity?.restartActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty argument falls back to the application's base URL for tab 4.
        val url = if (baseUrl.isNullOrEmpty()) {
            BalconyApplication.instance.getTabBaseUrl(4)
        } else baseUrl
        initWebView(url, requireActivity() as RenewMainActivity)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Added on every resume and removed in onPause, so back presses reach this fragment
            // only while it is resumed.
            requireActivity().onBackPressedDispatcher.addCallback(callback)
            // A pending refresh for tab 4 always rebuilds the web view from the base URL, then
            // clears the flag with index -1.
            if (BalconyApplication.instance.getNeedTabRefresh(4)) {
                val url = BalconyApplication.instance.getTabBaseUrl(4)
                initWebView(url, requireActivity() as RenewMainActivity)
                BalconyApplication.instance.setNeedTabRefresh(false, -1)
            }
            // The flag is cleared before use, so the current page is reloaded once per request.
            if (BalconyApplication.instance.finishAndRefresh) {
                BalconyApplication.instance.finishAndRefresh = false
                val url = webView?.url.toString()
                webView?.loadUrl(url)
            }
            val id = UserInfo.getUserId(requireActivity())
            // A changed user id reloads whatever page is currently shown.
            if (id != userId) {
                userId = id
                webView?.let { webView ->
                    webView.loadUrl(webView.url.toString())
                }
            }
            isUpdated()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        callback.remove()
        super.onPause()
    }

    override fun onDestroy() {
        // onDestroy can run without onCreateView having inflated the binding, and touching an
        // uninitialized lateinit field would throw.
        if(::binding.isInitialized) {
            binding.myRoot.removeView(webView)
        }
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun webViewBackPressed() {
        if(webView == null) {
            activity?.finish()
        }
        val urlString = webView?.url.toString()
        // dispatchEvent returns false when a page listener calls preventDefault, so the callback
        // gets the string true only when the page left the back press to the app.
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();") {
            if ("true" == it) {
                val url =
                    BalconyApplication.instance.getTabBaseUrl(4)

                // On the tab's home (or home plus "?t=main") back leaves the tab; elsewhere it goes home.
                if (urlString == url || urlString == url + "?t=main") {
                    goMain()
                } else {
                    webView?.loadUrl(url)
                }
            } else {
                // The page handled back itself, so isCover(false) and isGone(false) are called on
                // the activity; a failed cast or call is swallowed.
                try {
                    (activity as RenewMainActivity).isCover(false)
                    (activity as RenewMainActivity).isGone(false)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Enabled from construction; every back press it receives goes to webViewBackPressed.
     */
    val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webViewBackPressed()
        }
    }

    /**
     * Fires a cancelable IsUpdated DOM event in the page and ignores the result; does nothing
     * while no web view exists.
     */
    fun isUpdated() {
        webView?.evaluateJavascript("(function() {return window.dispatchEvent(new CustomEvent('IsUpdated',{cancelable: true})); })();", null)
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            MyFragment().apply {
                arguments = Bundle().apply {
                    putString(BASE_URL, url)
                }
            }
    }
}
