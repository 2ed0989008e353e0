/*
 * Builds the main screen with a logged-in reader, drains the intents it starts by itself, then
 * passes BannerLinkHandler.openBanner one parsed BannerItemVO per app_target and reads the next
 * started intent. Each target leads to a screen class with its extras: the episode list, the
 * charge screen, the web screen, the gift box URL, the library or the pick list. Targets 12 and 25
 * start nothing and switch the main screen's page instead. The local tap helper builds the banner
 * JSON, idles the looper, and returns the started intent, or null when nothing was started.
 */
package com.belnerix.bomtoon.old.base

import android.content.Intent
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.library.RenewalMyLibraryActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity
import com.belnerix.bomtoon.lib.util.BannerLinkHandler
import com.belnerix.bomtoon.old.base.OldScreens.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * A tapped banner of the older main screen opens what its app_target names, as a page's wvcall of the same type
 * does (the same table), with its link, index and tab.
 */
@RunWith(RobolectricTestRunner::class)
class BannerLinkTest : OnStandIn() {

    @Test
    fun theAppTargetPicksTheScreenAsAWvcallOfItsType() {
        OldScreens.loginReader()
        val main = Robolectric.buildActivity(RenewMainActivity::class.java).setup().get()
        settle()
        // Empties the intents left over from the main screen's own start-up, so that next() after
        // each tap returns only that tap's intent.
        while (next(main) != null) continue
        // The banner is parsed from JSON, so BannerItemVO is filled the way it would be from an
        // answer. "Home" is passed as the category that the opened screen receives.
        fun tap(target: String, link: String, index: String = "", tab: String = ""): Intent? {
            val banner = JsonParser.fromJson("{\"app_target\":\"$target\",\"link_url\":\"$link\",\"webtoon_index\":\"$index\"," +
                "\"tab_type\":\"$tab\",\"thumbnail\":\"b.png\"}", BannerItemVO::class.java)
            BannerLinkHandler.openBanner(main, banner, "Home")
            idle()
            return next(main)
        }
        fun screen(intent: Intent?) = intent!!.component!!.className

        // For target 1, the link's last segment, 27, becomes comic_key, and the banner's category
        // becomes category_name.
        tap("1", "comic/ep_list/27").let {
            assertEquals(RenewalEpisodeListActivity::class.java.name, screen(it))
            assertEquals(listOf("27", "Home"), listOf(it!!.getStringExtra("comic_key"), it.getStringExtra("category_name")))
        }
        // For target 2, the link is passed whole in the "t" extra. The next line shows that a
        // banner with no link still opens the charge screen.
        tap("2", "event/sale").let { assertEquals(listOf(RenewalChargeActivity::class.java.name, "event/sale"), listOf(screen(it), it!!.getStringExtra("t"))) }
        assertEquals(RenewalChargeActivity::class.java.name, screen(tap("2", "")))
        // a relative link is a page of the service's web site
        tap("4", "event/winter").let {
            assertEquals(RenewalWebViewActivity::class.java.name, screen(it))
            // The relative link is resolved against the server's base URL, and the category
            // becomes the web screen's title.
            assertEquals(listOf(server.baseUrl() + "event/winter", "Home"), listOf(it!!.getStringExtra("url"), it.getStringExtra("title")))
        }
        CookieSyncManager.createInstance(app) // as a device's WebView does
        // Target 26 also leads to the charge screen. Building that screen from the returned intent
        // shows that its web view loads the link under the base URL with a query attached.
        val charge = Robolectric.buildActivity(RenewalChargeActivity::class.java, tap("26", "payment/payment_charge")).setup().get()
        assertTrue(shadowOf(charge.findViewById<WebView>(IdRes.web_view)).lastLoadedUrl.startsWith(server.baseUrl() + "payment/payment_charge?"))
        assertNull("a page without a link opens nothing", tap("4", ""))
        // Target 11 takes no link and opens the gift box URL from Globals.
        assertEquals(OldGlobals.getInstance().myPresentUrl(), tap("11", "")!!.getStringExtra("url"))
        assertEquals(RenewalMyLibraryActivity::class.java.name, screen(tap("13", "my/library")))
        tap("19", "pick/7").let {
            assertEquals(RenewalMainPdsPickListActivity::class.java.name, screen(it))
            // Target 19 puts 101 in extra_type and the link's last segment, 7, in extra_index. A
            // wvcall of type 18 uses 100 instead.
            assertEquals(listOf(101, 7), listOf(it!!.getIntExtra("extra_type", 0), it.getIntExtra("extra_index", 0)))
        }
        // the main screen's tabs: the webtoon page (12) and the novel page (25, filtered by its tab type)
        assertNull(tap("12", "", "2"))
        // The banner's index "2" becomes the main screen's current page.
        assertEquals(2, main.currentPage)
        assertNull(tap("25", "", "3", "bl"))
        // With tab type "bl", the main screen lands on page 0 rather than on the index 3 that the
        // banner carries.
        assertEquals(0, main.currentPage)
    }
}
