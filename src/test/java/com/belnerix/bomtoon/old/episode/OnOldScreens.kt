package com.belnerix.bomtoon.old.episode

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the older screens' tests: the older main screen up (it registers itself, as the screens need), a user
 * logged in, a screen started from the intent that its caller's starter builds, and what the server answers.
 */
abstract class OnOldScreens : OnStandIn() {

    /** Logs the user of the auth key in (null: logged out), as the login answer does. */
    fun login(key: String?) = AppController.getUserData().updateLoginInfo(
        JSONObject(if (key == null) "{\"result\":false}" else "{\"result\":true,\"auth_key\":\"$key\"}"))

    /** The older main screen, registered as its onCreate registers it (the screens here need it up). */
    fun oldMain(): RenewMainActivity = Robolectric.buildActivity(RenewMainActivity::class.java).get()
        .also { AppController.getInstance().setRenewMainActivity(it) }

    /** Runs [launch] on the caller and starts the activity it asked for with the intent it built. */
    inline fun <reified T : Activity> open(caller: Activity, launch: (Activity) -> Unit): T {
        launch(caller)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    fun until(done: () -> Boolean) = assertTrue(StartApp.idleUntil(done))

    /** A form POST to the older API, as another device or this user elsewhere would send it. */
    fun form(path: String, vararg params: Pair<String, String>): JSONObject = postForm("api/$path", *params)

    fun coins(key: String) = form("my/get_my_info", "auth_key" to key).getJSONObject("info").getInt("coins")

    /** The row at [position], laid out as a phone screen shows it. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun tap(view: View) {
        view.performClick()
        idle()
    }
}

/** The first view under [view] that shows [text]. */
fun withText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
    else -> null
}

/** Taps the text as a person would: the nearest view around it that takes taps. */
fun tapText(root: View, text: String) {
    var view: View? = withText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** The texts a person sees under the view. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}
