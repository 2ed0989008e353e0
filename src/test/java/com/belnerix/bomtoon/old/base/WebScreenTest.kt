/*
 * Each test builds RenewalWebViewActivity, either through its static starters from a plain host
 * screen or from an intent via OldScreens, and then plays the page's side. It calls bridge methods
 * on the "android" interface by reflection, passes wvcall URLs to the WebViewClient, and calls the
 * WebChromeClient's alert and confirm hooks. Results are read from the title view, the shadow
 * WebView's last loaded URL, its reload and back counters, the next started intent, the latest
 * alert dialog and the activity's result. The last test reaches the screen through the footer
 * view's third link.
 */
package com.belnerix.bomtoon.old.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.newcommon.view.MainCompanyFooterView
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity
import com.belnerix.bomtoon.lib.util.RequestParams
import com.belnerix.bomtoon.old.base.OldScreens.call
import com.belnerix.bomtoon.old.base.OldScreens.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowJsResult
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * The older in-app web screen (RenewalWebViewActivity) as its callers start it, what its page calls on the bridge
 * "android" and through wvcall: URLs, and the footer link that opens it.
 */
@RunWith(RobolectricTestRunner::class)
class WebScreenTest : OnStandIn() {


    /**
     * These helpers look the views up again on each call, so they always read the screen that is
     * passed in.
     */
    private fun web(screen: Activity) = screen.findViewById<WebView>(IdRes.webview)
    private fun bridge(screen: Activity) = shadowOf(web(screen)).getJavascriptInterface("android")
    private fun title(screen: Activity) = screen.findViewById<TextView>(IdRes.tv_top_title).text.toString()

    @Test
    fun startOpensThePageWithItsTitleTheCommonParametersAndTheLogin() {
        OldScreens.loginReader()
        val host = OldScreens.host()
        // The URL already has a query, so the screen adds its parameters after "&" rather than
        // "?".
        val url = server.baseUrl() + "api/event/3?from=app"
        RenewalWebViewActivity.start(host, "Event", url)
        val screen = OldScreens.webScreen(next(host)!!)
        assertEquals("Event", title(screen))
        // The expected URL is the original, then RequestParams' common parameters, isAdult=0 and
        // the logged-in reader's auth_key, in that order.
        assertEquals(url + "&" + RequestParams().commonParams + "&isAdult=0&auth_key=vk-1001", shadowOf(web(screen)).lastLoadedUrl)
    }

    @Test
    fun thePagesCallbacksReachTheScreenAndARefreshReloadsThePage() {
        val host = OldScreens.host()
        // startWithOptions starts the screen from host, and the screen is then built from the
        // intent it started.
        RenewalWebViewActivity.startWithOptions(host, "Gift box", server.baseUrl() + "api/my/present", false, true, false, false)
        val screen = OldScreens.webScreen(next(host)!!)
        val page = bridge(screen)
        // setGiftCount adds the count to the title given at start, so "Gift box" becomes "Gift box
        // 3".
        call(page, "setGiftCount", 3)
        assertEquals("Gift box 3", title(screen))
        // setWebViewTitle replaces the whole title, count included.
        call(page, "setWebViewTitle", "My gifts")
        assertEquals("My gifts", title(screen))

        val adult = mutableListOf<String>()
        // authListener is set on RenewalWebViewActivity itself rather than on this screen, so it
        // is reset to null once the two calls are done.
        RenewalWebViewActivity.authListener = object : RenewalWebViewActivity.AdultAuthListener {
            override fun succesAuth() { adult += "verified" }
            override fun failAuth() { adult += "refused" }
        }
        // "0" reaches failAuth and "1" reaches succesAuth, recorded in call order.
        call(page, "setAndroidAdultResult", "0")
        call(page, "setAndroidAdultResult", "1")
        RenewalWebViewActivity.authListener = null
        assertEquals(listOf("refused", "verified"), adult)
        // The adult result sets RESULT_OK but leaves the screen open.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertFalse(screen.isFinishing)

        // a refresh reloads the page in place
        call(page, "AndroidBridgeAction", "5", "0", "", "")
        // The shadow counts reload() calls, so a count of 1 shows that the refresh went through
        // reload.
        assertEquals(1, shadowOf(web(screen)).reloadInvocations)
        assertFalse(screen.isFinishing)

        call(page, "setAndroidAdultResultFindId", "reader1001")
        // setAndroidAdultResultFindId finishes the screen and returns the id under find_id_key.
        assertTrue(screen.isFinishing)
        assertEquals("reader1001", shadowOf(screen).resultIntent.getStringExtra("find_id_key"))
    }

