package com.belnerix.bomtoon.old.viewer

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.lib.AppController
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The viewers' tests: the user vk-1001 logged in, and a viewer started as the episode list starts it. */
abstract class ViewerBase : OnStandIn() {

    @Before
    fun logIn() = AppController.getUserData().updateLoginInfo(JSONObject("""{"result":true,"auth_key":"vk-1001"}"""))

    /** The intent of RenewalEpisodeListActivity.openViewer (and FreePublishEpisodeListActivity.openTextViewer). */
    fun fromList(cls: Class<out Activity>, comic: String, episode: String, name: String): Intent =
        Intent(app, cls).putExtra("is_publication_comic", false).putExtra("comic_id", comic)
            .putExtra("episode_id", episode).putExtra("comic_name", name).putExtra("list_refresh", false)
            .putExtra("comic_push", false).putExtra("is_rent", false)

    fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Runs the main looper until [done] holds, for at most 15 seconds (answers come on other threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The texts shown under the view, no-break spaces read as spaces. */
    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().replace('\u00A0', ' '))
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The dialog shown whose message holds the text, once it is up. */
    fun popup(saying: String): AlertDialog {
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && message(it).contains(saying) } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    fun message(dialog: AlertDialog) = shadowOf(dialog).message?.toString() ?: ""
}
