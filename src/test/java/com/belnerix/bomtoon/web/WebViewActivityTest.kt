/*
 * Checks WebViewActivity as a tab page or another page opens it, and as its page, WebViewClient
 * and WebChromeClient drive it. Bridge calls open service pages and post pages. Back asks on
 * payment pages, goes home after a smart payment and otherwise asks the page through a script.
 * Finished and visited URLs lead to the payment error, the viewer or an already open page. URL
 * overrides reset the user or hand app schemes, popups and store pages to other apps. Certificate
 * errors are cancelled, and the file chooser returns the picked files. Several assertions read
 * state the app object keeps, such as pageList and finishAndRefresh.
 */
package com.belnerix.bomtoon.web

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.main.FinishedPage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The in-app page screen, opened as a tab page opens it, driven by its page's events.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest : WebScreens() {

    private fun web(url: String) = open(WebViewActivity::class.java, url)

    /**
     * Idling after back lets the dialogs and script callbacks that back posts exist before the
     * test reads them.
     */
    private fun back(activity: androidx.activity.ComponentActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    @Test
    fun aTabPageOpensAServicePage() {
        val main = Robolectric.buildActivity(RenewMainActivity::class.java).setup().get()
        // The main screen's bridge gets a path. The started screen loads it against the domain and
        // records it in app.pageList under its own activity.
        bridge(main).jsMoveToPage("/event/7")
        idle()
        val web = follow(started(main)!!) as WebViewActivity
        assertEquals(domain + "event/7", loaded(web))
        assertEquals(domain + "event/7", app.pageList[web])
    }

    @Test
    @Config(shadows = [FinishedPage::class])
    fun aPageOpensAPostPageThatPostsItsForm() {
        val web = web(domain + "shop")
        // The bridge gets a JSON object, and the posted form starts with paymentId=P-31 followed
        // by more fields, so only the prefix is asserted.
        bridge(web).jsOpenPostUrl(domain + "payment/danal", """{"paymentId":"P-31"}""")
        idle()
        val post = follow(started(web)!!) as WebViewActivity
        val (url, form) = (shadowOf(page(post)) as FinishedPage).posted!!
        assertEquals(domain + "payment/danal", url)
        assertTrue(form.startsWith("paymentId=P-31&"))
        // the server answers the post with the page
        val answer = (URL(url).openConnection() as HttpURLConnection).apply { requestMethod = "POST"; doOutput = true }
        answer.outputStream.use { it.write(form.toByteArray()) }
        assertEquals("text/html; charset=utf-8", answer.contentType)
        // Until the posted page has loaded the WebView has no URL, so back closes the screen.
        back(post)
        assertTrue(post.isFinishing)
    }

    @Test
    fun backAsksOnPaymentPagesGoesHomeAfterSmartPaymentAndOtherwiseAsksThePage() {
        // On a payment host, back asks, and the positive button finishes the screen and sets
        // app.finishAndRefresh.
        val pay = web("https://pay.toss.im/checkout")
        back(pay)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(pay.isFinishing)
        assertTrue(app.finishAndRefresh)

        // After a smart payment success, back starts the main screen at index 0 with domain +
        // "bom/comic" instead of only closing.
        val smart = web(domain + "smart/payment/success")
        back(smart)
        val home = started(smart)!!
        assertEquals(RenewMainActivity::class.java.name, home.component!!.className)
        assertEquals(0, home.getIntExtra("extra_move_index", -1))
        assertEquals(domain + "bom/comic", home.getStringExtra("extra_open_url"))

        // On other pages, back runs a script and answer() feeds the page's reply. A "false" reply
        // keeps the screen and loads the URL without its query.
        val page = web(domain + "play/hotclip?id=3")
        back(page)
        answer(page, "false")
        assertFalse(page.isFinishing)
        assertEquals(domain + "play/hotclip", loaded(page))
        back(page)
        // After back, a first "true" reply leaves the screen open, and only a second "true", to
        // the next script, finishes it.
        answer(page, "true")
        assertFalse(page.isFinishing)
        answer(page, "true")
        assertTrue(page.isFinishing)
    }

    @Test
    fun cancelledOrdersGoToThePaymentErrorAndDanalCancelCloses() {
        val web = web(domain + "payment/kakao")
        // A finished payment result carrying the encoded cancel message loads the payment error
        // callback and keeps the screen.
        listener(web).pageFinished(domain + "payment/result?msg=" + URLEncoder.encode("주문이 취소되었습니다", "UTF-8"))
        assertEquals(domain + "callback/payment?result=ERROR", loaded(web))
        assertFalse(web.isFinishing)
        listener(web).pageFinished(domain + "event?rate=100%") // not an escape: matched as it is
        assertFalse(web.isFinishing)
        // The cancel path under payment is the finished URL that closes the screen.
        listener(web).pageFinished(domain + "payment/danal/cancel")
        assertTrue(web.isFinishing)
    }

    @Test
    fun viewerPagesGoToTheViewerAndAPageAlreadyOpenCollapses() {
        val web = web(domain + "episode/101")
        // A visited viewer URL is handed to ViewerActivity as extra_open_url and this screen
        // finishes. The secure flag is asserted on this screen too.
        listener(web).doUpdateVisitedHistory(domain + "viewer/101/1")
        val viewer = started(web)!!
        assertEquals(ViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(domain + "viewer/101/1", viewer.getStringExtra("extra_open_url"))
        assertTrue(web.isFinishing)
        assertTrue(web.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        // A move to notice/3, which no screen shows, keeps the second screen. A move to notice/1,
        // which the first screen shows, finishes the second and leaves the first open.
        val first = web(domain + "notice/1")
        val second = web(domain + "notice/2")
        listener(second).doUpdateVisitedHistory(domain + "notice/3")
        assertFalse(second.isFinishing)
        listener(second).doUpdateVisitedHistory(domain + "notice/1")
        assertTrue(second.isFinishing)
        assertFalse(first.isFinishing)
    }

    @Test
    fun logoutResetsTheUserAndAppSchemesAndPopupsGoToAndroid() {
        UserInfo.setUserId(7, app)
        val web = web(domain + "my/mypage")
        val client = shadowOf(page(web)).webViewClient
        // The logout URL is not overridden, so the WebView still loads it, yet the user id drops
        // to 0.
        assertFalse(client.shouldOverrideUrlLoading(page(web), domain + "member/logout-success"))
        assertEquals(0, UserInfo.getUserId(app))

        // An intent: URL starts an intent with the named package, the browsable category and no
        // component, so the system chooses the activity.
        assertTrue(client.shouldOverrideUrlLoading(page(web), "intent://pay?id=1#Intent;scheme=kakaopay;package=com.kakao.talk;end"))
        val app1 = started(web)!!
        assertEquals("com.kakao.talk", app1.`package`)
        assertTrue(app1.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertNull(app1.component)
        // Other app schemes start a VIEW intent whose data is the URL itself.
        assertTrue(client.shouldOverrideUrlLoading(page(web), "supertoss://pay?token=9"))
        assertEquals(Uri.parse("supertoss://pay?token=9"), started(web)!!.data)
        assertTrue(client.shouldOverrideUrlLoading(page(web), "ispmobile://pay"))
        assertEquals(Intent.ACTION_VIEW, started(web)!!.action)

        // A page's window.open goes to the browser.
        val popup = page(web).WebViewTransport()
        // onCreateWindow gets a transport inside a message. The popup WebView's client is expected
        // to hand its main-frame URL to an outside VIEW intent.
        shadowOf(page(web)).webChromeClient.onCreateWindow(page(web), false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, popup))
        val opened = Uri.parse("https://event.example/popup")
        shadowOf(popup.webView).webViewClient.shouldOverrideUrlLoading(popup.webView, object : WebResourceRequest {
            override fun getUrl() = opened
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(opened, started(web)!!.data)

        // An app that is not installed opens its store page.
        shadowOf(app).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        assertTrue(client.shouldOverrideUrlLoading(page(web), "intent://pay?id=2#Intent;scheme=kakaopay;package=com.kakao.talk;end"))
        assertEquals(store.data, started(web)!!.data)
    }

    @Test
    fun aPageWithAnUntrustedCertificateIsNotLoadedEvenOnContinue() {
        val web = web(domain + "my/mypage")
        val answers = mutableListOf<String>()
        // The handler records which of proceed or cancel the screen calls. After the dialog's
        // positive button only cancel is expected.
        shadowOf(page(web)).webViewClient.onReceivedSslError(page(web), object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }, null)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("cancel"), answers)
    }

    @Test
    fun theFileChooserHandsThePickedFilesToThePage() {
        val web = web(domain + "my/inquiry")
        var picked: Array<Uri>? = null
        // The callback stores whatever URIs the screen hands back; the chooser parameters are
        // null.
        shadowOf(page(web)).webChromeClient.onShowFileChooser(page(web), { picked = it }, null)
        // The chooser wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT. One returned content URI
        // reaches the callback as a one-element array.
        val chooser = shadowOf(web).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs/photo/1")))
        idle()
        assertArrayEquals(arrayOf(Uri.parse("content://docs/photo/1")), picked)
    }
}
