/*
 * Hosts five web-backed tabs in a ViewPager2 that the custom bottom tab bar drives, and routes
 * push, deep-link and deferred app-link requests either to a tab or to another activity.
 * initActivity calls initFragment, which reads the intent extras to choose each tab's start URL
 * and the first page, then builds the fragments and wires the pager callback and tab listener; the
 * tab-moving and reload methods below rely on those fragments existing. The page callback keeps
 * currentPageIndex in step with the pager, and refreshPage, loadLoginResult, goToMain and
 * showNewIcon read it to act on the visible tab. After setup, a one-shot stored auto-login flag
 * either replays a login into the first tab or lets the push banner show. Push-key registration
 * and removal go through MainViewModel, and initObserve updates preferences from the results.
 */
package com.belnerix.bomtoon.lib.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.belnerix.bomtoon.lib.BalconyApplication.Companion.instance
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.adapter.ViewPagerAdapter
import com.belnerix.bomtoon.lib.config.GlobalConfig.getBooleanPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.getIntPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.getStringPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.removeSharedPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.setBooleanPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.setIntPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.setSharedPreferences
import com.belnerix.bomtoon.lib.config.GlobalConfig.setStringPreferences
import com.belnerix.bomtoon.lib.config.GlobalParams
import com.belnerix.bomtoon.lib.config.UserInfo.getUserId
import com.belnerix.bomtoon.lib.config.UserInfo.setUserId
import com.belnerix.bomtoon.lib.databinding.ActivityRenewMainBinding
import com.belnerix.bomtoon.lib.dialog.PushFragmentDialog
import com.belnerix.bomtoon.lib.fragment.ComicFragment
import com.belnerix.bomtoon.lib.fragment.MyFragment
import com.belnerix.bomtoon.lib.fragment.NovelFragment
import com.belnerix.bomtoon.lib.fragment.PlayFragment
import com.belnerix.bomtoon.lib.fragment.WebtoonFragment
import com.belnerix.bomtoon.lib.utils.BalconyTabLayout
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RenewMainActivity : Hilt_RenewMainActivity<ActivityRenewMainBinding, MainViewModel>() {
    override val layoutId: Int get() = R.layout.activity_renew_main
    override val viewModel: MainViewModel by viewModels()
    
    /**
     * Only pageChangeCallback writes this, so it follows the pager's selected page, not taps on
     * the tab bar.
     */
    var currentPageIndex = 0
    /**
     * The list order fixes the pager positions 0 to 4 that every index-based branch in this class
     * uses. The fields are lateinit because initFragment creates them only after it has picked
     * each tab's start URL.
     */
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var webtoonFragment: WebtoonFragment
    private lateinit var comicFragment: ComicFragment
    private lateinit var novelFragment: NovelFragment
    private lateinit var playFragment: PlayFragment
    private lateinit var myFragment: MyFragment

    /**
     * A tap reloads that tab from its base URL before showing it without animation, so tapping the
     * tab already shown returns it to its start page. The work is posted to the main looper, so it
     * runs after the current click dispatch returns. Positions outside 0 to 4 do nothing.
     */
    private val tabButtonClickListener = object : BalconyTabLayout.TabButtonClickListener {
        override fun tabClick(position: Int) {
            when (position) {
                0 -> Handler(mainLooper).post {
                    if (::webtoonFragment.isInitialized) {
                        webtoonFragment.initWebView(instance.getTabBaseUrl(0), this@RenewMainActivity)
                    }
                    binding.mainViewPager.setCurrentItem(0, false)
                }
                1 -> Handler(mainLooper).post {
                    if (::comicFragment.isInitialized) {
                        comicFragment.initWebView(instance.getTabBaseUrl(1), this@RenewMainActivity)
                    }
                    binding.mainViewPager.setCurrentItem(1, false)
                }
                2 -> Handler(mainLooper).post {
                    if (::novelFragment.isInitialized) {
                        novelFragment.initWebView(instance.getTabBaseUrl(2), this@RenewMainActivity)
                    }
                    binding.mainViewPager.setCurrentItem(2, false)
                }
                3 -> Handler(mainLooper).post {
                    if (::playFragment.isInitialized) {
                        playFragment.initWebView(instance.getTabBaseUrl(3), this@RenewMainActivity)
                    }
                    binding.mainViewPager.setCurrentItem(3, false)
                }
                4 -> Handler(mainLooper).post {
                    if (::myFragment.isInitialized) {
                        myFragment.initWebView(instance.getTabBaseUrl(4), this@RenewMainActivity)
                    }
                    binding.mainViewPager.setCurrentItem(4, false)
                }
            }
        }
    }

    /**
     * Only pages 0 to 2 are saved as pref_last_visit_page; pages 3 and 4 update currentPageIndex
     * but leave the stored value alone. For example, selecting page 1 and then page 3 leaves the
     * stored value at 1, which goToMain later uses.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (position) {
                0 -> {
                    setIntPreferences("pref_last_visit_page", 0)
                    currentPageIndex = 0
                }
                1 -> {
                    setIntPreferences("pref_last_visit_page", 1)
                    currentPageIndex = 1
                }
                2 -> {
                    setIntPreferences("pref_last_visit_page", 2)
                    currentPageIndex = 2
                }
                3 -> currentPageIndex = 3
                4 -> currentPageIndex = 4
            }
        }
    }

    /**
     * This runs on every resume, so the page list is cleared and the deferred link is checked each
     * time the activity returns to the front, not only on first launch.
     */
    override fun onResume() {
        super.onResume()
        if (instance.pageList.size > 0) {
            instance.pageList.clear()
        }
        checkDeferredDeepLink()
    }

    /**
     * The Facebook SDK is enabled and fully initialized before the fetch. Each branch of the
     * callback switches to the UI thread with runOnUiThread before it touches tabs or starts
     * activities.
     */
    private fun checkDeferredDeepLink() {
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        AppLinkData.fetchDeferredAppLinkData(this) { appLinkData ->
            // Process app link data
            appLinkData?.let {
                if (it.targetUri != null) {
                    val tempUri = it.targetUri.toString()
                    val uri = Uri.parse(tempUri)
                    // If there is no target query parameter, the link is ignored. A missing
                    // subTarget or params becomes "". Only params is URL-encoded. For example,
                    // target=LIST, subTarget=NOVEL and params "a b" give domain +
                    // "callback/app-deeplink?target=LIST&subTarget=NOVEL&params=a%20b" loaded into
                    // tab 2.
                    var target = uri.getQueryParameter("target")
                    if (null != target) {
                        val params = uri.getQueryParameter("params") ?: ""
                        val subTarget = uri.getQueryParameter("subTarget") ?: ""
                        val openUrl = instance.domain + "callback/app-deeplink?target=" + target +
                                "&subTarget=" + subTarget + "&params=" + Uri.encode(params)
                        // MAIN only switches tabs. An unknown or empty subTarget resolves to tab 0
                        // through getTabIndex.
                        if (target == "MAIN") {
                            runOnUiThread { moveToTab(getTabIndex(subTarget)) }
                        } else if (target == "LIST") {
                            runOnUiThread {
                                if (subTarget != "") {
                                    moveToTab(getTabIndex(subTarget), openUrl)
                                }
                            }
                        } else if (target == "PLAY") {
                            // PLAY always goes to tab 3, whatever subTarget says.
                            runOnUiThread { moveToTab(3, openUrl) }
                        } else if (target == "VIEWER") {
                            // The tab is switched first, so the pager sits on that tab behind
                            // ViewerActivity when the viewer opens.
                            runOnUiThread {
                                if (subTarget != "") {
                                    moveToTab(getTabIndex(subTarget))
                                }
                                val intent = Intent(this, ViewerActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.putExtra("extra_open_url", openUrl)
                                startActivity(intent)
                            }
                        } else if (target == "URL") {
                            // URL opens the raw params value with an external ACTION_VIEW intent,
                            // not the callback URL.
                            runOnUiThread { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(params))) }
                        } else if (target == "PAYMENT" && subTarget == "FREECHARGE") {
                            runOnUiThread { moveToOfferwall() }
                        } else {
                            runOnUiThread {
                                val intent = Intent(this, WebViewActivity::class.java)
                                intent.putExtra("extra_open_url", openUrl)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each tab starts from its base URL. At most one of those URLs is replaced by a callback URL,
     * and moveIndex picks the first page. Most branches that leave the app's tabs (viewer,
     * external URL, offerwall, web view) still set moveIndex so the pager has a page underneath.
     */
    private fun initFragment() {
        val openUrl: String?
        val intent = intent
        val bundle = intent.extras
        var openUrlWebtoon = instance.getTabBaseUrl(0)
        var openUrlComic = instance.getTabBaseUrl(1)
        var openUrlNovel = instance.getTabBaseUrl(2)
        var openUrlPlay = instance.getTabBaseUrl(3)
        var openUrlMy = instance.getTabBaseUrl(4)
        var moveIndex: Int
        if (null != bundle) {
            // Action types handled: 0 is a push tap, 2 is an explicit tab and URL, and 3 is a
            // deep-link string. Any other value, including the -1 default, restores the last
            // visited page. Removing the extra from the intent means a later read of the same
            // intent falls through to that restore branch.
            val actionType = bundle.getInt("extra_action_type", -1)
            intent.removeExtra("extra_action_type")
            when (actionType) {
                0 -> {
                    val pushTarget = bundle.getString("extra_push_target", "")
                    val pushSubTarget = bundle.getString("extra_push_sub_target", "")
                    val pushParams = bundle.getString("extra_push_params", "")
                    val pushId = bundle.getString("extra_push_id", "")
                    val userId = getUserId(this)
                    bundle.remove("extra_push_target")
                    bundle.remove("extra_push_sub_target")
                    bundle.remove("extra_push_params")
                    bundle.remove("extra_push_id")

                    // The push click is reported only when a push id is present, and the current
                    // user id is sent as text.
                    if ("" != pushId) {
                        val params = GlobalParams().defaultParams(this)
                        params["appPushId"] = pushId
                        params["userId"] = userId.toString()
                        viewModel.savePushClick(params)
                    }

                    openUrl = instance.domain + "callback/app-push?target=" + pushTarget +
                            "&subTarget=" + pushSubTarget + "&params=" + pushParams

                    // The push routing follows the same target table as the deferred-link handler.
                    // The difference is that a missing or empty target here opens tab 0.
                    if (pushTarget == null || pushTarget == "") {
                        moveIndex = 0
                    } else if (pushTarget == "MAIN") {
                        moveIndex = getTabIndex(pushSubTarget)
                    } else if (pushTarget == "LIST") {
                        if (pushSubTarget == null || pushSubTarget == "") {
                            moveIndex = 0
                        } else {
                            moveIndex = getTabIndex(pushSubTarget)
                            // The subTarget names do not match the field names: COMIC sets tab 0's
                            // URL, CARTOON sets tab 1's and NOVEL sets tab 2's. NOVEL_WRITER
                            // selects tab 2 through getTabIndex but leaves its URL at the base.
                            when (pushSubTarget) {
                                "COMIC" -> openUrlWebtoon = openUrl
                                "CARTOON" -> openUrlComic = openUrl
                                "NOVEL" -> openUrlNovel = openUrl
                            }
                        }
                    } else if (pushTarget == "PLAY") {
                        if (pushSubTarget != null && pushSubTarget != "") {
                            openUrlPlay = openUrl
                        }
                        moveIndex = 3
                    } else if (pushTarget == "VIEWER") {
                        // An empty subTarget leaves tab 0 under the viewer.
                        moveIndex =
                            if (pushSubTarget == null || pushSubTarget == "") 0 else getTabIndex(pushSubTarget)
                        val viewerIntent = Intent(this, ViewerActivity::class.java)
                        viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        viewerIntent.putExtra("extra_open_url", openUrl)
                        startActivity(viewerIntent)
                    } else if (pushTarget == "URL") {
                        // pushParams is treated as a complete URI and opened outside the app, and
                        // tab 0 is shown underneath.
                        val uri = Uri.parse(pushParams)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                        moveIndex = 0
                    } else if (pushTarget == "PAYMENT" && pushSubTarget == "FREECHARGE") {
                        moveToOfferwall()
                        moveIndex = 0
                    } else {
                        val webViewIntent = Intent(this, WebViewActivity::class.java)
                        webViewIntent.putExtra("extra_open_url", openUrl)
                        startActivity(webViewIntent)
                        moveIndex = 0
                    }
                }
                2 -> {
                    // getInt returns 0 when extra_move_index is missing, so tab 0 is the default.
                    // The URL override applies only when extra_open_url is present and the index
                    // is 0 to 4. Any other index is passed on to moveToTab, which ignores it.
                    moveIndex = bundle.getInt("extra_move_index")
                    openUrl = bundle.getString("extra_open_url")
                    bundle.remove("extra_move_index")
                    bundle.remove("extra_open_url")
                    when {
                        openUrl != null -> when (moveIndex) {
                            0 -> openUrlWebtoon = openUrl
                            1 -> openUrlComic = openUrl
                            2 -> openUrlNovel = openUrl
                            3 -> openUrlPlay = openUrl
                            4 -> openUrlMy = openUrl
                        }
                    }
                }
                3 -> {
                    // The deep-link string is split into target, subTarget and params. Missing
                    // parts become "", and params is encoded into the callback URL in the same way
                    // as in checkDeferredDeepLink.
                    val deepLink = bundle.getString("extra_fa_deeplink")
                    intent.removeExtra("extra_fa_deeplink")
                    val uri = Uri.parse(deepLink)
                    val fTarget = uri.getQueryParameter("target") ?: ""
                    val fSubTarget = uri.getQueryParameter("subTarget") ?: ""
                    val fParams = uri.getQueryParameter("params") ?: ""
                    openUrl = instance.domain + "callback/app-deeplink?target=" + fTarget +
                            "&subTarget=" + fSubTarget + "&params=" + Uri.encode(fParams)

                    when (fTarget) {
                        "" -> {
                            moveIndex = 0
                        }
                        "MAIN" -> {
                            moveIndex = getTabIndex(fSubTarget)
                        }
                        "LIST" -> {
                            if (fSubTarget == "") {
                                moveIndex = 0
                            } else {
                                moveIndex = getTabIndex(fSubTarget)
                                when (fSubTarget) {
                                    "COMIC" -> openUrlWebtoon = openUrl
                                    "CARTOON" -> openUrlComic = openUrl
                                    "NOVEL" -> openUrlNovel = openUrl
                                }
                            }
                        }
                        "PLAY" -> {
                            if (fSubTarget != "") {
                                openUrlPlay = openUrl
                            }
                            moveIndex = 3
                        }
                        "VIEWER" -> {
                            moveIndex = if (fSubTarget == "") 0 else getTabIndex(fSubTarget)
                            val viewerIntent = Intent(this, ViewerActivity::class.java)
                            viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            viewerIntent.putExtra("extra_open_url", openUrl)
                            startActivity(viewerIntent)
                        }
                        "URL" -> {
                            val externalUri = Uri.parse(fParams)
                            startActivity(Intent(Intent.ACTION_VIEW, externalUri))
                            moveIndex = 0
                        }
                        "PAYMENT" -> {
                            if (fSubTarget == "FREECHARGE") {
                                moveToOfferwall()
                                moveIndex = 0
                            } else {
                                val webViewIntent = Intent(this, WebViewActivity::class.java)
                                webViewIntent.putExtra("extra_open_url", openUrl)
                                startActivity(webViewIntent)
                                moveIndex = 0
                            }
                        }
                        else -> {
                            val webViewIntent = Intent(this, WebViewActivity::class.java)
                            webViewIntent.putExtra("extra_open_url", openUrl)
                            startActivity(webViewIntent)
                            moveIndex = 0
                        }
                    }
                }
                else -> {
                    // The saved page is read once and then reset to 0. A launch without a routing
                    // action therefore restores the last page, and the stored value only becomes
                    // non-zero again when the page callback selects one of pages 0 to 2.
                    setSharedPreferences(this)
                    moveIndex = getIntPreferences("pref_last_visit_page", 0)
                    setIntPreferences("pref_last_visit_page", 0)
                }
            }
        } else {
            setSharedPreferences(this)
            moveIndex = getIntPreferences("pref_last_visit_page", 0)
            setIntPreferences("pref_last_visit_page", 0)
        }
        // Each fragment is created with the URL chosen above. A tab whose URL was not replaced
        // starts at its base URL.
        webtoonFragment = WebtoonFragment.newInstance(openUrlWebtoon)
        comicFragment = ComicFragment.newInstance(openUrlComic)
        novelFragment = NovelFragment.newInstance(openUrlNovel)
        playFragment = PlayFragment.newInstance(openUrlPlay)
        myFragment = MyFragment.newInstance(openUrlMy)

        fragments = ArrayList()
        fragments.add(webtoonFragment)
        fragments.add(comicFragment)
        fragments.add(novelFragment)
        fragments.add(playFragment)
        fragments.add(myFragment)
        // The adapter has to be set before moveToTab runs, because setCurrentItem needs pages to
        // select. The callback is registered before the move, so the first selection also updates
        // currentPageIndex.
        binding.mainViewPager.adapter = ViewPagerAdapter(this, fragments)
        binding.mainViewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.bottomTab.setTabButtonListener(tabButtonClickListener)
        moveToTab(moveIndex)
    }

    /**
     * Maps content names to tab indices. "COMIC" gives 0, "CARTOON" gives 1, and both "NOVEL" and
     * "NOVEL_WRITER" give 2. Anything else, including "", falls back to 0.
     */
    private fun getTabIndex(target: String): Int {
        return when (target) {
            "COMIC" -> 0
            "CARTOON" -> 1
            "NOVEL", "NOVEL_WRITER" -> 2
            else -> 0
        }
    }

    /**
     * Swiping is turned off, so only the tab bar and code can change pages. The order of steps
     * matters: fragments must exist before auto-login, because its branches load into
     * webtoonFragment.
     */
    override fun initActivity() {
        binding.mainViewPager.isUserInputEnabled = false
        instance.mainActivity = this
        initFragment()
        initObserve()
        initCheckAutoLogin()
    }

    /**
     * A successful API call clears PREF_SEND_PUSH_DATA, which initCheckAutoLogin sets to true. A
     * SUCCESS from the push-key deletion resets the stored user id to 0.
     */
    private fun initObserve() {
        viewModel.apiCallSuccess.observe(this) { isSuccess ->
            if (isSuccess) {
                setBooleanPreferences("PREF_SEND_PUSH_DATA", false)
            }
        }
        viewModel.deletePushResult.observe(this) { logoutPush ->
            if (logoutPush.result == "SUCCESS") {
                setUserId(0, this)
            }
        }
    }

    /**
     * login_type defaults to 1. An unknown type returns early, so auto_login stays true and the
     * flags below stay unchanged. On a known type, auto_login is cleared so it runs once, the push
     * banner is suppressed, push_enable is copied as "true" or "false" into pref_is_agree_push for
     * requestPushKey, and PREF_SEND_PUSH_DATA is set until the observer clears it. The banner is
     * checked only when auto-login is off.
     */
    private fun initCheckAutoLogin() {
        setSharedPreferences(this)
        if (getBooleanPreferences("auto_login", false)) {
            when (getIntPreferences("login_type", 1)) {
                1 -> autoLoginBomtoon()
                2 -> autoLoginNaver()
                3 -> autoLoginGoogle()
                4 -> autoLoginFacebook()
                5 -> autoLoginKakao()
                else -> return
            }
            setBooleanPreferences("auto_login", false)
            setBooleanPreferences("pref_show_push_banner", false)
            setStringPreferences("pref_is_agree_push", getBooleanPreferences("push_enable", true).toString())
            setBooleanPreferences("PREF_SEND_PUSH_DATA", true)
        } else {
            initBanner()
        }
    }

    /**
     * The stored email and password are read only to check that both exist. Nothing passes them on
     * here; tab 0 loads its base URL with a script that dispatches emailLoginEvent in the page.
     * Unlike the Kakao path, the stored values are kept.
     */
    private fun autoLoginBomtoon() {
        setSharedPreferences(this)
        val email = getStringPreferences("user_id", "")
        val pwd = getStringPreferences("user_password", "")
        if ("" != email && "" != pwd) {
            // Posted to the pager, which runs it after its first layout has made the tab's page.
            binding.mainViewPager.post { webtoonFragment.initWebView(instance.getTabBaseUrl(0), this@RenewMainActivity, "(function() {return window.dispatchEvent(new CustomEvent('emailLoginEvent',{cancelable: true})); })();") }
        }
    }

    /**
     * On success, tab 0 loads a login callback URL. isSignIn becomes "Y" or "N", and a null id,
     * email or name becomes the text "null" through toString. A failure is ignored and tab 0 stays
     * as it is.
     */
    private fun autoLoginNaver() {
        naverLogin(object : BaseActivity.LoginResultCallback {
            override fun onSuccess(id: String?, email: String?, name: String?, isSignIn: Boolean) {
                val autoLogin = if (isSignIn) "Y" else "N"
                val callbackUrl = GlobalParams().getLoginCallbackUrl(email.toString(), id.toString(), name.toString(), "naver", autoLogin, "/")
                webtoonFragment.initWebView(callbackUrl, this@RenewMainActivity)
            }

            override fun onFail(message: String?) {}
        })
    }

    /**
     * Same flow as the Naver path, with "google" as the provider name.
     */
    private fun autoLoginGoogle() {
        googleLogin(object : BaseActivity.LoginResultCallback {
            override fun onSuccess(id: String?, email: String?, name: String?, isSignIn: Boolean) {
                val autoLogin = if (isSignIn) "Y" else "N"
                val callbackUrl = GlobalParams().getLoginCallbackUrl(email.toString(), id.toString(), name.toString(), "google", autoLogin, "/")
                webtoonFragment.initWebView(callbackUrl, this@RenewMainActivity)
            }

            override fun onFail(message: String?) {}
        })
    }

    /**
     * Same flow as the Naver path, with "facebook" as the provider name.
     */
    private fun autoLoginFacebook() {
        facebookLogin(object : BaseActivity.LoginResultCallback {
            override fun onSuccess(id: String?, email: String?, name: String?, isSignIn: Boolean) {
                val autoLogin = if (isSignIn) "Y" else "N"
                val callbackUrl = GlobalParams().getLoginCallbackUrl(email.toString(), id.toString(), name.toString(), "facebook", autoLogin, "/")
                webtoonFragment.initWebView(callbackUrl, this@RenewMainActivity)
            }

            override fun onFail(message: String?) {}
        })
    }

    /**
     * Both values are removed before the check, so this login runs at most once per stored pair.
     * The user_password entry is passed on as the id.
     */
    private fun autoLoginKakao() {
        setSharedPreferences(this)
        val email = getStringPreferences("user_id", "")
        val id = getStringPreferences("user_password", "")
        removeSharedPreferences("user_id")
        removeSharedPreferences("user_password")
        if ("" != email && "" != id) {
            // Posted to the pager, which runs it after its first layout has made the tab's page.
            binding.mainViewPager.post {
                val kakaoLoginUrl = GlobalParams().getLoginCallbackUrl(email, id, "", "kakao", "Y", "/")
                webtoonFragment.initWebView(kakaoLoginUrl, this@RenewMainActivity)
            }
        }
    }

    /**
     * The dialog is not shown a second time while one tagged "pushDialog" already exists. The flag
     * is cleared before the dialog is shown, so it stays cleared even if showing throws and the
     * exception is dropped.
     */
    private fun showPushBanner() {
        try {
            val prev = supportFragmentManager.findFragmentByTag("pushDialog")
            if (null != prev) return
            setSharedPreferences(this@RenewMainActivity)
            setBooleanPreferences("pref_show_push_banner", false)
            val pushDialog = PushFragmentDialog()
            pushDialog.showDialog(supportFragmentManager, "pushDialog")
        } catch (ignore: Exception) {
        }
    }

    private fun initBanner() {
        setSharedPreferences(this)
        if (getBooleanPreferences("pref_show_push_banner", false)) showPushBanner()
    }

    /**
     * Moves the tab bar and the pager together without reloading the page. Indices outside 0 to 4
     * are ignored.
     */
    fun moveToTab(pageIndex: Int) {
        when (pageIndex) {
            0 -> {
                binding.bottomTab.setSelectTab(0)
                binding.mainViewPager.setCurrentItem(0, false)
            }
            1 -> {
                binding.bottomTab.setSelectTab(1)
                binding.mainViewPager.setCurrentItem(1, false)
            }
            2 -> {
                binding.bottomTab.setSelectTab(2)
                binding.mainViewPager.setCurrentItem(2, false)
            }
            3 -> {
                binding.bottomTab.setSelectTab(3)
                binding.mainViewPager.setCurrentItem(3, false)
            }
            4 -> {
                binding.bottomTab.setSelectTab(4)
                binding.mainViewPager.setCurrentItem(4, false)
            }
        }
    }

    /**
     * Like moveToTab(Int), but after switching it loads the URL produced by Utils.createUrl into
     * that tab's fragment.
     */
    override fun moveToTab(pageIndex: Int, url: String) {
        val overridUrl = Utils.createUrl(url)
        when (pageIndex) {
            0 -> {
                binding.bottomTab.setSelectTab(0)
                binding.mainViewPager.setCurrentItem(0, false)
                webtoonFragment.initWebView(overridUrl, this)
            }
            1 -> {
                binding.bottomTab.setSelectTab(1)
                binding.mainViewPager.setCurrentItem(1, false)
                comicFragment.initWebView(overridUrl, this)
            }
            2 -> {
                binding.bottomTab.setSelectTab(2)
                binding.mainViewPager.setCurrentItem(2, false)
                novelFragment.initWebView(overridUrl, this)
            }
            3 -> {
                binding.bottomTab.setSelectTab(3)
                binding.mainViewPager.setCurrentItem(3, false)
                playFragment.initWebView(overridUrl, this)
            }
            4 -> {
                binding.bottomTab.setSelectTab(4)
                binding.mainViewPager.setCurrentItem(4, false)
                myFragment.initWebView(overridUrl, this)
            }
        }
    }

    /**
     * If createUrl gives "", tab 0 is reset to its base URL instead. Otherwise the URL opens in a
     * separate web-view activity.
     */
    override fun moveToPage(url: String) {
        super.moveToPage(url)
        val loadUrl = Utils.createUrl(url)
        if ("" == loadUrl) {
            moveToTab(0, instance.getTabBaseUrl(0))
            return
        }
        val bundle = Bundle()
        bundle.putString("extra_open_url", loadUrl)
        goWebViewActivity(bundle)
    }

    /**
     * The choice depends on the URL text. A URL containing "/viewer/" or "/epub/", such as
     * ".../viewer/12", opens the viewer; any other URL opens the web view.
     */
    override fun moveToViewer(url: String) {
        super.moveToViewer(url)
        val loadUrl = Utils.createUrl(url)
        if ("" == loadUrl) {
            moveToTab(0, instance.getTabBaseUrl(0))
            return
        }
        val bundle = Bundle()
        bundle.putString("extra_open_url", loadUrl)
        if (loadUrl.contains("/viewer/") || loadUrl.contains("/epub/")) {
            goViewerActivity(bundle)
        } else {
            goWebViewActivity(bundle)
        }
    }

    override fun moveToOfferwall() {
        super.moveToOfferwall()
        goOfferwallActivity()
    }

    /**
     * Reloads the visible tab from its base URL, using currentPageIndex to choose the fragment.
     */
    override fun refreshPage(isContinuing: Boolean, url: String) {
        super.refreshPage(isContinuing, url)
        when (currentPageIndex) {
            0 -> webtoonFragment.initWebView(instance.getTabBaseUrl(0), this)
            1 -> comicFragment.initWebView(instance.getTabBaseUrl(1), this)
            2 -> novelFragment.initWebView(instance.getTabBaseUrl(2), this)
            3 -> playFragment.initWebView(instance.getTabBaseUrl(3), this)
            4 -> myFragment.initWebView(instance.getTabBaseUrl(4), this)
        }
    }

    /**
     * Two parameter maps are sent with a bearer token: one carries the stored registration id, and
     * the other carries the consent flags. isAgreePush comes from the value initCheckAutoLogin
     * stored (default "true"), and the night, contents and free-time flags are always "true".
     */
    override fun requestPushKey(accessKey: String) {
        super.requestPushKey(accessKey)
        val newAuthToken = "Bearer $accessKey"
        val reqPushKeyParams = GlobalParams().defaultParams(this)
        setSharedPreferences(this)
        reqPushKeyParams["pushKey"] = getStringPreferences("registration_id", "")
        val reqPushOptParams = GlobalParams().defaultParams(this)
        reqPushOptParams["isAgreePush"] = getStringPreferences("pref_is_agree_push", "true")
        reqPushOptParams["isAgreePushNight"] = "true"
        reqPushOptParams["isAgreePushContents"] = "true"
        reqPushOptParams["isAgreePushFreetime"] = "true"
        viewModel.sendPushKey(newAuthToken, reqPushKeyParams, reqPushOptParams)
    }

    /**
     * Sends the stored registration id for removal. initObserve resets the user id when the result
     * is SUCCESS.
     */
    override fun deletePush(accessKey: String) {
        super.deletePush(accessKey)
        setSharedPreferences(this)
        val userFcmKey = getStringPreferences("registration_id", "")
        val params = GlobalParams().defaultParams(this)
        params["pushKey"] = userFcmKey
        val newAuthToken = "Bearer $accessKey"
        viewModel.deletePushKey(params, newAuthToken)
    }

    /**
     * Only the visible tab loads the login result. The checks skip a fragment that initFragment
     * has not yet created.
     */
    override fun loadLoginResult(url: String) {
        super.loadLoginResult(url)
        if (currentPageIndex == 0) {
            if (::webtoonFragment.isInitialized) {
                webtoonFragment.initWebView(url, this)
            }
        }
        if (currentPageIndex == 1) {
            if (::comicFragment.isInitialized) {
                comicFragment.initWebView(url, this)
            }
        }
        if (currentPageIndex == 2) {
            if (::novelFragment.isInitialized) {
                novelFragment.initWebView(url, this)
            }
        }
        if (currentPageIndex == 3) {
            if (::playFragment.isInitialized) {
                playFragment.initWebView(url, this)
            }
        }
        if (currentPageIndex == 4) {
            if (::myFragment.isInitialized) {
                myFragment.initWebView(url, this)
            }
        }
    }

    /**
     * The tab bar and the divider line are dimmed or restored together. Any exception while doing
     * so is dropped, leaving the views as they were.
     */
    fun isCover(isCover: Boolean) {
        try {
            binding.bottomTab.coverTab(isCover, this)
            if (isCover) binding.llMainLine.setBackgroundResource(R.color.black_99000000)
            else binding.llMainLine.setBackgroundResource(R.color.gray_e1e1e1)
        } catch (ignore: Exception) {
        }
    }

    /**
     * GONE removes the bar from layout rather than only hiding it, so the pager can use the freed
     * space.
     */
    fun isGone(isGone: Boolean) {
        if (isGone) binding.bottomTab.visibility = View.GONE else binding.bottomTab.visibility = View.VISIBLE
    }

    /**
     * Tabs other than 3 reload their own base URL. From tab 3 the app returns to the last saved
     * page among 0 to 2. For example, after visiting tab 1 and then tab 3, it goes to tab 1,
     * because the page callback never saves page 3.
     */
    fun goToMain() {
        if (3 != currentPageIndex) {
            moveToTab(currentPageIndex, instance.getTabBaseUrl(currentPageIndex))
        } else {
            setSharedPreferences(this)
            val lastTab = getIntPreferences("pref_last_visit_page", 0)
            moveToTab(lastTab, instance.getTabBaseUrl(lastTab))
        }
    }

    /**
     * Passes the visible tab's index to the tab bar, so the marker goes on the current tab.
     */
    fun showNewIcon() {
        binding.bottomTab.showNewIcon(currentPageIndex)
    }

    /**
     * The URL and its data are passed on together in one bundle, so the web-view activity receives
     * both.
     */
    override fun openPostUrl(url: String, data: String) {
        super.openPostUrl(url, data)
        val bundle = Bundle()
        bundle.putString("extra_open_url", url)
        bundle.putString("extra_open_data", data)
        goWebViewActivity(bundle)
    }
}
