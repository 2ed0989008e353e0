/*
 * Drives the main screen (RenewMainActivity) under Robolectric against the local backend from
 * OnStandIn. Each test taps the bottom menu, makes calls through the page's JavaScript bridge or
 * presses back, and then checks the pager position, the loaded URL and the menu's drawables and
 * colors. Each test gets its activity through StartApp.runApp from the launch screen, through
 * Robolectric's activity controller, or through startMain. After each action, idle() runs the
 * queued work so that the assertions see its result.
 */
package com.belnerix.bomtoon.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.playstore.LaunchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen on the backend stand-in: its five tabs, their refresh and back handling.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : OnStandIn() {
    /**
     * Sets pref_permission_info_confirm to true before every test, so every start of the screen
     * reads the same value.
     */
    @Before
    fun setUp() {
        GlobalConfig.setBooleanPreferences("pref_permission_info_confirm", true)
    }

    /**
     * UserInfo.isUpdated outlives a single activity, so resetting it after every test keeps one
     * test's value out of the next.
     */
    @After
    fun tearDown() {
        UserInfo.isUpdated = false
    }

    @Test
    fun theFiveTabsShowWhichIsSelectedAndEachLoadsItsPage() {
        val main = StartApp.runApp(Intent(app, LaunchActivity::class.java)) as RenewMainActivity
        // All five lists are indexed by tab position 0 to 4, so entry i of each list must belong
        // to the same tab.
        val menus = listOf(R.id.menu_webtoon, R.id.menu_comic, R.id.menu_novel, R.id.menu_play, R.id.menu_my)
        val icons = listOf(R.id.menu_webtoon_icon, R.id.menu_comic_icon, R.id.menu_novel_icon, R.id.menu_play_icon, R.id.menu_my_icon)
        val texts = listOf(R.id.menu_webtoon_text, R.id.menu_comic_text, R.id.menu_novel_text, R.id.menu_play_text, R.id.menu_my_text)
        val active = listOf(R.drawable.icon_bnb_webtoon_active, R.drawable.icon_bnb_comic_active, R.drawable.icon_bnb_novel_active,
            R.drawable.icon_bnb_play_active, R.drawable.icon_bnb_mypage_active)
        val normal = listOf(R.drawable.icon_bnb_webtoon_normal, R.drawable.icon_bnb_comic_normal, R.drawable.icon_bnb_novel_normal,
            R.drawable.icon_bnb_play_normal, R.drawable.icon_bnb_mypage_normal)
        // Going from the last tab down to the first makes each tap change the selection, and the
        // loop ends with tab 0 selected.
        for (tab in listOf(4, 3, 2, 1, 0)) {
            tap(main, menus[tab])
            assertEquals(tab, main.binding.mainViewPager.currentItem)
            assertEquals(tab, main.currentPageIndex)
            assertEquals(app.getTabBaseUrl(tab), StartApp.loadedUrl(main))
            for (i in 0..4) {
                // For tab 2, for example, icons 0, 1, 3 and 4 must show their normal drawables and
                // icon 2 its active one; the texts follow suit, pink for the selected tab and gray
                // for the others.
                assertEquals(if (i == tab) active[i] else normal[i], shadowOf(main.findViewById<View>(icons[i]).background).createdFromResId)
                assertEquals(main.getColor(if (i == tab) R.color.pink_ff35ad else R.color.gray_979797),
                    main.findViewById<TextView>(texts[i]).currentTextColor)
            }
        }
        // A page tells of news for the user through the bridge: the my tab shows its update icon.
        bridge(main).jsIsUpdated(true)
        idle()
        // Tab 0 is selected here, so the my tab shows its unselected update drawable.
        assertEquals(R.drawable.icon_bnb_mypage_nomal_update, shadowOf(main.findViewById<View>(R.id.menu_my_icon).background).createdFromResId)
    }

    @Test
    fun onlyTheTabThatAskedForRefreshReloadsItsHomeWhenTheScreenComesBack() {
        // The controller is kept so that the same activity can be paused and resumed, which is how
        // the screen comes back.
        val controller = Robolectric.buildActivity(RenewMainActivity::class.java, Intent(app, RenewMainActivity::class.java)).setup()
        val main = controller.get()
        idle()
        tap(main, R.id.menu_comic)
        // The URL differs from the tab's base URL, so a reload to the tab's home shows up as a
        // change of loaded URL.
        val paged = app.getTabBaseUrl(1) + "?page=2"
        webView(main).loadUrl(paged)
        val page = bridge(main)
        // A page asks another tab to refresh: this one keeps its page, the request waits for its tab.
        page.jsRefreshTab(2)
        idle()
        controller.pause().resume()
        idle()
        assertEquals(paged, StartApp.loadedUrl(main))
        // The request for tab 2 is still pending because tab 1 is the one shown.
        assertTrue(app.getNeedTabRefresh(2))
        page.jsRefreshTab(1)
        idle()
        controller.pause().resume()
        idle()
        assertEquals(app.getTabBaseUrl(1), StartApp.loadedUrl(main))
        assertFalse(app.getNeedTabRefresh(1))
    }

    @Test
    fun backAsksThePageThenGoesToTheTabHomeThenToTheFirstTabWhereItLeaves() {
        val main = startMain()
        val menus = listOf(R.id.menu_webtoon, R.id.menu_comic, R.id.menu_novel, R.id.menu_play, R.id.menu_my)
        // The URL is not any tab's base URL, so a back that reaches the tab's home is visible.
        val episode = server.baseUrl() + "episode/301"
        // The page that handles back itself answers false: nothing else happens.
        webView(main).loadUrl(episode)
        // False means that a page handler prevented the event, so the app does nothing further.
        back(main, "false")
        assertEquals(episode, StartApp.loadedUrl(main))
        // On each tab, the first back goes to the tab's home and the second goes to tab 0. On tab
        // 0 itself, the second back ends the activity, which is checked after the loop.
        for (tab in 4 downTo 0) {
            tap(main, menus[tab])
            webView(main).loadUrl(episode)
            back(main, "true")
            assertEquals("tab $tab", app.getTabBaseUrl(tab), StartApp.loadedUrl(main))
            back(main, "true")
            assertEquals("tab $tab", 0, main.binding.mainViewPager.currentItem)
        }
        // On the first tab's home back leaves the app.
        assertTrue(main.isFinishing)
    }

    /** Back, as the page answers the cancelable 'event' (true: no page handler prevented it). */
    private fun back(main: RenewMainActivity, pageAnswer: String) {
        // Going through the dispatcher runs the registered back callbacks, as a device back press
        // would.
        main.onBackPressedDispatcher.onBackPressed()
        val web = shadowOf(webView(main))
        assertTrue(web.lastEvaluatedJavascript.contains("CustomEvent('event'"))
        // Hands the page's answer to the callback that the app passed with the script, which
        // decides what back does next.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(pageAnswer)
        idle()
    }
}
