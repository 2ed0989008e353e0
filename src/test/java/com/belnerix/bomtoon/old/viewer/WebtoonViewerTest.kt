/*
 * Drives the vertical webtoon viewer along the spring_letters and night_train episode chains on
 * the server. sl_1 shows three images, sl_2's next button offers a paid sl_3 through a popup, and
 * sl_3 with auto-purchase on moves to sl_4 without one. Each next-episode click finishes the
 * current activity and records the next intent in Robolectric's shadow, and the test starts that
 * intent itself to follow the chain. pages() is called before any button is used, since it waits
 * until the viewer has added its page list. The rent test ends by reading the coin balance from
 * the server.
 */
package com.belnerix.bomtoon.old.viewer

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The scrolling webtoon viewer, opened from the episode list, and its move to a paid next episode. */
@RunWith(RobolectricTestRunner::class)
class WebtoonViewerTest : ViewerBase() {

    private fun open(episode: String) = start(RenewalVerticalViewerActivity::class.java,
        fromList(RenewalVerticalViewerActivity::class.java, "spring_letters", episode, "Spring Letters"))

    /** The page list, in its zoom frame. */
    private fun pages(viewer: RenewalVerticalViewerActivity): RecyclerView {
        val container = viewer.findViewById<ViewGroup>(IdRes.viewer_recycler_container)
        waitFor { container.childCount > 0 }
        // The list sits two levels down: the container's first child is the zoom frame, and that
        // frame's first child is the RecyclerView. Both casts fail if this nesting changes.
        return (container.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
    }

    @Test
    fun episodeFromTheListShowsTheServersImages() {
        val viewer = open("sl_1")
        waitFor { text(viewer, IdRes.episode_title_text) == "The first letter" }
        val pages = pages(viewer)
        // Three images, and the indicator's total must agree with that count.
        assertEquals(3, pages.adapter!!.itemCount)
        assertEquals("1 / 3", text(viewer, IdRes.page_indicator_text))
        waitFor { pages.isShown && pages.childCount > 0 }
        // Images load after the rows are attached, so this second wait is needed before any
        // drawable can be read.
        waitFor { (pages.getChildAt(0) as ImageView).drawable != null } // the server's image
        // The description is the comic id, then the 1-based page number.
        assertEquals("spring_letters:1", pages.getChildAt(0).contentDescription)
    }

    @Test
    fun paidNextEpisodeIsBoughtFromThePopupOrAtOnceWithAutoPurchase() {
        val second = open("sl_2")
        waitFor { text(second, IdRes.episode_title_text) == "A stamp from nowhere" }
        pages(second) // set up: the buttons answer
        second.findViewById<View>(IdRes.next_episode_button).performClick()
        // The popup names the next episode and its price in coins, so matching its text also
        // proves which episode is offered.
        val buy = popup("Return address costs 3 coins")
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming buys the episode and finishes this viewer, leaving the next viewer's intent
        // in the shadow.
        waitFor { second.isFinishing }
        val third = start(RenewalVerticalViewerActivity::class.java, shadowOf(second).nextStartedActivity)
        waitFor { text(third, IdRes.episode_title_text) == "Return address" } // bought: the server now shows it
        pages(third) // set up: the buttons answer

        third.findViewById<View>(IdRes.auto_purchase_toggle).performClick()
        // Turning auto-purchase on first shows a notice, which must be confirmed before the toggle
        // is selected.
        popup("bought with your coins automatically").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(third.findViewById<View>(IdRes.auto_purchase_toggle).isSelected)
        // The latest dialog is kept here so that, after the next click, the test can show that no
        // new dialog came up.
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        third.findViewById<View>(IdRes.next_episode_button).performClick()
        waitFor { third.isFinishing }
        // With auto-purchase on, sl_4 is bought and opened at once.
        assertEquals("sl_4", shadowOf(third).nextStartedActivity.getStringExtra("episode_id"))
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog()) // no purchase popup
    }

    @Test
    fun fromTheRentTabTheNextEpisodeOpensByWaitFreeThenIsRentedNotBought() {
        // is_rent replaces the false set by fromList, so the viewer opens as the rent tab opens
        // it.
        val first = start(RenewalVerticalViewerActivity::class.java, fromList(RenewalVerticalViewerActivity::class.java,
            "night_train", "nt_1", "Night Train").putExtra("is_rent", true))
        waitFor { text(first, IdRes.episode_title_text) == "Last departure" }
        pages(first) // set up: the buttons answer
        first.findViewById<View>(IdRes.next_episode_button).performClick()
        waitFor { first.isFinishing } // the comic's wait-free turn
        val second = start(RenewalVerticalViewerActivity::class.java, shadowOf(first).nextStartedActivity)
        waitFor { text(second, IdRes.episode_title_text) == "Platform zero" }
        pages(second)
        second.findViewById<View>(IdRes.next_episode_button).performClick()
        // In the rent flow the popup offers a rental for 2 coins, not a purchase.
        popup("The conductor costs 2 coins to rent").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { second.isFinishing }
        assertEquals("nt_3", shadowOf(second).nextStartedActivity.getStringExtra("episode_id"))
        // The balance is read through the server's account API, so the test checks the charge
        // where the server keeps it, not only in the app.
        assertEquals(248, postForm("api/my/get_my_info", "auth_key" to "vk-1001").getJSONObject("info").getInt("coins"))
    }
}
