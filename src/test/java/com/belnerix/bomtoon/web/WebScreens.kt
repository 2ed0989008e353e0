package com.belnerix.bomtoon.web

import com.belnerix.bomtoon.OnStandIn
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.utils.AndroidBridge
import com.belnerix.bomtoon.lib.utils.BalconyWebView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What the web screens' tests share: the stand-in server, screens started with the intent their
 * callers build, and the page's side of a screen's BalconyWebView (its bridge, its listener and the
 * answers to the scripts the app runs), as a page would drive them.
 */
abstract class WebScreens : OnStandIn() {
    val domain get() = server.baseUrl()

    fun <T : Activity> open(cls: Class<T>, url: String? = null, extras: Intent.() -> Unit = {}): T {
        val intent = Intent(app, cls).apply { url?.let { putExtra("extra_open_url", it) } }.apply(extras)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the activity of an intent the app started, as Android would. */
    fun follow(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    fun page(activity: Activity): BalconyWebView = find(activity.window.decorView)!!

    private fun find(view: View): BalconyWebView? = when {
        !view.isShown -> null
        view is BalconyWebView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    fun bridge(activity: Activity) = shadowOf(page(activity)).getJavascriptInterface("android") as AndroidBridge

    fun listener(activity: Activity) = BalconyWebView::class.java.getDeclaredField("mWebViewListener")
        .apply { isAccessible = true }.get(page(activity)) as BalconyWebView.WebViewListener

    fun loaded(activity: Activity): String? = shadowOf(page(activity)).lastLoadedUrl

    /** The page's answer to the last script the app ran (dispatchEvent's result). */
    fun answer(activity: Activity, result: String) {
        shadowOf(page(activity)).lastEvaluatedJavascriptCallback.onReceiveValue(result)
        idle()
    }

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Runs the main looper until the server's answers have come back. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
