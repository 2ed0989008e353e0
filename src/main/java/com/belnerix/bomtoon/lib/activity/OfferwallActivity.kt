/*
 * Shows a screen with two tabs that share one content container: an offerwall view supplied by the
 * EltetecOfferwall SDK and a point page loaded into a BalconyWebView. A header shows a combined
 * coin total. initActivity checks the user id and sets up the SDK. It then settles the point sum,
 * from intent extras or from the view model's point-park request, before it asks for the offerwall
 * coin count. The coin observer shows the total and the animation dialog, then builds the tabs,
 * while sortType records the open tab so that a repeated tap does nothing.
 */
package com.belnerix.bomtoon.lib.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.ActivityOfferwallBinding
import com.belnerix.bomtoon.lib.dialog.OfferwallAnimationDialog
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import com.eltetec.offerwall.EltetecOfferwall
import dagger.hilt.android.AndroidEntryPoint
import java.text.NumberFormat

@AndroidEntryPoint
class OfferwallActivity : Hilt_OfferwallActivity<ActivityOfferwallBinding, MainViewModel>() {

    override val viewModel: MainViewModel by viewModels()
    override val layoutId = R.layout.activity_offerwall

    /**
     * Only the int values are stored, in sortType, which stays -1 until setTabColor first runs.
     */
    enum class SortType(val value: Int) {
        FREE_PURCHASE(0),
        FREE_POINT(1)
    }

    private lateinit var offerwall: EltetecOfferwall
    private var offerwallView: View? = null
    private var offerwallDialog: OfferwallAnimationDialog? = null

