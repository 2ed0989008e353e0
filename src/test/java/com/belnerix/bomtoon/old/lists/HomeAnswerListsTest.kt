package com.belnerix.bomtoon.old.lists

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalBottomRecentActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickGenreFragment
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickHotClipPopupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The screens that the older main screen opens and that read its home-page answer or need it registered: the sale
 * list, the recommended list, the recent updates, the quick menu (a page's list, the next page on scroll) and the
 * hot-clip pager.
 */
@RunWith(RobolectricTestRunner::class)
class HomeAnswerListsTest : OnOldScreens() {

    @Test
    fun listsOfTheHomePagesAnswer() {
        startOldMain()
        val sale = start(RenewalSaleFreeListActivity::class.java, "extra_title" to "Sale", "extra_idx" to "")
        val banners = sale.findViewById<RecyclerView>(IdRes.recycler_view)
        assertTrue(StartApp.idleUntil { banners.childCount == 2 })
        banners.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(sale).nextStartedActivity
        assertEquals(RenewalEpisodeListActivity::class.java.name, next.component!!.className)
        assertEquals("2005", next.getStringExtra("comic_key"))

        val recommended = start(RenewalBottomRecentActivity::class.java, "extra_title" to "For you", "extra_recent" to false)
        assertTrue(texts(recommended, "Letters to Autumn").containsAll(listOf("For you", "Paper Moon", "Last Train Home")))
        val updates = start(RenewalComicGridActivity::class.java, "extra_title" to "Updated", "extra_type" to 103, "extra_idx" to "")
        assertTrue(texts(updates, "Spring Letters").contains("The Glass Garden"))
        assertEquals(5, updates.findViewById<RecyclerView>(IdRes.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun quickMenuPagePagesOnScrollAndOpensAComic() {
        startOldMain()
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to 3)
        val genre = quick.supportFragmentManager.fragments.filterIsInstance<QuickGenreFragment>().single()
        val list = genre.requireView().findViewById<RecyclerView>(IdRes.quick_page_list)
        assertTrue(StartApp.idleUntil { list.adapter!!.itemCount >= 5 })
        // the end of the list reached: the next pages come, 5 at a time, until all 12
        assertTrue(StartApp.idleUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 12
        })
        list.scrollToPosition(0)
        idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(quick).nextStartedActivity
        assertEquals("2002", next.getStringExtra("comic_key"))
        assertEquals("장르", next.getStringExtra("category_name"))
    }

    @Test
    fun hotClipPagerOpensAtTheClipAndPages() {
        val clips = start(QuickHotClipPopupActivity::class.java, "action_type" to "Seen", "index" to 1)
        assertTrue(texts(clips, "The Quiet Archive").contains("A door in the stacks"))
        tap(clips, IdRes.prev_button)
        assertTrue(texts(clips, "Spring Letters").contains("The first letter"))
        tap(clips, IdRes.action_text)
        val next = shadowOf(clips).nextStartedActivity
        assertEquals(listOf("2001", "40"), listOf(next.getStringExtra("comic_key"), next.getStringExtra("comic_index")))
    }

    @Test
    fun withoutTheOlderMainScreenTheQuickMenuStartsTheAppOver() {
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to 0)
        val next = shadowOf(quick).nextStartedActivity
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(quick.isFinishing)
    }
}
