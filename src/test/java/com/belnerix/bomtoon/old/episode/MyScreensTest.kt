/*
 * Tests of the user's own screens: settings, app version, library and coin history. Each test logs
 * the user in and, where needed, changes the user's data through form first. It then opens the
 * screen, waits with until for the content to arrive, and checks either the texts shown or the
 * server's state after a tap. Screens that need extras or a lifecycle controller are built with
 * Robolectric directly from an intent, not through open.
 */
package com.belnerix.bomtoon.old.episode

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.Globals
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.renewal.main.api.MainRequest
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO
import com.belnerix.bomtoon.lib.renewal.history.RenewalHistoryActivity
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity
import com.belnerix.bomtoon.lib.renewal.setting.RenewalAppVersionActivity
import com.belnerix.bomtoon.lib.renewal.setting.RenewalSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The user's own screens: settings and app version, library and coin history, on the stand-in server's user. */
@RunWith(RobolectricTestRunner::class)
class MyScreensTest : OnOldScreens() {

    /**
     * Reads a notice setting from the user's info and turns it into a string, so the setting
     * compares as "1" or "0" whether the server sends a number or text.
     */
    private fun noticeSetting(name: String) =
        form("my/get_my_info", "auth_key" to "vk-1001").getJSONObject("info").getJSONObject("recv_info").get(name).toString()

    @Test
    fun settingsShowTheUserAndSwitchANoticeOffOnTheServer() {
        login("vk-1001")
        val settings = open<RenewalSettingActivity>(oldMain()) { RenewalSettingActivity.start(it) }
        until { texts(settings.findViewById(IdRes.user_id_text)).isNotEmpty() }
        // The event notice starts on, and the off button turns it off on the server.
        assertEquals("1", noticeSetting("event_noti_yn"))
        tap(settings.findViewById(IdRes.event_off_button))
        until { noticeSetting("event_noti_yn") == "0" }
    }

    @Test
    fun settingsThatCannotRefreshShowWhatTheyHad() {
        login("vk-1001")
        // The activity is built through a controller so the test can pause and resume it later.
        val settings = Robolectric.buildActivity(RenewalSettingActivity::class.java).setup()
        until { texts(settings.get().findViewById(IdRes.user_id_text)).isNotEmpty() }
        stopServer()
        settings.pause().resume() // back on the screen, it asks for the user again
        until { settings.get().findViewById<View>(IdRes.loading_layout).visibility == View.GONE }
        // With the server gone, the loading overlay is hidden again and the content from the first
        // load stays visible.
        assertEquals(View.VISIBLE, settings.get().findViewById<View>(IdRes.content_layout).visibility)
    }

    @Test
    fun appVersionOpensFromSettingsAndShowsTheVersion() {
        login("vk-1001")
        val settings = open<RenewalSettingActivity>(oldMain()) { RenewalSettingActivity.start(it) }
        // The settings screen is the caller: tapping its version row starts the version screen,
        // which open then builds.
        val version = open<RenewalAppVersionActivity>(settings) { tap(it.findViewById(IdRes.app_version_layout)) }
        assertTrue(texts(version.window.decorView).toString(), texts(version.window.decorView).any { it.contains("3.0.2") })
    }

    @Test
    fun libraryListsWhatTheUserOwnsFavoursAndRead() {
        login("vk-1001")
        // One owned episode, one favourite comic and one episode read to its end. These feed the
        // library's three tabs, in that order.
        form("comic/purchaseEpisode", "auth_key" to "vk-1001", "comic_id" to "spring_letters", "episode_id" to "sl_3")
        form("comic/setFavoriteComic/night_train", "auth_key" to "vk-1001", "comic_id" to "night_train", "status" to "on")
        form("viewer/complete", "auth_key" to "vk-1001", "comic_id" to "moon_bakery", "episode_id" to "mb_1") // read to its end
        val main = oldMain()
        // The main data is fetched and stored before the library is built, and until waits for it
        // to be set.
        MainRequest().request { _, json -> AppController.getInstance().mainResponse = JsonParser.fromJson(json.toString(), MainResponseVO::class.java) }
        until { AppController.getInstance().mainResponse != null } // the home page's data, as the main screen keeps it
        // The library is opened on the user's own library.
        val intent = Intent(main, RenewalMyLibraryActivity::class.java).putExtra("library_type", Globals.LIBRARY_TYPE.MY)
        val library = Robolectric.buildActivity(RenewalMyLibraryActivity::class.java, intent).setup().get()
        val pager = library.findViewById<ViewPager>(IdRes.library_pager)
        until { texts(pager).contains("Spring Letters") }
        // Each tab's page is loaded when it is shown, so the test waits for its title after
        // switching.
        pager.currentItem = 1
        until { texts(pager).contains("Night Train") }
        pager.currentItem = 2
        until { texts(pager).contains("Moon Bakery") }
    }

    @Test
    fun historyShowsTheCoinsChargedAndSpentAndTheMileage() {
        login("vk-1001")
        // A verified store purchase of the 300-coin product adds a charge and a mileage entry, and
        // the episode purchase then spends coins.
        form("payment/verify_play_store_in_app", "user_id" to "1001", "product" to "coin_300", "token" to storeToken("coin_300"))
        form("comic/purchaseEpisode", "auth_key" to "vk-1001", "comic_id" to "spring_letters", "episode_id" to "sl_3")
        val intent = Intent(oldMain(), RenewalHistoryActivity::class.java).putExtra(Globals.historyType, Globals.coinHistoryText)
        val history = Robolectric.buildActivity(RenewalHistoryActivity::class.java, intent).setup().get()
        val pager = history.findViewById<ViewPager>(IdRes.history_pager)
        // Opening with the coin history text selects tab 1, not the first tab.
        assertEquals(1, pager.currentItem)
        // The spend line for the bought episode, with its 3 coins taken.
        until { texts(pager).any { it.endsWith("Own: Spring Letters - Return address  -3") } }
        assertTrue(texts(pager).any { it.endsWith("  Purchase: 300 coins  +320") }) // the charges' tab
        assertTrue(texts(pager).any { it.endsWith("  Purchase: 300 coins  +3") }) // the mileage's tab
    }
}
