package com.belnerix.bomtoon

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.belnerix.bomtoon.lib.config.Globals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.BackendStub
import java.time.Duration

/**
 * The start command (README): runs the app as Android would, on the backend stand-in. It starts
 * LaunchActivity (or -Dstart.component=CLASS) with -Dstart.extras=key=value,... (a number is put
 * as an Int) and -Dstart.data=URI, follows each activity that is started, and prints each screen:
 * its class, its visible texts and the URL that each WebView loads. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = BackendStub.start(0)
        pointAppAt(server)
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name} on ${server.baseUrl()}")
        val intent = Intent().setComponent(ComponentName(app.packageName,
            System.getProperty("start.component", "com.belnerix.bomtoon.playstore.LaunchActivity")))
        System.getProperty("start.extras", "").split(",").filter { it.contains("=") }.forEach {
            val (key, text) = it.split("=", limit = 2)
            val value = text.replace("{server}", server.baseUrl())
            value.toIntOrNull()?.let { n -> intent.putExtra(key, n) } ?: intent.putExtra(key, value)
        }
        System.getProperty("start.data")?.let { intent.data = Uri.parse(it) }
        runApp(intent) { printScreen(it) }
        server.stop()
    }

    companion object {
        /**
         * Starts the intent's activity and follows each activity that it starts (at most ten);
         * gives each screen to [onScreen] once it has started the next, and returns the last.
         */
        fun runApp(first: Intent, onScreen: (Activity) -> Unit = {}): Activity? {
            var intent: Intent? = first
            var last: Activity? = null
            var steps = 0
            while (intent != null && steps++ < 10) {
                if (intent.component == null) {
                    println("outside the app: $intent")
                    break
                }
                val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                intent = waitForNextActivity(activity)
                onScreen(activity)
                last = activity
            }
            return last
        }

        /**
         * The URL that the WebView on the activity's current screen (or the given tab) loaded.
         */
        fun loadedUrl(activity: Activity, tab: Int = -1): String? {
            if (activity is RenewMainActivity && tab >= 0) {
                activity.binding.mainViewPager.setCurrentItem(tab, false)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return findWebView(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
        }

        /** The first WebView shown under the view (the current tab's on the main screen). */
        fun findWebView(view: View): WebView? = when {
            !view.isShown -> null
            view is WebView -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
            else -> null
        }

        /**
         * Points the app's setting at the stand-in server, and gives what a device has and
         * Robolectric lacks: an ANDROID_ID, and the Facebook SDK's init provider run at start (with
         * its background requests, the deferred app links, kept off the network).
         */
        fun pointAppAt(server: BackendStub) {
            val app = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d0c0ffee0b0a7")
            FacebookSdk.setExecutor { }
            Robolectric.setupContentProvider(FacebookInitProvider::class.java, app.packageName + ".FacebookInitProvider")
            Globals.serverType = Globals.ServerType.LOCAL
            Globals.bomtoon_base_url = server.baseUrl()
            Globals.bomtoon_flex_base_url = server.baseUrl()
            Globals.domain_list_base_url = server.baseUrl()
            Globals.offerwall_base_url = server.baseUrl()
        }

        /**
         * Runs the main looper (and its clock) until the activity starts another one, or for at most five
         * seconds. As a person would, it taps once the view -Dstart.tap names (by default the permission
         * panel's confirm button, of the current splash or the older one) and allows what the screen asks
         * permission for.
         */
        fun waitForNextActivity(activity: Activity): Intent? {
            val taps = System.getProperty("start.tap", "btn_permission_confirm,permission_confirm_button").split(",")
                .map { activity.resources.getIdentifier(it, "id", activity.packageName) }
            var tapped = false
            var answered: Any? = null
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                shadowOf(activity).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }?.let { return it }
                taps.firstNotNullOfOrNull { id -> activity.findViewById<View>(id)?.takeIf { !tapped && it.isShown } }
                    ?.let { it.performClick(); tapped = true }
                shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.let { request ->
                    shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                    answerPermissions(activity, request, PackageManager.PERMISSION_GRANTED)
                    answered = request
                }
                Thread.sleep(20)
            }
            return null
        }

        /** Answers the activity's permission request (each permission [result]) as the system does, so it may ask again. */
        fun answerPermissions(activity: Activity, request: ShadowActivity.PermissionsRequest, result: Int) {
            ReflectionHelpers.callInstanceMethod<Unit>(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java,
                    Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })))
        }

        /**
         * Runs the main looper until [done] holds (answers from the server come on other threads),
         * for at most fifteen seconds; returns whether it holds.
         */
        fun idleUntil(done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + 15000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            return done()
        }

        fun printScreen(activity: Activity) {
            println("screen: ${activity.javaClass.name}")
            printViews(activity.window.decorView)
            ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity === activity }.forEach {
                println(" dialog:")
                printViews(it.window!!.decorView)
            }
            if (activity is RenewMainActivity) {
                for (tab in 0 until 5) {
                    activity.binding.mainViewPager.setCurrentItem(tab, false)
                    shadowOf(Looper.getMainLooper()).idle()
                    println(" tab $tab:")
                    printViews(activity.window.decorView)
                }
            }
        }

        private fun printViews(view: View) {
            if (!view.isShown) return
            when (view) {
                is WebView -> println("  webview: ${shadowOf(view).lastLoadedUrl}")
                is TextView -> if (view.text.isNotEmpty()) println("  text: ${view.text}")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
