/*
 * Runs the free series' paged and scrolling novel viewers under Robolectric, each started with the
 * intent that ViewerBase.fromList builds. Every check waits with waitFor, which runs the main
 * looper, until the server's episode text appears among the visible TextViews, and only then reads
 * the title views. The paged test also opens a second episode and expects its next-episode button
 * to raise the last-episode dialog instead of starting another viewer.
 */
package com.belnerix.bomtoon.old.viewer

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalFSHorizontalTextViewerActivity
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalFSVerticalTextViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The free series' novel viewers, opened from the free series' episode list. */
@RunWith(RobolectricTestRunner::class)
class FreeSeriesViewerTest : ViewerBase() {

    /**
     * Each class serves both as the activity to build and as the intent's target, so fromList and
     * start always name the same viewer.
     */
    private val horizontal = RenewalFSHorizontalTextViewerActivity::class.java
    private val vertical = RenewalFSVerticalTextViewerActivity::class.java

    @Test
    fun pagedViewerShowsTheEpisodeAndTellsTheLastOne() {
        val viewer = start(horizontal, fromList(horizontal, "open_notebook", "on_1", "Open Notebook"))
        val pager = viewer.findViewById<ViewPager>(IdRes.view_pager)
        // The text arrives after the server answers, and shownTexts skips hidden views, so the
        // wait also proves the page is on screen.
        waitFor { shownTexts(pager).joinToString(" ").contains("The notebook lay open") }
        assertEquals("Open Notebook", text(viewer, IdRes.comic_title))

        val last = start(horizontal, fromList(horizontal, "open_notebook", "on_2", "Open Notebook"))
        waitFor { shownTexts(last.findViewById(IdRes.view_pager)).joinToString(" ").contains("a drawing of a boat") }
        // Clicking next on on_2 must bring up the popup that popup() waits for, not a new
        // activity.
        last.findViewById<View>(IdRes.next_episode_layout).performClick()
        popup("This is the last episode.")
    }

    @Test
    fun scrollingViewerShowsTheEpisode() {
        val viewer = start(vertical, fromList(vertical, "open_notebook", "on_1", "Open Notebook"))
        waitFor { shownTexts(viewer.findViewById(IdRes.content_root)).joinToString(" ").contains("The notebook lay open") }
        assertEquals("Open Notebook", text(viewer, IdRes.comic_title_text))
        // Only the "1 / " prefix is fixed here; the page total is left unchecked.
        assertTrue(text(viewer, IdRes.page_indicator_text).startsWith("1 / "))
    }
}
