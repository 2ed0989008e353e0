package com.belnerix.bomtoon.main

import android.content.Intent
import android.view.WindowManager
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.database.DataBaseRepository
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.belnerix.bomtoon.lib.network.NetworkServiceModule
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What the tabs' pages do on the main screen: the play guide, screenshots on viewer pages, and the
 * recovery of a purchase left unfinished when the first tab's page has loaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FinishedPage::class])
class TabPageTest : OnStandIn() {
    private fun finishPage(main: RenewMainActivity) {
        FinishedPage.finish(webView(main))
        idle()
    }

    @Test
    fun thePlayTabShowsItsGuideOnItsFirstLoadedPageOnly() {
        val main = startMain()
        tap(main, R.id.menu_play)
        finishPage(main)
        val guide = main.supportFragmentManager.findFragmentByTag("PlayGuideDialog")
        assertNotNull(guide)
        assertFalse(GlobalConfig.getBooleanPreferences("pref_show_play_guide", true))
        main.supportFragmentManager.beginTransaction().remove(guide!!).commitNow()
        finishPage(main)
        assertNull(main.supportFragmentManager.findFragmentByTag("PlayGuideDialog"))
    }

    @Test
    fun aViewerPageThatATabOpensBlocksScreenshots() {
        for (tab in 0..4) {
            val viewer = server.baseUrl() + "viewer/201/1"
            val main = startMain(Intent(app, RenewMainActivity::class.java)
                .putExtra("extra_action_type", 2).putExtra("extra_move_index", tab).putExtra("extra_open_url", viewer))
            visit(main)
            assertTrue("tab $tab", main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
            // The tab's own page allows them again.
            tap(main, listOf(R.id.menu_webtoon, R.id.menu_comic, R.id.menu_novel, R.id.menu_play, R.id.menu_my)[tab])
            visit(main)
            assertEquals("tab $tab", 0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
            // A viewer page that the tab's own page leads to blocks them again.
            visit(main, viewer)
            assertTrue("tab $tab", main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        }
    }

    /** The engine reports the visit of a page, by default the current tab's. */
    private fun visit(main: RenewMainActivity, url: String? = null) {
        val web = webView(main)
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url ?: web.url, false)
    }

    @Test
    fun theFirstTabsLoadedPageRecoversAPurchaseLeftUnfinished() {
        // Play charged user 7 for 300 coins (20 bonus) and the service granted them, but the app
        // ended before it recorded so: the purchase is still open in the local history.
        UserInfo.setUserId(7, app)
        val payment = NetworkServiceModule.paymentApiService(NetworkServiceModule.paymentRetrofit(app))
        val trade = runBlocking { payment.reservePayment(mapOf("productCode" to "coin_300", "userId" to "7")).body()!!.data!! }
        val token = storeToken("coin_300")
        val done = runBlocking { payment.transactionPayment(mapOf("tradeId" to trade.tradeId, "token" to token)).body()!!.data!! }
        EnDeUtils.init(app)
        val history = DataBaseRepository(app)
        runBlocking {
            history.setPurchaseHistory(PurchaseHistory(EnDeUtils.encrypt(trade.tradeId!!), 7, 1L,
                EnDeUtils.encrypt(token), done.transactionId!!, "coin_300", 1))
        }
        val main = startMain()
        finishPage(main)
        assertTrue(StartApp.idleUntil { StartApp.loadedUrl(main)!!.contains("&chargeCoin=300&chargeBonusCoin=20&") })
        assertTrue(StartApp.idleUntil { runBlocking { history.getFailPurchaseCount(7) } == 0 })
    }
}
