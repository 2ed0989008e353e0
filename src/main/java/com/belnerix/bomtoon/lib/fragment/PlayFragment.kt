/*
 * A fragment that hosts one BalconyWebView for tab 3 and rebuilds, reloads or resets it as the
 * fragment lifecycle moves. onCreate reads the start URL and the current user id. onViewCreated
 * builds the web view from that URL, or from the application's tab 3 base URL when the URL is
 * empty. onResume registers the back callback and reloads the page when the application asks for a
 * tab refresh or a finish-and-refresh, or when the user id changed. onPause removes the callback
 * and sends the page back to the tab base URL. Back presses and page loads reach the page through
 * cancelable JavaScript custom events dispatched on window.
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
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.FragmentTabPlayBinding
import com.belnerix.bomtoon.lib.dialog.GuideFragmentDialog
import com.belnerix.bomtoon.lib.utils.BalconyWebView

/**
 * Bundle key that newInstance writes the start URL under and onCreate reads it back from.
 */
private const val BASE_URL = "base_url"

class PlayFragment : BaseFragment() {

    private lateinit var binding : FragmentTabPlayBinding

    private var baseUrl: String = ""

    /**
     * Replaced on each initWebView call; onDestroy destroys it and sets it to null.
     */
    private var webView: BalconyWebView? = null
    /**
     * User id seen at the last check; onResume compares against it to reload the page after the
     * signed-in user changes.
     */
    private var userId : Int = 0

