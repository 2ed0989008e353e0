package com.belnerix.bomtoon.old.base

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the base area's tests share: a host screen, the older web screen started from an intent, the logged-in user. */
object OldScreens {
    val user get() = AppController.getUserData()

    /** A plain screen that starts others, as the older screens' helpers are called from any activity. */
    fun host(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun webScreen(intent: Intent): RenewalWebViewActivity =
        Robolectric.buildActivity(RenewalWebViewActivity::class.java, intent).setup().get()

    fun webScreen(url: String, title: String = "Notice"): RenewalWebViewActivity = webScreen(
        Intent(RuntimeEnvironment.getApplication(), RenewalWebViewActivity::class.java).putExtra("url", url).putExtra("title", title))

    /** The user 1001 logged in, as a login answer leaves it. */
    fun loginReader() = user.updateLoginInfo(JSONObject("{\"result\":true,\"idx\":1001,\"id\":\"reader1001\",\"auth_key\":\"vk-1001\"}"))

    /** Calls the page bridge's method [name] (the "android" object of a BomtoonWebView) as the page's script would. */
    fun call(bridge: Any, name: String, vararg args: Any) {
        bridge.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(bridge, *args)
    }
}