    @Test
    fun backGoesBackAPageRatherThanCloseTheScreen() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        shadowOf(web(screen)).pushEntryToHistory(server.baseUrl() + "api/event/3")
        // Two history entries make back possible, so onBackPressed steps the WebView back instead
        // of finishing the screen.
        shadowOf(web(screen)).pushEntryToHistory(server.baseUrl() + "api/Notice")
        screen.onBackPressed()
        assertEquals(1, shadowOf(web(screen)).goBackInvocations)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun pageAlertsConfirmsAndCloseAskThePerson() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        val chrome = shadowOf(web(screen)).webChromeClient!!
        val answers = mutableListOf<Boolean>()
        // answers collects only the results that reach the receiver. After the alert's OK and the
        // confirm's cancel it holds just true, so the confirm's cancel is read from its shadow
        // instead.
        fun jsResult() = JsResult { answers += it.result }
        fun latest() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Each press clicks the button, then idles so the dialog's handlers run before the next
        // step.
        fun press(button: Int) { latest().getButton(button).performClick(); idle() }

        // onJsAlert returning true means the screen shows its own dialog instead of the WebView's
        // default.
        assertTrue(chrome.onJsAlert(web(screen), "", "Saved", jsResult()))
        assertEquals("Saved", shadowOf(latest()).message.toString())
        press(AlertDialog.BUTTON_POSITIVE)
        val confirm = jsResult()
        assertTrue(chrome.onJsConfirm(web(screen), "", "Delete it?", confirm))
        assertEquals("Delete it?", shadowOf(latest()).message.toString())
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf(true), answers)
        assertTrue(Shadow.extract<ShadowJsResult>(confirm).wasCancelled())

        // the page's own alert and confirm, called through the bridge (on the page's thread, shown on the main one)
        call(bridge(screen), "setAlertInterface", "Are you sure?")
        // The bridge posts the dialog to the main looper, so it only exists after idling.
        idle()
        assertEquals("Are you sure?", shadowOf(latest()).message.toString())
        press(AlertDialog.BUTTON_NEGATIVE)
        call(bridge(screen), "setJsInterface", "Apply coupon?", "C-100")
        idle()
        assertEquals("Apply coupon?", shadowOf(latest()).message.toString())
        press(AlertDialog.BUTTON_POSITIVE)
        // OK on the confirm loads a javascript: URL that passes the second argument, "C-100", back
        // to the page.
        assertEquals("javascript:setJsInterface('C-100')", shadowOf(web(screen)).lastLoadedUrl)

        call(bridge(screen), "setAndroidClose", "See you")
        assertEquals("See you", shadowOf(latest()).message.toString())
        // setAndroidClose only shows the message, and the screen finishes only after OK is
        // pressed.
        assertFalse(screen.isFinishing)
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun reLoginCalledOnThePagesThreadWithoutASavedLoginReloadsThePageOnTheMainThread() {
        val url = server.baseUrl() + "api/Notice"
        val screen = OldScreens.webScreen(url)
        val loaded = shadowOf(web(screen)).lastLoadedUrl
        // The bridge call runs on its own thread, as a page script's call would, and join waits
        // for up to 15 seconds.
        Thread { call(bridge(screen), "ReLogin") }.apply { start() }.join(15000)
        assertEquals(loaded, shadowOf(web(screen)).lastLoadedUrl) // nothing loaded on the page's thread
        idle()
        // After idling, the page is loaded again with a fresh query, so the URL starts with the
        // page URL and a "?" and differs from the first load.
        assertTrue(shadowOf(web(screen)).lastLoadedUrl.startsWith("$url?") && shadowOf(web(screen)).lastLoadedUrl != loaded)
    }

    @Test
    fun loginCheckAndMovePageOpensThePageWithItsTitle() {
        OldScreens.loginReader()
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice")
        val page = server.baseUrl() + "api/faq"
        // With a reader logged in earlier in this test, the call opens the page at once in a new
        // web screen, using the given title.
        call(bridge(screen), "setLoginCheckAndMovePage", page, "FAQ")
        val intent = next(screen)!!
        assertEquals(RenewalWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(page, intent.getStringExtra("url"))
        assertEquals("FAQ", intent.getStringExtra("title"))
    }

    @Test
    fun wvcallUrlsOpenTheirScreens() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice", "Events")
        val client = shadowOf(web(screen)).webViewClient!!
        // A wvcall URL is "wvcall:" followed by JSON. shouldOverrideUrlLoading returns true when
        // the screen handles the call itself.
        fun wvcall(json: String) = client.shouldOverrideUrlLoading(web(screen), "wvcall:$json")
        val page = server.baseUrl() + "api/event/4"

        // keyName arrives URL-encoded, and the title extra holds it decoded.
        assertTrue(wvcall("{\"type\":4,\"ivalue\":0,\"keyName\":\"Spring%20event\",\"urlString\":\"$page\"}"))
        next(screen)!!.let {
            assertEquals(RenewalWebViewActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(page, "Spring event"), listOf(it.getStringExtra("url"), it.getStringExtra("title")))
        }
        assertTrue(wvcall("{\"type\":1,\"ivalue\":0,\"keyName\":\"12\",\"urlString\":\"\",\"episodeId\":\"3\"}"))
        next(screen)!!.let {
            assertEquals(RenewalEpisodeListActivity::class.java.name, it.component!!.className)
            // Type 1 maps keyName to comic_key and episodeId to comic_index, and passes the
            // current screen's title, "Events", as category_name.
            assertEquals(listOf("12", "3", "Events"), listOf("comic_key", "comic_index", "category_name").map { k -> it.getStringExtra(k) })
        }
        // a path as the episode id: its last segment is the pick
        assertTrue(wvcall("{\"type\":18,\"ivalue\":0,\"keyName\":\"\",\"urlString\":\"\",\"episodeId\":\"pick/12/7\"}"))
        next(screen)!!.let {
            assertEquals(RenewalMainPdsPickListActivity::class.java.name, it.component!!.className)
            // Type 18 gives extra_type 100, while a banner with target 19 gives 101.
            assertEquals(listOf(100, 7), listOf(it.getIntExtra("extra_type", 0), it.getIntExtra("extra_index", 0)))
        }
        assertTrue(wvcall("{\"type\":3,\"ivalue\":0,\"keyName\":\"\",\"urlString\":\"$page\"}"))
        // Type 3 hands urlString to an ACTION_VIEW intent instead of a screen of the app.
        next(screen)!!.let { assertEquals(listOf(Intent.ACTION_VIEW, page), listOf(it.action, it.dataString)) }
        // type 0 and unknown types are left to the page
        assertFalse(wvcall("{\"type\":0,\"ivalue\":0,\"keyName\":\"\",\"urlString\":\"\"}"))
        assertFalse(wvcall("{\"type\":99,\"ivalue\":0,\"keyName\":\"\",\"urlString\":\"\"}"))
        // The null result confirms that neither type 0 nor type 99 started anything.
        assertNull(next(screen))
    }

    @Test
    fun anOutsidePageGetsNothingFromTheBridgeNorFromWvcall() {
        val screen = OldScreens.webScreen(server.baseUrl() + "api/Notice", "Events")
        val client = shadowOf(web(screen)).webViewClient!!
        val open = "wvcall:{\"type\":3,\"ivalue\":0,\"keyName\":\"\",\"urlString\":\"https://outside.example/app\"}"
        // After a page outside the base URL starts, bridge calls are ignored, and a wvcall is
        // consumed (true) but starts nothing.
        client.onPageStarted(web(screen), "https://outside.example/page", null) // a link the page followed
        call(bridge(screen)!!, "setWebViewTitle", "Outside")
        assertTrue(client.shouldOverrideUrlLoading(web(screen), open))
        assertEquals("Events", title(screen))
        assertNull(next(screen))

        // Starting a page under the server's base URL again brings back both the bridge and
        // wvcall.
        client.onPageStarted(web(screen), server.baseUrl() + "api/Notice", null) // back on the service's page
        call(bridge(screen)!!, "setWebViewTitle", "Notice")
        assertEquals("Notice", title(screen))
        assertTrue(client.shouldOverrideUrlLoading(web(screen), open))
        assertEquals("https://outside.example/app", next(screen)!!.dataString)
    }

    @Test
    fun footerLinkOpensTheWorkProposalPage() {
        val host = OldScreens.host()
        val footer = MainCompanyFooterView(host, null)
        // The footer is built with null attributes and set as the content view, so it is attached
        // to the host before its link is clicked.
        host.setContentView(footer)
        val link = footer.findViewById<TextView>(IdRes.footer_third_link_text)
        link.performClick()
        val intent = next(host)!!
        val url = OldGlobals.getInstance().workProposalUrl()
        // The work proposal URL lies under the server's base URL.
        assertEquals(server.baseUrl() + "api/template/work_proposal", url)
        assertEquals(url, intent.getStringExtra("url"))
        val screen = OldScreens.webScreen(intent)
        // The clicked link's own text becomes the screen's title.
        assertEquals(link.text.toString(), title(screen))
        // The page loads with the screen's parameters appended, starting with version.
        assertTrue(shadowOf(web(screen)).lastLoadedUrl.startsWith("$url?version="))
    }
}
