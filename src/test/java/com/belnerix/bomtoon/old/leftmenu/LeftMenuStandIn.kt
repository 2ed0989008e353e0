package com.belnerix.bomtoon.old.leftmenu

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.BaseActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** The left menu's tests: the stand-in server, a fresh user and the older main screen that opens the menu. */
abstract class LeftMenuStandIn : OnStandIn() {

    /** Runs the main looper until [done] holds; a screen's first start loads many classes, so up to 15 s. */
    fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

    /** The older main screen, registered as the app's main screen as its onCreate does. */
    fun oldMain(): RenewMainActivity = Robolectric.buildActivity(RenewMainActivity::class.java).create().get()

    /** The id login that the login dialog makes. */
    fun login(host: BaseActivity, id: String, password: String): Boolean {
        var done: Boolean? = null
        host.loginWithId(id, password, object : BaseActivity.LoginCallback {
            override fun onSuccess(message: String?) { done = true }
            override fun onFailure(message: String?) { done = false }
        })
        until("login answered") { done != null }
        return done!!
    }

    /** A user that logged in before (its auth key kept). */
    fun loggedIn(authKey: String) =
        AppController.getUserData().updateLoginInfo(JSONObject("{\"result\":true,\"auth_key\":\"$authKey\"}"))

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** What the server holds for the user now (the older API's my/get_my_info). */
    fun myInfo(authKey: String): JSONObject = postForm("api/my/get_my_info", "auth_key" to authKey).getJSONObject("info")
}
