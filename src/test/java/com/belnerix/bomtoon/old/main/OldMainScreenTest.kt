/*
 * Drives the older main screen through a Robolectric run against the test server. Each test starts
 * the splash, with optional push extras, and confirms its permission screen. It then builds the
 * main screen from the intent the splash starts and waits until the home page's answer is stored
 * in AppController. Tests click views, read the shadow's queue of started activities, and check
 * shown dialogs and fragments by tag. Results kept on the server (login, popup reports, lottery)
 * are read back through postForm with the same auth key that logIn stores. The started-activity
 * queue is drained before each click whose result is read, so an earlier start is not taken for
 * it.
 */
package com.belnerix.bomtoon.old.main

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.SplashActivity
import com.belnerix.bomtoon.lib.StringRes
import com.belnerix.bomtoon.lib.firsttab.FirstTabFragment
import com.belnerix.bomtoon.lib.novel.view.adapter.NovelFreeRecyclerViewAdapter
import com.belnerix.bomtoon.lib.thirdtab.ThirdTabFragment
import com.belnerix.bomtoon.lib.webtoon.view.adapter.WebtoonFreeRecyclerViewAdapter
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainLoginFragment
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainLogoutFragment
import com.belnerix.bomtoon.lib.renewal.main.data.AppTypeChangeResult
import com.belnerix.bomtoon.lib.util.AppUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit.SECONDS
import com.belnerix.bomtoon.lib.Globals as OldGlobals
import com.belnerix.bomtoon.lib.config.Globals as ConfigGlobals

/**
 * The older main screen as the older splash starts it (with the push extras the splash hands on): its home
 * pages from the stand-in server, the top banner's day rule, the push-action router, the app type and the
 * new-arrivals lottery.
 */
@RunWith(RobolectricTestRunner::class)
class OldMainScreenTest : OnStandIn() {

    /**
     * Stores a logged-in user straight from a fixed answer, without asking the server. Its
     * auth_key "vk-1001" is the key the tests later send to postForm.
     */
    private fun logIn() = AppController.getUserData().updateLoginInfo(
        JSONObject("{\"result\":true,\"auth_key\":\"vk-1001\",\"id\":\"reader1001\",\"nickname\":\"Reader\"}"))

    /** The splash is started with the extras (as a push tap starts it) and the main screen with the intent it builds. */
    private fun startFromSplash(vararg extras: Pair<String, Any>): RenewMainActivity {
        val splashIntent = Intent(app, SplashActivity::class.java)
        // Only Int and String extras are handled. Any other value fails the cast.
        extras.forEach { (k, v) -> if (v is Int) splashIntent.putExtra(k, v) else splashIntent.putExtra(k, v as String) }
        // The media permissions are granted up front, so the splash's permission screen needs only
        // its confirm button.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
        splash.findViewById<View>(IdRes.permission_confirm_button).performClick()
        // Advances the main looper's clock by one second so that delayed splash work runs before
        // the next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The `!!` fails the test if the splash started nothing.
        val next = StartApp.waitForNextActivity(splash)!!
        // The main screen is built from the splash's own intent, so any push extras the splash
        // handed on reach it.
        val main = Robolectric.buildActivity(RenewMainActivity::class.java, next).setup().get()
        // The home page's answer arrives on another thread. The extra idle runs the UI work it
        // posts.
        assertTrue(StartApp.idleUntil { AppController.getInstance().mainResponse != null })
        idle()
        return main
    }

    /**
     * Throws if no fragment of that type is attached or it has no view yet.
     */
    private inline fun <reified T : Fragment> page(main: RenewMainActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()

    /** The shown alert with the message (the home page may show its guide over it). */
    private fun alert(message: String): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && shadowOf(it).message?.toString() == message }

