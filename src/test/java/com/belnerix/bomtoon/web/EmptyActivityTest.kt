/*
 * Drives EmptyActivity through the URL in its intent and through its page's events. Callback URLs
 * for a viewer or a free charge start ViewerActivity or OfferwallActivity and finish the screen.
 * An outside payment page asks before going back, and a result page with a cancel message finishes
 * with RESULT_OK and needRefresh. The bridge's tab move starts the main screen on the chosen tab.
 */
package com.belnerix.bomtoon.web

import android.app.Activity
import android.app.AlertDialog
import com.belnerix.bomtoon.lib.activity.EmptyActivity
import com.belnerix.bomtoon.lib.activity.OfferwallActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URLEncoder

/**
 * The payment-result screen, started by its intent (its manifest entry joins it; nothing in the
 * code starts it).
 */
@RunWith(RobolectricTestRunner::class)
class EmptyActivityTest : WebScreens() {

    /**
     * A null url adds no extra_open_url extra, and a screen opened that way is expected to finish
     * at once.
     */
    private fun empty(url: String?) = open(EmptyActivity::class.java, url)

    @Test
    fun viewerAndFreeChargeCallbacksOpenTheViewerAndTheOfferwall() {
        // Both callback kinds must route alike, so each pass runs every check for one kind and
        // opens new activities for it.
        for (kind in listOf("app-push", "app-deeplink")) {
            val url = domain + "callback/$kind?target=VIEWER&subTarget=COMIC&params=101"
            val viewer = empty(url)
            val next = started(viewer)!!
            assertEquals(ViewerActivity::class.java.name, next.component!!.className)
            // The viewer receives the whole callback URL unchanged, query included, not only the
            // target parameters.
            assertEquals(url, next.getStringExtra("extra_open_url"))
            assertTrue(viewer.isFinishing)

            val charge = empty(domain + "callback/$kind?target=PAYMENT&subTarget=FREECHARGE")
            assertEquals(OfferwallActivity::class.java.name, started(charge)!!.component!!.className)
            assertTrue(charge.isFinishing)
        }
    }

    @Test
    fun thePaymentPageAsksBeforeBackAndACancelledOrderReturnsARefresh() {
        assertTrue(empty(null).isFinishing)

        val pay = empty("https://kiwoompay.co.kr/pay")
        assertEquals("https://kiwoompay.co.kr/pay", loaded(pay))
        // Back on the payment URL shows a dialog, and its negative button keeps the screen open.
        pay.onBackPressedDispatcher.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(pay.isFinishing)

        // loadUrl only records the URL on the shadow, so the next line delivers pageFinished by
        // hand with the URL that loaded() returns.
        page(pay).loadUrl(domain + "payment/result?msg=" + URLEncoder.encode("주문이 취소되었습니다", "UTF-8"))
        listener(pay).pageFinished(loaded(pay))
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertTrue(shadowOf(pay).resultIntent.getBooleanExtra("needRefresh", false))
    }

    @Test
    fun thePageMovesToAMainTabThroughTheBridge() {
        val page = empty(domain + "payment/complete")
        // The bridge gets a tab index and a path with a leading slash. The main screen is expected
        // on pager item 1 with domain + "bom/cartoon" loaded, so the path joins the domain without
        // a double slash.
        bridge(page).jsMoveToTab(1, "/bom/cartoon")
        idle()
        val main = started(page)!!
        assertTrue(page.isFinishing)
        val tab = follow(main) as RenewMainActivity
        assertEquals(1, tab.binding.mainViewPager.currentItem)
        assertEquals(domain + "bom/cartoon", loaded(tab))
    }
}
