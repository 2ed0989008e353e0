package com.belnerix.bomtoon.old.lists

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** The older screens on the stand-in server: their texts, the older login and main screen they rest on. */
abstract class OnOldScreens : OnStandIn() {

    fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, type)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString())
        }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** The shown texts of the screen, once [expected] is among them (the server's answers come on other threads). */
    fun texts(activity: Activity, expected: String? = null): List<String> {
        assertTrue(expected.toString(), StartApp.idleUntil { expected == null || expected in collect(activity.window.decorView) })
        return collect(activity.window.decorView)
    }

    private fun collect(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { collect(view.getChildAt(it)) } else emptyList()
    }

    /** The older id login, as the login dialog sends it; the user's data as the app keeps it. */
    fun login(id: String = "reader1001", password: String = "pass1001") {
        AppController.getUserData().updateLoginInfo(postForm("api/login/app_login_proc", "user_id" to id, "user_pw" to password))
    }

    /** The older main screen, as the older splash starts it: it registers itself and keeps the home page's answer. */
    fun startOldMain(): RenewMainActivity {
        val main = Robolectric.buildActivity(RenewMainActivity::class.java).setup().get()
        assertTrue(StartApp.idleUntil { AppController.getInstance().mainResponse != null })
        return main
    }
}