    /**
     * A missing dialog fails here with a NullPointerException. The idle lets the button's handler
     * finish.
     */
    private fun tapOk(dialog: AlertDialog?) {
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun loggedOutHomeShowsTheServersListsAndARankRowOpensItsEpisodeList() {
        val main = startFromSplash()
        assertSame(main, AppController.getInstance().renewMainActivity)
        // Page 1 is home, page 0 the novel page and page 2 the webtoon page, as the tab test below
        // shows.
        assertEquals(1, main.currentPage)
        val home = page<RenewalMainLogoutFragment>(main)
        val rank = home.findViewById<RecyclerView>(IdRes.rank_recycler)
        assertEquals(3, rank.adapter!!.itemCount) // the first three of the server's ranking
        assertEquals("+5", home.findViewById<TextView>(IdRes.sinbak_more).text.toString()) // new comics
        assertEquals("+2", home.findViewById<TextView>(IdRes.sale_more).text.toString()) // sale banners
        assertEquals(View.GONE, home.findViewById<View>(IdRes.app_type_bar).visibility) // the Play Store package

        // The click goes to the first laid-out row, so the asserted key is the first of the
        // ranking.
        rank.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(RenewalEpisodeListActivity::class.java.name, next.component!!.className)
        assertEquals("2001", next.getStringExtra("comic_key")) // most read

        // The second theme child carries idx 2, which reaches the started list as extra_index.
        home.findViewById<GridView>(IdRes.theme_grid).getChildAt(1).performClick() // the second PD-pick theme
        assertEquals(2, shadowOf(main).nextStartedActivity.getIntExtra("extra_index", 0)) // its idx
    }

    @Test
    fun anAutoLoginWithNoLoginToTryStillBuildsThePages() {
        // Auto-login is on with login type 1 but with no id or password stored. The home page must
        // still build logged out.
        AppPreferences.getInstance().putBoolean("auto_login", true)
        AppPreferences.getInstance().putInt("login_type", 1) // no id or password kept
        val main = startFromSplash()
        assertEquals(3, page<RenewalMainLogoutFragment>(main).findViewById<RecyclerView>(IdRes.rank_recycler).adapter!!.itemCount)
        // The auto-login flag is cleared after the empty attempt.
        assertFalse(AppPreferences.getInstance().getBoolean("auto_login"))
    }

    @Test
    fun tabsMoveBetweenThePagesAndBackReturnsHomeThenAsksToQuit() {
        val main = startFromSplash()
        // settle() is used after tab clicks, where a plain idle is used elsewhere.
        main.findViewById<View>(IdRes.itab_second_text).performClick() // the webtoon page
        settle()
        assertEquals(2, main.currentPage)
        main.onBackPressed()
        idle()
        assertEquals(1, main.currentPage)
        main.findViewById<View>(IdRes.itab_first_text).performClick() // the novel page
        settle()
        assertEquals(0, main.currentPage)
        main.findViewById<View>(IdRes.itab_logo_image).performClick()
        idle()
        assertEquals(1, main.currentPage)
        main.onBackPressed()
        // On the home page, back asks to quit through the exit alert instead of finishing.
        assertNotNull(alert(main.getString(StringRes.exit_confirm)))

        // Empties the queue of started activities, so each assertion below sees only the start
        // caused by its own click.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.findViewById<View>(IdRes.itab_arrow_right).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(IdRes.itab_arrow_left).performClick()
        assertEquals(LeftMenuActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInHomeAddsForYouRecentAndBonusCoinAndThePresentBadge() {
        logIn()
        val main = startFromSplash()
        val home = page<RenewalMainLoginFragment>(main)
        val forYou = home.findViewById<RecyclerView>(R.id.id_foru_recyclerview0)
        // The for-you list holds three comics for this user.
        assertEquals(3, forYou.adapter!!.itemCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.recent_comic_layout).visibility)
        assertEquals("The Glass Garden", home.findViewById<TextView>(R.id.recent_comic_title).text.toString())
        // The bonus coin dialog is shown as a fragment with this tag.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("renewCoinReceive71"))
        // The present count arrives later than the home page, so it is polled until it reads 3.
        assertTrue(StartApp.idleUntil { home.findViewById<TextView>(R.id.present_cnt_txt).text.toString() == "3" })
        while (shadowOf(main).nextStartedActivity != null) continue
        forYou.getChildAt(0).performClick()
        // The first for-you row opens comic 2006.
        assertEquals("2006", shadowOf(main).nextStartedActivity.getStringExtra("comic_key"))
    }

    @Test
    fun aPopupBannerReportedShownIsNotShownAgain() {
        logIn()
        val before = postForm("api/main", "auth_key" to "vk-1001")
        // Before the screen starts, this user has two popup banners on the server.
        assertEquals(2, before.getJSONObject("data").getJSONArray("new_popup_banner_list").length())
        val main = startFromSplash()
        val popup = main.supportFragmentManager.findFragmentByTag("renewPopupBanner")!!
        while (shadowOf(main).nextStartedActivity != null) continue
        // Tapping the image reports the banner as shown, closes the popup and opens its link.
        popup.requireView().findViewById<View>(R.id.main_popup_image).performClick()
        settle()
        assertNull(main.supportFragmentManager.findFragmentByTag("renewPopupBanner"))
        val link = shadowOf(main).nextStartedActivity // the banner's page
        assertEquals(RenewalWebViewActivity::class.java.name, link.component!!.className)
        assertTrue(link.getStringExtra("url")!!.endsWith("event/winter"))
        val after = postForm("api/main", "auth_key" to "vk-1001")
        // The report shrinks the server's list from two popups to one.
        assertEquals(1, after.getJSONObject("data").getJSONArray("new_popup_banner_list").length())
    }

    @Test
    fun aPopupBannerClosedStaysClosedTodayWhileAnotherStillShows() {
        val main = startFromSplash()
        val fm = main.supportFragmentManager
        // The logged-out user closes the popup with its close button instead of tapping the image.
        fm.findFragmentByTag("renewPopupBanner")!!.requireView().findViewById<View>(R.id.main_popup_close).performClick()
        idle()
        fm.fragments.filterIsInstance<RenewalMainLogoutFragment>().first().onRefresh() // the home page again
        // A home reload brings up the full-screen popup. Only after that is seen is the closed
        // popup checked to still be absent.
        assertTrue(StartApp.idleUntil { fm.findFragmentByTag("renewFullPopupBanner") != null }) // the other popup
        assertNull(fm.findFragmentByTag("renewPopupBanner"))
    }

    @Test
    fun topBannerShowsUntilClosedForTheDay() {
        val main = startFromSplash()
        val banner = main.findViewById<View>(IdRes.layout_banner)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // Tapping the banner opens the charge screen.
        assertEquals(RenewalChargeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<View>(IdRes.iv_close_button).performClick()
        assertEquals(View.GONE, banner.visibility)
        // Closing stores today's date under "main_top_banner". The banner is hidden while that
        // stored date equals today.
        assertEquals(AppUtil.getTodayDate(), AppPreferences.getInstance().getString("main_top_banner"))
        main.updateBannerVisibility(true) // back at the top of the page
        // Showing the same banner data again, after the scroll rule has asked for it, still leaves
        // it hidden because of the stored date.
        main.showMainBanner(AppController.getInstance().mainResponse.data.mainTopBannerVO) // a reload
        idle()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun pushActionSevenOpensNewArrivalsWhoseLotteryWinsOnce() {
        logIn()
        val main = startFromSplash("notification_action" to 7)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(RenewalComicGridActivity::class.java.name, next.component!!.className)
        // Push action 7 opens the grid with type 100.
        assertEquals(100, next.getIntExtra("extra_type", 0))

        val grid = Robolectric.buildActivity(RenewalComicGridActivity::class.java, next).setup().get()
        // The lottery image appears only after the grid's own request answers, so it is polled
        // for.
        assertTrue(StartApp.idleUntil { grid.findViewById<View>(R.id.lottery_image) != null })
        val lottery = grid.findViewById<View>(R.id.lottery_image)
        lottery.performClick()
        assertTrue(StartApp.idleUntil { alert("You won 5 bonus coins!") != null })
        tapOk(alert("You won 5 bonus coins!"))
        // The win is kept by the server: this user's bonus coins read back as "5".
        assertEquals("5", postForm("api/my/get_my_info", "auth_key" to "vk-1001").getJSONObject("info").getString("b_coins"))
        lottery.performClick() // a second tap draws again
        // A second tap is sent again, and the server answers with the already-joined message.
        assertTrue(StartApp.idleUntil { alert("You have already joined this lottery.") != null })
    }

    @Test
    fun pushRouterOpensEachActionsScreen() {
        logIn()
        val main = startFromSplash()
        while (shadowOf(main).nextStartedActivity != null) continue
        // the auto-login callback hands a push on the same way: the extras on the screen's intent
        fun route(vararg extras: Pair<String, Any>): Intent? {
            // The webtoon flag is reset before each route so that every call starts from the same
            // flag state.
            AppController.getInstance().setWebtoonFlag(false)
            // Extras are put onto the screen's own intent. Keys not put again keep whatever an
            // earlier route left there.
            extras.forEach { (k, v) -> if (v is Int) main.intent.putExtra(k, v) else main.intent.putExtra(k, v as String) }
            main.handleIntentExtras()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        // Action 2 takes the comic key from "url".
        assertEquals("2003", route("notification_action" to 2, "url" to "2003")!!.getStringExtra("comic_key"))
        route("notification_action" to 3, "url" to "/notice/1", "page_title" to "Notice")!!.let {
            assertEquals(RenewalWebViewActivity::class.java.name, it.component!!.className)
            // Action 3 prefixes the path with the API base and passes the page title on as
            // "title".
            assertEquals(OldGlobals.apiUrl() + "/notice/1", it.getStringExtra("url"))
            assertEquals("Notice", it.getStringExtra("title"))
        }
        route("notification_action" to 6, "url" to "2003", "comic_index" to 5)!!.let {
            assertEquals(RenewalEpisodeListActivity::class.java.name, it.component!!.className)
            // The Int comic_index 5 is handed on as the String "5".
            assertEquals("5", it.getStringExtra("comic_index"))
        }
        assertEquals(RenewalMainPdsPickListActivity::class.java.name, route("notification_action" to 12, "comic_index" to 2)!!.component!!.className)
        assertEquals(RenewalSettingActivity::class.java.name, route("notification_action" to 14)!!.component!!.className)
        assertEquals(CouponActivity::class.java.name, route("notification_action" to 16)!!.component!!.className)
        assertEquals(FreePublishEpisodeListActivity::class.java.name, route("notification_action" to 20, "url" to "3002")!!.component!!.className)
        // This user's login data carries no adult field. An action that needs an adult therefore
        // starts nothing, even with need_login "0".
        assertNull(route("notification_action" to 14, "need_login" to "0", "need_adult" to "1")) // dropped
        // Action 0 starts nothing.
        assertNull(route("notification_action" to 0))
    }

    @Test
    fun pushActionEightOpensTheMillionListOnceTheHomePageHasLoaded() {
        // Action 8 runs only after the home page has loaded, and the list it opens takes its idx
        // and title from that page.
        val main = startFromSplash("notification_action" to 8)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(RenewalComicListActivity::class.java.name, next.component!!.className)
        // The list opens with type 101, idx "1" and its title.
        assertEquals(101, next.getIntExtra("extra_type", 0))
        assertEquals("1", next.getStringExtra("extra_idx"))
        assertEquals("A million readers", next.getStringExtra("extra_title"))
    }

    @Test
    fun pushActionTenShowsTheWebtoonSubTabAtOnce() {
        val main = startFromSplash("notification_action" to 10, "webtoon_index" to 6)
        // webtoon_index 6 puts the screen on page 2 with sub-tab 5, the ranking, which lists six
        // comics.
        assertEquals(listOf(2, 5), listOf(main.currentPage, main.thirdTab))
        val list = page<ThirdTabFragment>(main).findViewById<RecyclerView>(R.id.sub_tab_list)
        assertTrue(StartApp.idleUntil { list.adapter!!.itemCount == 6 }) // the ranking
    }

    @Test
    fun aRowOfASubTabOpensItsComicUnderThatSubTabsName() {
        val main = startFromSplash()
        main.findViewById<View>(IdRes.itab_second_text).performClick() // the webtoon page
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ThirdTabFragment>().first()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.sub_tab_list)
        // Waits until the sub-tab shows different ids than before, then taps its first row. If a
        // sub-tab showed the same ids as the one before it, the wait would time out.
        fun firstRowOf(subTab: Int): String? { // the name that the sub-tab's first row opens its comic under
            val shown = tab.comics.map { it.comicId }
            tab.requireView().findViewById<ViewGroup>(R.id.sub_tab_row).getChildAt(subTab).performClick()
            assertTrue(StartApp.idleUntil { tab.comics.isNotEmpty() && tab.comics.map { it.comicId } != shown })
            idle()
            while (shadowOf(main).nextStartedActivity != null) continue
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            return shadowOf(main).nextStartedActivity.getStringExtra("category_name")
        }
        // Sub-tab 1 opens its comic under "Weekly" and sub-tab 5 under "Ranking".
        assertEquals(listOf("Weekly", "Ranking"), listOf(firstRowOf(1), firstRowOf(5)))
    }

    @Test
    fun pushActionNineteenShowsTheNovelSubTabOfItsTypeAtOnceLoggedIn() {
        logIn()
        val main = startFromSplash("notification_action" to 19, "webtoon_index" to 5, "url" to "best")
        // webtoon_index 5 with url "best" lands on page 0 with sub-tab 2, the free-publish
        // sub-tab.
        assertEquals(listOf(0, 2), listOf(main.currentPage, main.firstTab)) // free publish
        val best = postForm("api/novel/freeseries", "type" to "best", "sort" to "recent", "auth_key" to "vk-1001",
            "adult" to "0", "hide_adult" to "0").getJSONObject("data").getJSONArray("comics")
        // The server's own first page of the best list, in order, which the screen's list must
        // start with.
        val ids = (0 until best.length()).map { best.getJSONObject(it).getString("comic_id") }
        val novel = main.supportFragmentManager.fragments.filterIsInstance<FirstTabFragment>().first()
        // a list shorter than the screen asks its next page (freeseries/best_list) at once: the type's sixth, none twice
        assertTrue(StartApp.idleUntil { novel.comics.size > ids.size })
        // The screen then holds the first page followed by 3007 from the next page, so no comic
        // appears twice.
        assertEquals(ids + "3007", novel.comics.map { it.comicId })
    }

    @Test
    fun freeSubTabsShowTheirOwnListsAndASortChoiceReloads() {
        val main = startFromSplash()
        main.findViewById<View>(IdRes.itab_second_text).performClick() // the webtoon page: its free sub-tab
        val list = page<ThirdTabFragment>(main).findViewById<RecyclerView>(R.id.sub_tab_list)
        // the banner row, the sort row, the eight free comics (two pages: the list's end is in view) and the footer
        assertTrue(StartApp.idleUntil { (list.adapter as? WebtoonFreeRecyclerViewAdapter)?.itemCount == 11 })
        idle()
        // Position 2 is the first comic, which is 2001.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("2001", shadowOf(main).nextStartedActivity.getStringExtra("comic_key"))
        val free = list.adapter
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Spinner>(R.id.sp_sort).setSelection(1)
        // A new sort choice replaces the adapter, so the old one's identity marks the reload. The
        // choice is stored under "0_pref_free_sort".
        assertTrue(StartApp.idleUntil { list.adapter !== free }) // loaded again, popular first
        assertEquals("popular", AppPreferences.getInstance().getString("0_pref_free_sort"))

        main.findViewById<View>(IdRes.itab_first_text).performClick() // the novel page's free sub-tab
        val novel = page<FirstTabFragment>(main)
        // Child 3 of the novel page's sub-tab row is its free sub-tab.
        novel.findViewById<ViewGroup>(R.id.sub_tab_row).getChildAt(3).performClick()
        assertTrue(StartApp.idleUntil { novel.findViewById<RecyclerView>(R.id.sub_tab_list).adapter is NovelFreeRecyclerViewAdapter })
    }

    @Test
    fun webtoonFreeSubTabGrowsWhenScrolledInTheChosenSort() {
        val main = startFromSplash()
        main.findViewById<View>(IdRes.itab_second_text).performClick()
        val list = page<ThirdTabFragment>(main).findViewById<RecyclerView>(R.id.sub_tab_list)
        assertTrue(StartApp.idleUntil { list.adapter is WebtoonFreeRecyclerViewAdapter })
        idle()
        val free = list.adapter
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Spinner>(R.id.sp_sort).setSelection(1) // popular
        assertTrue(StartApp.idleUntil { list.adapter !== free })
        assertTrue(StartApp.idleUntil { // scrolled to its end: the next page, all eight comics
            // Each poll scrolls to the last item, which asks for the next page until all eight
            // comics and the footer are in.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 11
        })
        list.scrollToPosition(9)
        idle()
        // Positions 7 to 9 are the sixth to eighth comics, since comics start at position 2.
        val titles = (7..9).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_item_child_title).text.toString() }
        assertEquals(listOf("Blue Hour", "Salt and Honey", "Last Train Home"), titles) // the least read last
    }

    @Test
    fun pushActionsThatNeedLoginAskForItFirst() {
        val main = startFromSplash("notification_action" to 22)
        // The login-needed alert comes first. Tapping OK shows the login fragment, and the
        // offerwall is not started.
        tapOk(alert("무료충전소는 로그인이 필요합니다."))
        assertNotNull(main.supportFragmentManager.findFragmentByTag("LOGIN"))
        assertNull(shadowOf(main).nextStartedActivity) // the offerwall waits for the login
    }

    @Test
    fun pushActionNeedingLoginWaitsForItAndAnAdultOnlyOneWithoutLoginIsDropped() {
        // With need_login "1" and no login, the screen shows the login fragment, starts nothing,
        // and removes the action from its intent so it is handled once.
        val main = startFromSplash("notification_action" to 7, "need_login" to "1", "need_adult" to "0")
        assertNotNull(main.supportFragmentManager.findFragmentByTag("LOGIN"))
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.intent.hasExtra("notification_action")) // handled once
    }

    @Test
    fun aNextPageOfAnEarlierSortAnsweringLateIsDropped() {
        val main = startFromSplash()
        main.findViewById<View>(IdRes.itab_second_text).performClick() // the webtoon page: its free sub-tab
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ThirdTabFragment>().first()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.sub_tab_list)
        assertTrue(StartApp.idleUntil { (list.adapter as? WebtoonFreeRecyclerViewAdapter)?.itemCount == 11 })
        // from now on the app asks through a proxy at which the next pages (free/list) wait until they are let go
        val asked = CopyOnWriteArrayList<String>()
        val letGo = CountDownLatch(1)
        // The proxy listens on a free loopback port. The cached pool lets other requests pass
        // while a next-page request waits on the latch.
        val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        proxy.executor = Executors.newCachedThreadPool()
        proxy.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            if (ex.requestURI.path.endsWith("free/list")) {
                asked.add(String(body))
                // The wait is bounded at ten seconds, so a test that never counts the latch down
                // does not hang.
                letGo.await(10, SECONDS)
            }
            // Forwards each request to the test server with its method, content type and, for
            // POST, its body.
            val to = URL(server.baseUrl().trimEnd('/') + ex.requestURI).openConnection() as HttpURLConnection
            to.requestMethod = ex.requestMethod
            ex.requestHeaders.getFirst("Content-Type")?.let { to.setRequestProperty("Content-Type", it) }
            to.doOutput = ex.requestMethod == "POST"
            if (to.doOutput) to.outputStream.use { it.write(body) }
            // Answers of 400 or above are read from the error stream, so their status and body
            // still reach the app.
            val answer = (if (to.responseCode < 400) to.inputStream else to.errorStream).readBytes()
            to.contentType?.let { ex.responseHeaders.add("Content-Type", it) }
            ex.sendResponseHeaders(to.responseCode, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        proxy.start()
        // From here on the app's requests go through the proxy.
        ConfigGlobals.bomtoon_base_url = "http://127.0.0.1:${proxy.address.port}/"
        val sortRow = { list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Spinner>(R.id.sp_sort) }
        sortRow().setSelection(1) // popular: its first page shown, then its next page asked
        // Waits until the popular sort's next page has been asked for and is held.
        assertTrue(StartApp.idleUntil { asked.any { "sort=popular" in it } })
        sortRow().setSelection(2) // recent, before that answer: its first page shown
        val recent = listOf("2001", "2008", "2002", "2003", "2004", "2005", "2006", "2007")
        // Recent's first five comics are shown while popular's next page is still held.
        assertTrue(StartApp.idleUntil { tab.comics.map { it.comicId } == recent.take(5) })
        letGo.countDown() // the popular next page answers now, then recent's own is asked
        // Once released, the late popular page adds nothing: the list grows to eight comics in
        // recent's order.
        assertTrue(StartApp.idleUntil { tab.comics.size == 8 })
        assertEquals(recent, tab.comics.map { it.comicId })
        proxy.stop(0)
    }

    @Test
    fun appTypeChangeToAdultNeedsVerificationAndAllAgesSucceeds() {
        logIn()
        val main = startFromSplash()
        val answers = mutableMapOf<String, AppTypeChangeResult?>()
        // App type "3" is answered as failed and needing adult verification, while "2" succeeds.
        main.requestAppTypeChange({ _, result -> answers["3"] = result }, "3")
        main.requestAppTypeChange({ _, result -> answers["2"] = result }, "2")
        // Both answers arrive on other threads, so they are polled for by key.
        assertTrue(StartApp.idleUntil { answers.size == 2 })
        assertFalse(answers["3"]!!.isSuccess)
        assertTrue(answers["3"]!!.isNeedAdultAuth)
        assertTrue(answers["2"]!!.isSuccess)

        // Handling the adult-verification need opens the web view.
        main.handleNeedAdultAuth()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(RenewalWebViewActivity::class.java.name, next.component!!.className)
    }
}
