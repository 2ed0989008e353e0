/*
 * Checks ViewerActivity as opened from a page's viewer link and as driven by its page's events,
 * volume keys and touches. The viewer window is secure, shows its guide fragment only the first
 * time and lets the page zoom. Volume keys and the end of a press in the epub viewer reach the
 * page as scripts, and upward drags change brightness only in gesture mode. Back closes a
 * not-found page and asks on a payment page. Scripts are read from the shadow's last evaluated
 * JavaScript, so each assertion sees only the most recent call.
 */
package com.belnerix.bomtoon.web

import android.app.AlertDialog
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The viewer, opened from a page's viewer link, driven by its page's events and the device's keys
 * and touches.
 */
@RunWith(RobolectricTestRunner::class)
class ViewerActivityTest : WebScreens() {

    private fun viewer(url: String) = open(ViewerActivity::class.java, url)

    /**
     * Only the last script is kept, so every check of it must come right after the call that ran
     * it.
     */
    private fun script(viewer: ViewerActivity) = shadowOf(page(viewer)).lastEvaluatedJavascript

    @Test
    fun aViewerLinkOpensTheViewerWithASecureWindowAndItsGuideOnce() {
        val web = open(WebViewActivity::class.java, domain + "episode/101")
        // The bridge gets a path, and the viewer it starts is expected to load that path joined to
        // the domain.
        bridge(web).jsViewerPage("/viewer/101/1")
        idle()
        val viewer = follow(started(web)!!) as ViewerActivity
        assertEquals(domain + "viewer/101/1", loaded(viewer))
        // The secure flag is asserted only after this history update has been delivered.
        listener(viewer).doUpdateVisitedHistory(domain + "viewer/101/1")
        assertTrue(viewer.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        listener(viewer).pageFinished(domain + "viewer/101/1")
        idle()
        assertNotNull(viewer.supportFragmentManager.findFragmentByTag("viewer_guide"))
        assertTrue(page(viewer).settings.builtInZoomControls)

        // A second viewer shows no guide, so the shown-once state outlives the first activity, and
        // this check depends on coming after it.
        val next = viewer(domain + "viewer/101/2")
        listener(next).pageFinished(domain + "viewer/101/2")
        idle()
        assertNull(next.supportFragmentManager.findFragmentByTag("viewer_guide"))
    }

    @Test
    fun volumeKeysGoToThePage() {
        val viewer = viewer(domain + "viewer/101/1")
        // onKeyDown returns true for both volume keys, which consumes them, and false for other
        // keys, which go on to default handling.
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertTrue(script(viewer).contains("'jsVolumeDown'"))
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(script(viewer).contains("'jsVolumeUp'"))
        assertFalse(viewer.onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
    }

    @Test
    fun inGestureModeAnUpwardDragBrightensTheScreen() {
        val viewer = viewer(domain + "viewer/101/1")
        // One drag moves from y 900 to y 400 at x 100, which is 500 pixels upward within 100 ms.
        fun drag() {
            val t = SystemClock.uptimeMillis()
            page(viewer).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 900f, 0))
            page(viewer).onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 400f, 0))
            page(viewer).onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 400f, 0))
        }
        bridge(viewer).jsControlGestureMode(true)
        idle()
        drag()
        // Window brightness 0.52 and stored index 52 agree: the index is the brightness in
        // hundredths.
        assertEquals(0.52f, viewer.window.attributes.screenBrightness, 0.001f)
        assertEquals(52, GlobalConfig.getIntPreferences("textviewer_bright_index", 0))
        // With gesture mode off, the same drag leaves the stored index at 52.
        bridge(viewer).jsControlGestureMode(false)
        idle()
        drag()
        assertEquals(52, GlobalConfig.getIntPreferences("textviewer_bright_index", 0))
    }

    @Test
    fun backClosesTheNotFoundPageAndAsksOnPaymentPages() {
        // A not-found page closes on back without a dialog.
        val missing = viewer(domain + "404")
        missing.onBackPressedDispatcher.onBackPressed()
        assertTrue(missing.isFinishing)

        val pay = viewer("https://pay.kakao.com/order")
        pay.onBackPressedDispatcher.onBackPressed()
        // On a payment host the positive button does not finish the viewer. It loads the payment
        // error callback on the domain instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(domain + "callback/payment?result=ERROR", loaded(pay))
        assertFalse(pay.isFinishing)
    }

    @Test
    fun theEpubViewerReportsWhereALongPressEnds() {
        val viewer = viewer(domain + "epub/301/1")
        // This call must set app.isEpubViewer before the press and touch below are checked.
        bridge(viewer).jsIsViewerPage()
        assertTrue(app.isEpubViewer)
        // WebView hands long presses to its provider, which calls the view's listener.
        assertFalse(shadowOf(page(viewer)).onLongClickListener.onLongClick(page(viewer)))
        // The long click returns false, so the press is not consumed.
        val t = SystemClock.uptimeMillis()
        // A release at (120, 340) is expected to reach the page as a touchEndViewer script with
        // the coordinates written as floats.
        page(viewer).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120f, 340f, 0))
        assertTrue(script(viewer).contains("'touchEndViewer'") && script(viewer).contains("x:120.0, y:340.0"))
    }
}
