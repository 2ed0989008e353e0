/*
 * Checks screens that depend on the older main screen, started first through startOldMain so
 * AppController holds its home-page answer. The sale list, recommended list and recent updates
 * read that answer. The quick menu shows one page per fragment, whose list grows in pages of five
 * as it is scrolled to its end. The hot-clip pager moves between clips, opens their comics and
 * sets the comic's favourite. The ranking test compares item counts for an adult user and a
 * logged-out one, and the last test has the quick menu start the app over when no main screen
 * exists.
 */
package com.belnerix.bomtoon.old.lists

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.QuickMenuActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalBottomRecentActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalSaleFreeListActivity
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickGiftFragment
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickHotClipPopupActivity
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRankFragment
import com.belnerix.bomtoon.lib.renewal.main.quick.QuickRentFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // Rows appear only after the answer is read and laid out, so the test polls for both
        // banners to become children of the list.
        assertTrue(StartApp.idleUntil { banners.childCount == 2 })
        // Position 1 is the comic with key 2005.
        banners.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(sale).nextStartedActivity
        assertEquals(RenewalEpisodeListActivity::class.java.name, next.component!!.className)
        assertEquals("2005", next.getStringExtra("comic_key"))

        val recommended = start(RenewalBottomRecentActivity::class.java, "extra_title" to "For you", "extra_recent" to false)
        assertTrue(texts(recommended, "Letters to Autumn").containsAll(listOf("For you", "Paper Moon", "Last Train Home")))
        val updates = start(RenewalComicGridActivity::class.java, "extra_title" to "Updated", "extra_type" to 103, "extra_idx" to "")
        assertTrue(texts(updates, "Spring Letters").contains("The Glass Garden"))
        assertEquals(5, updates.findViewById<RecyclerView>(IdRes.recycler_view).adapter!!.itemCount)
        // The updates grid lays out two columns.
        assertEquals(2, (updates.findViewById<RecyclerView>(IdRes.recycler_view).layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun quickMenuPagePagesOnScrollAndOpensAComic() {
        startOldMain()
        // The rent page's index comes from QuickMenuActivity, so the test follows the screen's own
        // page order.
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to QuickMenuActivity.getRentPageIndex())
        // single fails if the page's fragment is missing or attached twice.
        val rent = quick.supportFragmentManager.fragments.filterIsInstance<QuickRentFragment>().single()
        val list = rent.requireView().findViewById<RecyclerView>(IdRes.quick_page_list)
        // The first load brings at least one page of 5.
        assertTrue(StartApp.idleUntil { list.adapter!!.itemCount >= 5 })
        // the end of the list reached: the next pages come, 5 at a time, until all 7 (the adult one left out)
        assertTrue(StartApp.idleUntil {
            // Scrolling again on each poll asks for more whenever a new page has arrived and moved
            // the end.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 7
        })
        list.scrollToPosition(0)
        idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(quick).nextStartedActivity
        assertEquals("2004", next.getStringExtra("comic_key")) // the popular ones first
        // The category name passed on is the rent page's label.
        assertEquals("대여", next.getStringExtra("category_name"))
    }

    /** The quick menu's ranking, all its pages: it asks with the user's adult flag (1 for an adult user). */
    private fun quickRanking(): Int {
        // The ranking page is given here by its number, 2, not through a QuickMenuActivity getter.
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to 2)
        val rank = quick.supportFragmentManager.fragments.filterIsInstance<QuickRankFragment>().single()
        val list = rank.requireView().findViewById<RecyclerView>(IdRes.quick_page_list)
        assertTrue(StartApp.idleUntil { list.adapter!!.itemCount >= 5 })
        // One scroll to the end brings the second page: 5 plus 2 is 7 for the adult user, and 5
        // plus 1 is 6 otherwise.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle()
        return list.adapter!!.itemCount
    }

    @Test
    fun theRankingHasTheAdultComicForTheAdultUserNotForTheAllAgesTypeOrLoggedOut() {
        login() // an adult user
        startOldMain() // its home page asks with the app bar's type, all ages on this package
        // Comic 2009 is absent from the home answer's ranking, which was asked with the all-ages
        // type.
        assertFalse(AppController.getInstance().mainResponse.data.rankComicItem.any { it.comicId == "2009" })
        assertEquals(7, quickRanking()) // Red Lantern Nights the seventh
        // A false login result sets the user as logged out, so the next ranking is asked without
        // the adult flag and leaves out 2009.
        AppController.getUserData().updateLoginInfo(JSONObject("{\"result\":false}"))
        assertEquals(6, quickRanking())
    }

    @Test
    fun hotClipPagerOpensAtTheClipAndPages() {
        // index 1 opens the pager at the second clip.
        val clips = start(QuickHotClipPopupActivity::class.java, "action_type" to "Seen", "index" to 1)
        assertTrue(texts(clips, "The Quiet Archive").contains("A door in the stacks"))
        // prev moves back to clip 0.
        tap(clips, IdRes.prev_button)
        assertTrue(texts(clips, "Spring Letters").contains("The first letter"))
        tap(clips, IdRes.action_text)
        val next = shadowOf(clips).nextStartedActivity
        // The action starts the episode list at comic 2001, episode 40.
        assertEquals(listOf("2001", "40"), listOf(next.getStringExtra("comic_key"), next.getStringExtra("comic_index")))
    }

    @Test
    fun hotClipFavouriteIsTheComicsFavourite() {
        login()
        val clips = start(QuickHotClipPopupActivity::class.java, "action_type" to "Seen", "index" to 0)
        texts(clips, "Spring Letters")
        tap(clips, IdRes.favorite_button)
        assertTrue(StartApp.idleUntil { clips.findViewById<View>(IdRes.favorite_icon).isSelected })
        // Reads the favourite from the comic's home on the server, not from the pager.
        val home = postForm("api/comic/ep_list/spring_letters", "auth_key" to "vk-1001") // the comic's home
        assertTrue(home.getJSONObject("data").getBoolean("is_favorite"))
        // A new pager opened on the same clip shows the favourite as set.
        val again = start(QuickHotClipPopupActivity::class.java, "action_type" to "Seen", "index" to 0)
        assertTrue(StartApp.idleUntil { again.findViewById<View>(IdRes.favorite_icon).isSelected })
    }

    @Test
    fun giftPageListsTheComicsOfTheUsersGiftsToReceive() {
        startOldMain()
        // The main screen starts before login here.
        login()
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to QuickMenuActivity.getGiftPageIndex())
        val gifts = quick.supportFragmentManager.fragments.filterIsInstance<QuickGiftFragment>().single()
        val list = gifts.requireView().findViewById<RecyclerView>(IdRes.quick_page_list)
        // Spring Letters, Blue Hour and Red Lantern Nights; the Night Market ticket was received
        assertTrue(StartApp.idleUntil { list.adapter!!.itemCount == 3 })
        // Row 2 is Red Lantern Nights, comic 2009.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("2009", shadowOf(quick).nextStartedActivity.getStringExtra("comic_key"))
    }

    @Test
    fun withoutTheOlderMainScreenTheQuickMenuStartsTheAppOver() {
        val quick = start(QuickMenuActivity::class.java, "quick_page_index" to 0)
        val next = shadowOf(quick).nextStartedActivity
        // FLAG_ACTIVITY_CLEAR_TASK means no earlier screen stays below the restarted app.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(quick.isFinishing)
    }
}
