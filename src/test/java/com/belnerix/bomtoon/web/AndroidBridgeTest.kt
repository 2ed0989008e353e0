/*
 * Calls the JavaScript bridge methods directly on the object a screen installs, using the
 * WebScreens base class to open screens and reach their bridge. Each result is checked through
 * Robolectric's shadows: the next started intent, dialogs, toasts, preferences, window attributes
 * and the page's evaluated script. Many calls post their work to the main thread, so they are
 * followed by idle() or a waitFor before the effect is read. Calls that send or delete a push key
 * are awaited by polling the preferences they change.
 */
package com.belnerix.bomtoon.web

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.OfferwallActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder

/**
 * The page's `android` bridge, called as the page calls it, on the screen that installed it.
 */
@RunWith(RobolectricTestRunner::class)
class AndroidBridgeTest : WebScreens() {

    /**
     * Defaults to the event/1 page under the domain and returns the opened WebViewActivity, which
     * acts as the calling screen.
     */
    private fun web(url: String = domain + "event/1") = open(WebViewActivity::class.java, url)

    /**
     * Idles first, so intents started from posted work are recorded. The !! fails the test when
     * nothing was started.
     */
    private fun next(activity: Activity): Intent {
        idle()
        return started(activity)!!
    }

    private fun clickOk() {
        // Clicks the positive button of the most recent dialog, which must exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Binds GlobalConfig to the application on each call and returns it, so the preference calls
     * chained on it use this test's application.
     */
    private fun prefs() = GlobalConfig.apply { setSharedPreferences(app) }

    @Test
    fun navigationCallsOpenTheirScreens() {
        val web = web()
        val js = bridge(web)
        // A leading-slash path is joined to the domain: /notice becomes domain + notice.
        js.jsMoveToPage("/notice")
        assertEquals(domain + "notice", next(web).getStringExtra("extra_open_url"))
        js.jsViewerPage(domain + "viewer/101/2", true)
        next(web).let {
            assertEquals(ViewerActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("extra_is_viewer", false))
        }
        // The path is joined to the domain, and the index is passed along as extra_move_index.
        js.jsMoveToTab(2, "/bom/novel?genre=3")
        next(web).let {
            assertEquals(RenewMainActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("extra_move_index", -1))
            assertEquals(domain + "bom/novel?genre=3", it.getStringExtra("extra_open_url"))
        }
        js.jsOfferwall()
        assertEquals(OfferwallActivity::class.java.name, next(web).component!!.className)
        js.jsHome()
        // jsHome is checked only by the CLEAR_TOP flag on the intent it starts.
        assertTrue(next(web).flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        js.jsOpenBrowser("https://help.example/faq")
        assertEquals(Uri.parse("https://help.example/faq"), next(web).data)
        // The JSON gives the dialog texts and the URL opened on OK. The dialog appears from posted
        // work, hence the idle before clickOk.
        js.jsWebviewAction("""{"ok":"Open","cancel":"Later","message":"See the event?","url":"${domain}event/2"}""")
        idle()
        clickOk()
        assertEquals(domain + "event/2", next(web).getStringExtra("extra_open_url"))
        js.jsBrowserAction("""{"ok":"Open","cancel":"Later","message":"Open the browser?","url":"https://help.example/"}""")
        idle()
        assertEquals("Later", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).text)
        clickOk()
        assertEquals(Intent.ACTION_VIEW, next(web).action)
        js.plusAppInflowEvent("store.example/bomtoon-plus")
        assertEquals(Uri.parse("https://store.example/bomtoon-plus"), next(web).data)
        js.jsGoBackPage()
        idle()
        // Going back is checked through the script evaluated on the page's WebView, which must
        // mention 'event'.
        assertTrue(shadowOf(page(web)).lastEvaluatedJavascript.contains("'event'"))
        js.jsFinishActivity()
        idle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aPaymentFormIsPostedWithItsFieldsInANewPage() {
        val web = web()
        // Fields that are absent, null or the string undefined become empty values in the posted
        // body. The absent couponId becomes 0, the number amount becomes 1200, and redirectUrl is
        // URL-encoded.
        bridge(web).jsOpenPostUrl(domain + "payment/card", """{"paymentId":"5","coinProductId":null,"episodeId":"undefined",
            "redirectUrl":"${domain}callback/payment?a=1","couponUserId":"8","amount":1200}""")
        val form = next(web)
        assertEquals(domain + "payment/card", form.getStringExtra("extra_open_url"))
        assertEquals("paymentId=5&coinProductId=&episodeId=&paymentMenu=&serviceId=&accessToken=" +
                "&redirectUrl=" + URLEncoder.encode(domain + "callback/payment?a=1", "UTF-8") +
                "&couponId=0&couponUserId=8&shippingAddress=&platform=&amount=1200", form.getStringExtra("extra_open_data"))
        // A JSON null payload starts nothing and shows a toast instead.
        bridge(web).jsOpenPostUrl(domain + "payment/card", "null")
        idle()
        assertNull(started(web))
        assertEquals("잠시 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageUrlsAreMadeFromTheDomain() {
        // Four input forms are checked: a leading slash, no slash, a full URL, and a URL without a
        // scheme. All give the same URL, while the literal string null gives an empty string.
        assertEquals(domain + "event/1", Utils.createUrl("/event/1"))
        assertEquals(domain + "event/1", Utils.createUrl("event/1"))
        assertEquals(domain + "event/1", Utils.createUrl(domain + "event/1"))
        assertEquals(domain + "event/1", Utils.createUrl(domain.substringAfter("://") + "event/1"))
        assertEquals("", Utils.createUrl("null"))
    }

    @Test
    fun goingBackLoadsOrRefreshesTheScreenBelowOrOpensATab() {
        // This screen is built through setup() and then paused, so it is the screen under the next
        // one. It is expected to load the handed-back URL when it resumes.
        val below = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra("extra_open_url", domain + "event/1")).setup()
        below.pause()
        val top = web(domain + "event/1/comments")
        bridge(top).jsGoBackUrl("/event/3")
        idle()
        assertTrue(top.isFinishing)
        below.resume()
        // The top screen finished, and the resumed screen below is expected to load domain +
        // event/3.
        assertEquals(domain + "event/3", loaded(below.get()))

        val refreshing = web(domain + "event/3/comments")
        bridge(refreshing).jsGoBackRefresh()
        idle()
        assertTrue(refreshing.isFinishing)
        // finishAndRefresh is read from the application after the refresh call.
        assertTrue(app.finishAndRefresh)

        val tab = web(domain + "event/4")
        // A tab path starts the main screen with the joined URL instead of finishing this screen.
        bridge(tab).jsGoBackUrl("/bom/novel")
        assertEquals(domain + "bom/novel", next(tab).getStringExtra("extra_open_url"))
        // For the root path, the tab index comes from pref_last_visit_page, which is 1 here.
        prefs().setIntPreferences("pref_last_visit_page", 1)
        bridge(tab).jsGoBackUrl("/")
        assertEquals(1, next(tab).getIntExtra("extra_move_index", -1))
        // With no argument, the screen only finishes.
        bridge(tab).jsGoBackUrl()
        idle()
        assertTrue(tab.isFinishing)
    }

    @Test
    fun userPushAndSettingCalls() {
        val web = web()
        val js = bridge(web)
        js.jsSetUserInfo(42)
        idle()
        assertEquals(42, UserInfo.getUserId(app))
        prefs().setStringPreferences("registration_id", "fcm-42")
        prefs().setBooleanPreferences("PREF_SEND_PUSH_DATA", true)
        js.jsRequestPushKey("42")
        // The flag was set to true just before, so waiting for it to turn false shows the key was
        // sent. The default of true keeps the wait going while the flag is unset.
        waitFor { !prefs().getBooleanPreferences("PREF_SEND_PUSH_DATA", true) }

        // Follows the POST_NOTIFICATIONS grant: false until the shadow grants the permission, true
        // after.
        assertFalse(js.jsIsPushGranted())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(js.jsIsPushGranted())
        js.jsPushSetting()
        next(web).let {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, it.action)
            assertEquals(app.packageName, it.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
        assertEquals("ANDROID", js.jsAppType())
        // 3.0.2 is the version name the test build reports.
        assertEquals("3.0.2", js.jsSendVersion())
        js.jsRefreshTab(2)
        idle()
        assertTrue(app.getNeedTabRefresh(2))

        prefs().setStringPreferences("user_id", "reader@mail.example")
        prefs().setStringPreferences("user_password", "pw")
        // The stored email and password come back as JSON. The second call returns {}, so the
        // values are not handed out twice.
        assertEquals("""{"email":"reader@mail.example","pwd":"pw"}""", js.jsEmailLogin())
        assertEquals("{}", js.jsEmailLogin())

        // The sign-in stand-ins cancel: the sign-in screen opens and no login result is loaded.
        js.jsGoogleLogin(domain + "login/callback")
        idle()
        // Only the started class name's SignIn part is checked. The page stays on event/1 because
        // no login result is loaded.
        assertTrue(shadowOf(web).nextStartedActivityForResult.intent.component!!.className.contains("SignIn"))
        assertEquals(domain + "event/1", loaded(web))
    }

    @Test
    fun onTheMainScreenTheLogoReloadsTheTabAndLogoutDropsThePushKey() {
        // On the main screen, jsMoveToTab loads the URL into the tab instead of starting an
        // activity.
        val main = Robolectric.buildActivity(RenewMainActivity::class.java).setup().get()
        bridge(main).jsMoveToTab(0, "/bom/comic?page=2")
        idle()
        assertEquals(domain + "bom/comic?page=2", loaded(main))
        // The logo call reloads the tab's base URL, dropping the page query.
        bridge(main).jsLogoEvent()
        idle()
        assertEquals(domain + "bom/comic", loaded(main))

        UserInfo.setUserId(9, app)
        prefs().setStringPreferences("registration_id", "fcm-9")
        prefs().setBooleanPreferences("PREF_SEND_PUSH_DATA", true)
        bridge(main).jsRequestPushKey("9")
        waitFor { !prefs().getBooleanPreferences("PREF_SEND_PUSH_DATA", true) }
        bridge(main).jsDeletePush("9")
        // Deleting the push key is expected to reset the user id to 0.
        waitFor { UserInfo.getUserId(app) == 0 }
    }

    @Test
    fun sharesGoToTheChooserWithTheImage() {
        val web = web()
        // Waits until something is started, then unwraps the chooser's EXTRA_INTENT to reach the
        // share intent inside it.
        fun shared(): Intent {
            waitFor { shadowOf(web).peekNextStartedActivity() != null }
            return started(web)!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        bridge(web).jsShare(domain + "episode/101")
        assertEquals(domain + "episode/101", shared().getStringExtra(Intent.EXTRA_TEXT))
        // A data URL is written to a file and shared as a content URI whose authority is the
        // package name + .provider.
        bridge(web).jsShare("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        assertEquals(app.packageName + ".provider", shared().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // With this type the share intent still has no package, and the downloaded image is shared
        // as a .jpg file.
        bridge(web).jsComicShare("""{"url":"${domain}share/101.png","type":"kakao","message":"Spring Letters"}""")
        shared().let {
            assertEquals("Spring Letters", it.getStringExtra(Intent.EXTRA_TEXT))
            assertNull(it.`package`)
            assertTrue(it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(".jpg"))
        }
        bridge(web).jsShareExtention("""{"url":"${domain}share/301.png","message":"The Last Lighthouse"}""")
        assertEquals("image/*", shared().type)
    }

    @Test
    fun clearingTheCacheEmptiesItAndSaysSo() {
        val web = web()
        // The file is written into cacheDir, so its removal shows that the cache was emptied.
        val file = File(app.cacheDir, "page.bin").apply { writeText("x") }
        bridge(web).jsClearCache()
        assertFalse(file.exists())
        assertEquals(app.getString(R.string.cash_clear), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun brightnessAndScreenCallsSetTheWindow() {
        val viewer = open(ViewerActivity::class.java, domain + "viewer/101/1")
        val js = bridge(viewer)
        fun brightness() = viewer.window.attributes.screenBrightness
        // 5 gives a window brightness of 0. 150 is capped: the window gets 1 and the reported
        // value is 100.
        js.jsLightControl(5)
        idle()
        assertEquals(0f, brightness(), 0f)
        js.jsLightControl(150)
        idle()
        assertEquals(1f, brightness(), 0f)
        assertEquals(100, js.jsGetDeviceBrightness())
        js.jsLightControl(50)
        idle()
        assertEquals(1f, brightness(), 0f)
        assertEquals(50, js.jsGetDeviceBrightness())
        // Auto mode sets screenBrightness to -1, the WindowManager value that leaves brightness to
        // the system, and stores viewer_brightness_auto.
        js.jsAutoControll(true)
        idle()
        assertEquals(-1f, brightness(), 0f)
        assertTrue(prefs().getBooleanPreferences("viewer_brightness_auto", false))
        js.jsScreenAlwaysOnMode(true)
        idle()
        // The window flags are masked, so only FLAG_KEEP_SCREEN_ON decides the result.
        assertTrue(viewer.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        js.jsScreenAlwaysOnMode(false)
        idle()
        assertFalse(viewer.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun toastsAndConfirmations() {
        val web = web()
        // The toast is read straight away, with no idle in between.
        bridge(web).jsShowToast("Saved to the library")
        assertEquals("Saved to the library", ShadowToast.getTextOfLatestToast())
        bridge(web).jsConfirm("""{"ok":"Got it","message":"The coupon was used."}""")
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Got it", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("The coupon was used.", shadowOf(dialog).message)
    }

    @Test
    fun aGooglePurchaseReservesATradeAndEndsInTheStoresAnswer() {
        val web = web(domain + "shop")
        // The user id is set to 7 before the call, matching the userId in the JSON.
        UserInfo.setUserId(7, app)
        bridge(web).jsGooglePurchase("""{"productCode":"coin_100","userId":"7"}""")
        // The purchase is expected to end in a dialog with this message, polled until it appears.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "결제가 취소되었습니다." }
    }
}
