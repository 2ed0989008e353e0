package com.belnerix.bomtoon.old.base

import android.content.Intent
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity
import com.belnerix.bomtoon.lib.util.BannerLinkHandler
import com.belnerix.bomtoon.old.base.OldScreens.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A tapped banner opens the screen its app_target names, as the server's banner answer gives it.
 */
@RunWith(RobolectricTestRunner::class)
class BannerLinkTest : OnStandIn() {

    @Test
    fun theAppTargetPicksTheScreen() {
        val host = OldScreens.host()
        fun tap(target: String, link: String): Intent? {
            val banner = JsonParser.fromJson("{\"app_target\":\"$target\",\"link_url\":\"$link\",\"thumbnail\":\"b.png\"}", BannerItemVO::class.java)
            BannerLinkHandler.openBanner(host, banner, "Home")
            return next(host)
        }
        val page = server.baseUrl() + "api/event/5"

        tap("1", "comic/27").let {
            assertEquals(RenewalEpisodeListActivity::class.java.name, it!!.component!!.className)
            assertEquals("27", it.getStringExtra("comic_key"))
        }
        assertEquals(RenewalChargeActivity::class.java.name, tap("2", "charge")!!.component!!.className)
        tap("3", page).let { assertEquals(listOf(Intent.ACTION_VIEW, page), listOf(it!!.action, it.dataString)) }
        for ((target, type) in listOf("18" to 100, "19" to 101)) {
            val pick = tap(target, "pick/7")!!
            assertEquals(RenewalMainPdsPickListActivity::class.java.name, pick.component!!.className)
            assertEquals(listOf(type, 7), listOf(pick.getIntExtra("extra_type", 0), pick.getIntExtra("extra_index", 0)))
        }
        tap("7", page).let {
            assertEquals(RenewalWebViewActivity::class.java.name, it!!.component!!.className)
            assertEquals(listOf(page, "Home"), listOf(it.getStringExtra("url"), it.getStringExtra("title")))
        }
        assertNull("a banner without a link opens nothing", tap("7", ""))
    }
}
