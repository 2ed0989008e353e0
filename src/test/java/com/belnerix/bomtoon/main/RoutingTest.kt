/*
 * Starts the main screen with the extras that other screens, notifications or deep links hand it.
 * It then checks which pager tab is current and which URL is loaded, and which activity, if any,
 * it starts next with which extra_open_url. open builds the intent. push, deepLink and the
 * callback helpers shape the extras and the URLs the screen is expected to produce. assertTab and
 * assertOpened read the result.
 */
package com.belnerix.bomtoon.main

import android.content.Intent
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.OfferwallActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Where the main screen opens for what it is handed: a notification tap (type 0), another screen's
 * tab and page (type 2), a deep link (type 3), or nothing. (LIST targets: AppStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
class RoutingTest : OnStandIn() {
    private fun open(vararg extras: Pair<String, Any>): RenewMainActivity {
        val intent = Intent(app, RenewMainActivity::class.java)
        // Only Int and String values are handled; any other type fails the cast and the test.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return startMain(intent)
    }

    private fun push(target: String, subTarget: String, params: String = "", id: String = "") = open("extra_action_type" to 0,
        "extra_push_target" to target, "extra_push_sub_target" to subTarget, "extra_push_params" to params, "extra_push_id" to id)

    private fun assertTab(tab: Int, url: String, main: RenewMainActivity) {
        assertEquals(tab, main.binding.mainViewPager.currentItem)
        assertEquals(url, StartApp.loadedUrl(main))
    }

    private fun assertOpened(screen: Class<*>, url: String?, main: RenewMainActivity) {
        // nextStartedActivity takes the next started intent off Robolectric's queue, so each call
        // sees a different one.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        // This value is null when a screen is opened without a URL, as the offerwall is.
        assertEquals(url, next.getStringExtra("extra_open_url"))
    }

    @Test
    fun aNotificationOpensTheTabOrScreenOfItsTarget() {
        // Targets that need a page go through the server's callback/app-push path. For example,
        // PLAY, EVENT, 5 gives callback/app-push?target=PLAY&subTarget=EVENT&params=5.
        fun callback(target: String, subTarget: String, params: String) =
            server.baseUrl() + "callback/app-push?target=$target&subTarget=$subTarget&params=$params"
        assertTab(2, app.getTabBaseUrl(2), push("MAIN", "NOVEL"))
        assertTab(3, callback("PLAY", "EVENT", "5"), push("PLAY", "EVENT", "5"))

        var main = push("VIEWER", "CARTOON", "201", id = "push-9")
        // A CARTOON viewer target leaves the main screen on tab 1 with its home loaded and opens
        // the viewer on top of it.
        assertTab(1, app.getTabBaseUrl(1), main)
        assertOpened(ViewerActivity::class.java, callback("VIEWER", "CARTOON", "201"), main)
        // The tap is reported to the server asynchronously, so the test polls until the server has
        // counted one click for push-9.
        assertTrue("the tap is reported", StartApp.idleUntil { server.pushClicks("push-9") == 1 })

        // A URL target opens the params URL through ACTION_VIEW in another app, while the main
        // screen stays on tab 0.
        main = push("URL", "", server.baseUrl() + "event")
        assertTab(0, app.getTabBaseUrl(0), main)
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(server.baseUrl() + "event", browser.dataString)

        assertOpened(OfferwallActivity::class.java, null, push("PAYMENT", "FREECHARGE"))
        assertOpened(WebViewActivity::class.java, callback("PAYMENT", "COIN", "300"), push("PAYMENT", "COIN", "300"))
    }

    @Test
    fun anotherScreensTabADeepLinkOrTheLastVisitedTab() {
        val page = server.baseUrl() + "my/coupon"
        // Type 2 carries a tab index and a URL, and the screen shows that tab with that page.
        assertTab(4, page, open("extra_action_type" to 2, "extra_move_index" to 4, "extra_open_url" to page))

        fun deepLink(target: String, subTarget: String) = open("extra_action_type" to 3,
            "extra_fa_deeplink" to "bomtoon://open?target=$target&subTarget=$subTarget&params=8")
        fun callback(target: String, subTarget: String) =
            server.baseUrl() + "callback/app-deeplink?target=$target&subTarget=$subTarget&params=8"
        var main = deepLink("VIEWER", "NOVEL")
        assertTab(2, app.getTabBaseUrl(2), main)
        assertOpened(ViewerActivity::class.java, callback("VIEWER", "NOVEL"), main)
        assertOpened(WebViewActivity::class.java, callback("PAYMENT", "COIN"), deepLink("PAYMENT", "COIN"))
        assertOpened(OfferwallActivity::class.java, null, deepLink("PAYMENT", "FREECHARGE"))
        assertTab(3, callback("PLAY", "EVENT"), deepLink("PLAY", "EVENT"))

        // Without anything handed on, the main screen opens on the tab the user last visited.
        GlobalConfig.setIntPreferences("pref_last_visit_page", 2)
        // With no extras, the stored last visited page decides the tab, and no other screen is
        // started.
        main = open()
        assertTab(2, app.getTabBaseUrl(2), main)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