    private var isPaused = false
    private var showTab = false
    private var sortType = -1
    /**
     * -1 means no point sum is known, and the coin total then adds 0 for it.
     */
    private var pointSum = -1
    private var pointUrl = ""
    private var webView: BalconyWebView? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // offerwall is unset if initActivity finished early, and offerwallView is null until a tab
        // was built. The rebuild goes through showFreePurchase, so the purchase tab is shown
        // afterwards even if the point tab was open.
        if(this::offerwall.isInitialized && offerwallView != null) {
            showFreePurchase()
        }
    }

    override fun initActivity() {
        binding.ivOfferwallBack.setOnClickListener {
            finish()
        }

        val userId = UserInfo.getUserId(this)
        // A user id of 0 is treated as not logged in. Returning here leaves offerwall
        // uninitialized, which is why onConfigurationChanged and onDestroy check isInitialized.
        if(userId == 0) {
            Toast.makeText(
                this,
                "재로그인이 필요합니다.",
                Toast.LENGTH_SHORT
            ).show()

            finish()
            return
        }

        offerwall = EltetecOfferwall.getInstance()
        offerwall.init(
            this,
            Globals.offerwallPubKey,
            userId.toString()
        )

        // 오퍼월 기본 세팅
        offerwall.setOfferwallType(EltetecOfferwall.PREMIUM_TYPE)
        offerwall.setEnableTab(true)
        offerwall.setEnableScrollTopButton(true)
        offerwall.setDarkMode(EltetecOfferwall.LIGHT)

        pointUrl = intent.extras?.getString(Globals.EXTRA_FREE_PURCHASE_POINT_URL) ?: ""
        // Bundle.getInt gives 0 when the key is absent, so pointSum is -1 only when there are no
        // extras at all.
        pointSum = intent.extras?.getInt(Globals.EXTRA_FREE_PURCHASE_POINT_SUM) ?: -1

        // After removal, later reads of this intent no longer find the point values.
        intent.removeExtra(Globals.EXTRA_FREE_PURCHASE_POINT_URL)
        intent.removeExtra(Globals.EXTRA_FREE_PURCHASE_POINT_SUM)

        // The coin request URL carries the publisher key and the user id; the adv_id value is a
        // fixed literal.
        val getCoinUrl = StringBuilder()
            .append(Globals.offerwall_base_url)
            .append("api/ad_info.pin?pubkey=")
            .append(Globals.offerwallPubKey)
            .append("&usrkey=")
            .append(userId)
            .append("&os_flag=1&adv_id=adid")
            .toString()

        // The coins are asked for once the point sum is known, so that the total counts both.
        if("" == pointUrl) {
            viewModel.getPointParkResult()

            // A non-empty url from the point-park result replaces both pointUrl and pointSum. The
            // coin request follows in either case, so the coin observer reads the final pointSum.
            viewModel.pointParkResultData.observe(this) {
                if(it.url != null && "" != it.url) {
                    pointUrl = it.url
                    pointSum = it.sum
                }
                viewModel.getOfferwallCoin(getCoinUrl)
            }
        } else {
            viewModel.getOfferwallCoin(getCoinUrl)
        }

        viewModel.coin.observe(this) {
            // Example: status "00", ad_coin 120 and pointSum 30 give 150. Any other status with
            // pointSum -1 gives 0.
            val coinSum = if("00" == it.status) {
                (it.ad_coin?.toInt() ?: 0) + (if(-1 != pointSum) pointSum else 0)
            } else {
                if(-1 != pointSum) pointSum else 0
            }

            // The number is grouped by the default locale, so 12345 shows as "12,345" in English.
            binding.tvOfferwallCoinSum.text = NumberFormat.getInstance().format(coinSum).toString()
            showAnimation(coinSum)

            // This can run on every coin emission; showTab keeps the first tab from being built
            // twice.
            setViewInit()
        }
    }

    /**
     * Both tabs get the same listener, and the purchase tab is built only the first time this
     * runs.
     */
    private fun setViewInit() {
        binding.rlOfferwallSelectItemPurchase.setOnClickListener(tabClickListener())
        binding.rlOfferwallSelectItemPoint.setOnClickListener(tabClickListener())

        if(!showTab) {
            showFreePurchase()
        }
    }

    /**
     * showTab is set before the SDK calls. Any exception from them is caught, so the container
     * keeps whatever it held when the exception was thrown.
     */
    private fun showFreePurchase() {
        showTab = true

        try {
            setTabColor(SortType.FREE_PURCHASE.value)

            // The previous view is destroyed and detached, with the point park's page if that tab was
            // open, before getEltetecOfferwallView is called again, so the tab shows only the offerwall.
            if(null != offerwallView) {
                offerwall.destroyView()
                binding.rlOfferwallContentView.removeAllViews()
            }

            // The SDK callback is left empty.
            offerwallView = offerwall.getEltetecOfferwallView(this) {}
            binding.rlOfferwallContentView.addView(offerwallView)

        } catch(ignore: Exception) {}
    }

    /**
     * The offerwall view is only detached here, not destroyed; offerwallView stays set, so the
     * next showFreePurchase destroys it before building a new one. A new web view replaces the old
     * one on every switch to this tab.
     */
    private fun showFreePoint() {
        setTabColor(SortType.FREE_POINT.value)

        binding.rlOfferwallContentView.removeAllViews()

        webView?.destroy()
        webView = BalconyWebView(this)
        webView!!.setActivity(this)
        webView!!.initSetting()
        webView!!.setWebViewListener(object : BalconyWebView.WebViewListener {
            override fun shouldOverrideUrlLoading(url: String?): Boolean {
                return false
            }

            override fun doUpdateVisitedHistory(url: String?) {
            }

            override fun pageFinished(url: String?) {
            }
        })

        var domain = BalconyApplication.instance.domain

        // An empty domain is filled by setDefaultDomain and then read again.
        if("" == domain) {
            setDefaultDomain()
            domain = BalconyApplication.instance.domain
        }

        // The path is appended directly, so the domain has to end with a path separator.
        val uri = "${domain}shop/free?t=pointPark"
        webView!!.loadUrl(uri)

        val lpWebView = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        webView!!.layoutParams = lpWebView

        binding.rlOfferwallContentView.addView(webView)
    }

    /**
     * The chosen tab gets the colored background and white text, and the other gets the white
     * background and dark text. Any other value changes only sortType.
     */
    private fun setTabColor(value: Int) {
        sortType = value

        if(SortType.FREE_PURCHASE.value == value) {
            binding.rlOfferwallSelectItemPurchase.setBackgroundResource(
                R.drawable.offerwall_activity_item_select_color_background
            )
            binding.rlOfferwallSelectItemPoint.setBackgroundResource(
                R.drawable.offerwall_activity_item_select_white_background
            )

            binding.tvOfferwallSelectItemPurchase.setTextColor(
                ActivityCompat.getColor(this, R.color.white)
            )
            binding.tvOfferwallSelectItemPoint.setTextColor(
                ActivityCompat.getColor(this, R.color.black_1b1b1b)
            )

        } else if(SortType.FREE_POINT.value == value) {
            binding.rlOfferwallSelectItemPoint.setBackgroundResource(
                R.drawable.offerwall_activity_item_select_color_background
            )
            binding.rlOfferwallSelectItemPurchase.setBackgroundResource(
                R.drawable.offerwall_activity_item_select_white_background
            )

            binding.tvOfferwallSelectItemPoint.setTextColor(
                ActivityCompat.getColor(this, R.color.white)
            )
            binding.tvOfferwallSelectItemPurchase.setTextColor(
                ActivityCompat.getColor(this, R.color.black_1b1b1b)
            )
        }
    }

    /**
     * The shared listener tells the tabs apart by view identity. A tap on the tab that is already
     * open returns early, so its view is not rebuilt.
     */
    private fun tabClickListener(): View.OnClickListener {
        return View.OnClickListener {
            if(it == binding.rlOfferwallSelectItemPurchase) {
                if(sortType == SortType.FREE_PURCHASE.value) {
                    return@OnClickListener
                }

                showFreePurchase()

            } else if(it == binding.rlOfferwallSelectItemPoint) {
                if(sortType == SortType.FREE_POINT.value) {
                    return@OnClickListener
                }

                showFreePoint()
            }
        }
    }

    override fun moveToTab(pageIndex: Int, url: String) {
        super.moveToTab(pageIndex, url)

        val open = Utils.createUrl(url)

        val extras = Bundle()
        // Action type 2 goes with the page index and the URL that Utils.createUrl builds from the
        // given url.
        extras.putInt(Globals.EXTRA_ACTION_TYPE, 2)
        extras.putInt(Globals.EXTRA_MOVE_INDEX, pageIndex)
        extras.putString(Globals.EXTRA_OPEN_URL, open)

        goMainActivity(extras)
    }

    override fun moveToPage(url: String) {
        super.moveToPage(url)

        // The page opens in the web view activity with the URL built by Utils.createUrl.
        val open = Utils.createUrl(url)

        val extras = Bundle()
        extras.putString(Globals.EXTRA_OPEN_URL, open)

        goWebViewActivity(extras)
    }

    private fun showAnimation(coin: Int) {
        // A fragment already present under this tag stops repeated coin emissions from stacking
        // dialogs.
        if(supportFragmentManager.findFragmentByTag("FreeCoinPopup") != null) {
            return
        }

        @Suppress("PrivatePropertyName")
        val TAG = "FreeCoinPopup"
        // The dialog is created once with the first coin value; later calls show that same
        // instance again.
        if(null == offerwallDialog) {
            offerwallDialog = OfferwallAnimationDialog.newInstance(coin)

        }

        offerwallDialog?.show(supportFragmentManager, TAG)
    }

    override fun onResume() {
        super.onResume()

        // isPaused is set in onPause and never cleared, so every resume after the first pause
        // refreshes the offerwall.
        if(isPaused) {
            offerwall.refreshOfferwall()
        }

        val appId = packageName
        // The purchase history is checked only when the package name matches this id.
        if(appId == "com.belnerix.bomtoon.playstore") {
            checkPurchaseHistory()
        }
    }

    override fun onPause() {
        super.onPause()

        isPaused = true
    }

    override fun onDestroy() {
        // This guard is needed because initActivity can finish before the SDK is set up.
        if(this::offerwall.isInitialized) {
            offerwall.destroyView()
        }

        webView?.destroy()
        webView = null

        super.onDestroy()
    }

    override fun refreshPage(isContinuing: Boolean, url: String) {
        super.refreshPage(isContinuing, url)

        var newUrl = url

        // The application-wide finishAndRefresh flag is set only when isContinuing is true.
        if(isContinuing) {
            BalconyApplication.instance.finishAndRefresh = true
        }

        // An empty url becomes a script that reloads the current page. The load affects only the
        // point tab's web view, if there is one.
        if(newUrl == "") {
            newUrl = "javascript:window.location.reload(true);"
        }

        webView?.loadUrl(newUrl)
    }
}