    /**
     * Enabled from creation, but added to the dispatcher only in onResume and removed in onPause,
     * so back presses reach the page only while the fragment is resumed.
     */
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webViewBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Runs only when arguments exist; otherwise baseUrl stays empty and onViewCreated
            // falls back to the tab base URL.
            baseUrl = it.getString(BASE_URL).toString()
        }
        userId = UserInfo.getUserId(requireActivity()).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTabPlayBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun initWebView(urlString: String, renewMainActivity: RenewMainActivity) {
        // Called from both onViewCreated and onResume; returns without effect until onCreateView
        // has inflated the binding.
        if (!::binding.isInitialized) return

        binding.playRoot.removeAllViews()
        try {
            // The old view is destroyed before a new one is made, so playRoot holds at most one
            // web view.
            if (webView != null) {
                webView!!.destroy()
                webView = null
            }

            binding.playRoot.removeAllViews()
            webView = BalconyWebView(renewMainActivity)
            webView!!.setActivity(renewMainActivity)
            webView!!.initSetting()
            webView!!.setWebViewListener(object : BalconyWebView.WebViewListener {
                override fun pageFinished(url: String?) {
                    // Purchase history is checked only when the activity's current page index is 0
                    // and its package name matches. The guide is shown only on index 3 while its
                    // preference is still true, and it defaults to true.
                    if (renewMainActivity.currentPageIndex == 0 && renewMainActivity.getPackageName().equals("com.belnerix.bomtoon.playstore")) {
                        renewMainActivity.checkPurchaseHistory()
                    }

                    if (renewMainActivity.currentPageIndex == 3) {
                        if (GlobalConfig.getBooleanPreferences("pref_show_play_guide", true)) {
                            showGuideDialog()
                        }
                    }

                    isUpdated()
                }

                override fun doUpdateVisitedHistory(url: String?) {

                    // FLAG_SECURE blocks screenshots and screen recording of the window. It is
                    // decided from url, the page just visited.
                    if (url?.contains("/viewer/") == true) {
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }

                }

                // Returning false lets the web view load every URL itself.
                override fun shouldOverrideUrlLoading(url: String?): Boolean {
                    return false
                }
            })

            webView!!.loadUrl(urlString)
            webView!!.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            binding.playRoot.addView(webView)
        } catch (e: Exception) {
            // Any exception while building the view restarts the main activity.
            BalconyApplication.getInstance().mainActivity?.restartActivity()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, newInstance("") gives an empty baseUrl, so the tab 3 base URL is loaded
        // instead.
        val urlString = if (baseUrl == "") BalconyApplication.getInstance().getTabBaseUrl(3) else baseUrl

        initWebView(urlString, requireActivity() as RenewMainActivity)
    }

    override fun onResume() {
        super.onResume()
        try {

            requireActivity().onBackPressedDispatcher.addCallback(callback)
            // The refresh flag is cleared only after the rebuild, so each request rebuilds the
            // view once.
            if (BalconyApplication.getInstance().getNeedTabRefresh(3)) {
                val urlString: String = BalconyApplication.getInstance().getTabBaseUrl(3)
                initWebView(urlString, requireActivity() as RenewMainActivity)
                BalconyApplication.getInstance().setNeedTabRefresh(false, -1)
            }

            if(BalconyApplication.getInstance().finishAndRefresh) {
                // The flag is reset before reloading, so one request causes one reload of the
                // current page.
                BalconyApplication.getInstance().finishAndRefresh = false
                val url = webView?.url.toString()
                webView?.loadUrl(url)
            }

            val userId = UserInfo.getUserId(requireActivity()).toInt()
            if (userId != this.userId) {
                this.userId = userId
                webView?.loadUrl(webView?.url.toString())
            }

            isUpdated()

        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        callback.remove()
        if (webView != null) {
            // With base X, a current URL of X plus "/viewer/1" still contains X and is left alone,
            // while any URL not containing X is sent back to X.
            val urlString = webView?.url.toString()
            val defaultUrlString: String = BalconyApplication.getInstance().getTabBaseUrl(3)
            if (!urlString.contains(defaultUrlString)) {
                webView?.loadUrl(defaultUrlString)
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (::binding.isInitialized) binding.playRoot.removeView(webView)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun webViewBackPressed() {
        // When the view is null the activity finishes, and the rest of the method does nothing
        // because each call below is null-safe.
        if (webView == null) {
            activity?.finish()
        }
        // Captured before the script runs, so the callback compares against the page shown when
        // back was pressed.
        val urlString = webView?.url.toString()
        webView?.let {
            // dispatchEvent returns false when a page listener calls preventDefault on the
            // cancelable event, so "true" means the page did not handle back. At the base URL, or
            // the base URL plus "?t=main", the app goes to main; on any other page it returns to
            // the base URL. When the page handled back, the activity's cover and gone states are
            // reset instead.
            it.evaluateJavascript(
                "(function() {return window.dispatchEvent(new CustomEvent('event',{cancelable: true})); })();"
            )
            { value ->
                if ("true" == value) {
                    val defaultUrlString: String = BalconyApplication.getInstance().getTabBaseUrl(3)
                    if (defaultUrlString == urlString || urlString == defaultUrlString + "?t=main") {
                        goMain()
                    } else {
                        webView?.loadUrl(defaultUrlString)
                    }
                } else {
                    try {
                        (activity as RenewMainActivity).isCover(false)
                        (activity as RenewMainActivity).isGone(false)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun showGuideDialog() {

        try {
            val fm = requireActivity().supportFragmentManager
            // The tag check keeps a second guide dialog from opening while one is already shown.
            if (fm.findFragmentByTag("PlayGuideDialog") != null) {
                return
            }

            // The preference is set to false before the dialog is shown, so the guide is not
            // offered again even if show throws.
            GlobalConfig.setSharedPreferences(requireActivity())
            GlobalConfig.setBooleanPreferences("pref_show_play_guide", false)

            val dialog = GuideFragmentDialog.newInstance(R.drawable.guide_play)
            dialog.show(fm, "PlayGuideDialog")
        } catch (e: Exception) {

        }
    }

    fun isUpdated() {
        // The script's result is not used (null callback); the event only tells the page to check
        // for updates.
        if (::binding.isInitialized) {
            webView?.evaluateJavascript(
                "(function() {return window.dispatchEvent(new CustomEvent('IsUpdated',{cancelable: true})); })();", null
            )
        }
    }

    companion object {

        /**
         * Storing the URL in arguments lets onCreate read it again when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(url : String) =
            PlayFragment().apply {
                arguments = Bundle().apply {
                    putString(BASE_URL, url)
                }
            }
    }
}
