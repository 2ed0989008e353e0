/*
 * Starts each list screen with the extras its callers put, waits for a title from the server's
 * answer to appear, and checks what the screen shows and what a row tap starts. Different
 * extra_type values bring different lists, and extra_idx or extra_index picks a theme. The cases
 * covered are the new-comics grid, a theme grid, the list screen, type 0, the PD picks and the
 * wait-free grid with its category spinner.
 */
package com.belnerix.bomtoon.old.lists

import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicGridActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalComicListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewalWaitBomComicGridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home page's list screens, started with the extras their callers put, listing what the server answers. */
@RunWith(RobolectricTestRunner::class)
class ComicListScreensTest : OnOldScreens() {

    @Test
    fun gridShowsTheNewComicsAndATapOpensTheEpisodeList() {
        val grid = start(RenewalComicGridActivity::class.java, "extra_title" to "New", "extra_type" to 100, "extra_idx" to "")
        val shown = texts(grid, "Paper Moon")
        assertTrue(shown.toString(), shown.containsAll(listOf("New", "Spring Letters", "Night Market", "The Glass Garden")))
        val list = grid.findViewById<RecyclerView>(IdRes.recycler_view)
        assertEquals(5, list.adapter!!.itemCount)
        // The row at position 1 opens comic 2002, passed as comic_key.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(grid).nextStartedActivity
        assertEquals(RenewalEpisodeListActivity::class.java.name, next.component!!.className)
        assertEquals("2002", next.getStringExtra("comic_key"))
    }

    @Test
    fun titleRulesAndTypeZero() {
        // the grid keeps the caller's title; without one it takes the server's (a theme of its idx)
        val theme = start(RenewalComicGridActivity::class.java, "extra_title" to "", "extra_type" to 102, "extra_idx" to "2")
        // The empty caller title is replaced by the theme title the server gives for idx 2.
        assertTrue(texts(theme, "Crown of Ashes").contains("Worlds to get lost in"))
        // the list screen always takes the server's title
        val million = start(RenewalComicListActivity::class.java, "extra_title" to "Mine", "extra_type" to 101, "extra_idx" to "")
        // Mine is dropped for the server's title.
        assertFalse(texts(million, "Spring Letters").contains("Mine"))
        // type 0: a notice, the screen ends and asks nothing
        val none = start(RenewalComicListActivity::class.java, "extra_title" to "", "extra_type" to 0, "extra_idx" to "")
        // With type 0 the screen finishes right away, shows the toast and shows no dialog.
        assertTrue(none.isFinishing)
        assertEquals("서버로부터 응답이없습니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun pdPicksShowEachThemeWithItsComics() {
        val picks = start(RenewalMainPdsPickListActivity::class.java, "extra_title" to "PD pick", "extra_type" to 100, "extra_index" to 2)
        val shown = texts(picks, "Worlds to get lost in")
        assertTrue(shown.toString(), shown.containsAll(listOf("PD pick", "Rainy day reads", "Fantasy picks of the month")))
        val list = picks.findViewById<RecyclerView>(IdRes.recycler_view)
        assertEquals(8, list.adapter!!.itemCount) // two themes, three comics each
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("2002", shadowOf(picks).nextStartedActivity.getStringExtra("comic_key"))
        // The screen removes extra_index from its intent once it has read it.
        assertFalse(picks.intent.hasExtra("extra_index"))
    }

    @Test
    fun waitFreeGridListsAllThenTheCategoryPicked() {
        val grid = start(RenewalWaitBomComicGridActivity::class.java)
        assertTrue(texts(grid, "Spring Letters").contains("The Quiet Archive"))
        val spinner = grid.findViewById<android.widget.Spinner>(IdRes.categorySpinner)
        spinner.setSelection(2) // novels
        // Choosing the category reloads the grid; the test waits until a comic outside that
        // category is gone, which shows the new answer has arrived.
        assertTrue(com.belnerix.bomtoon.StartApp.idleUntil { "Spring Letters" !in texts(grid) })
        assertTrue(texts(grid).contains("The Quiet Archive"))
    }
}
