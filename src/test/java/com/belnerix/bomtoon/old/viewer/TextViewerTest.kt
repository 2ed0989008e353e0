/*
 * Tests the paid novel viewers against the server's moon_bakery chapter: the paged activity fills
 * a ViewPager, the scrolling one fills a page container, and each is checked once its text shows.
 * The third test makes a round trip between the modes. The paged viewer receives a page index, its
 * font increase is saved to AppPreferences, and its vertical-mode button starts the scrolling
 * viewer with the page and the mode flag; that viewer's switch button then hands the page back.
 * Started intents are taken from Robolectric's shadow and started by hand, because Robolectric
 * records them instead of launching them.
 */
package com.belnerix.bomtoon.old.viewer

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalHorizontalTextViewerActivity
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalTextViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The paid novel viewers (paged and scrolling), opened from the episode list, and the switch between them. */
@RunWith(RobolectricTestRunner::class)
class TextViewerTest : ViewerBase() {

    private val horizontal = RenewalHorizontalTextViewerActivity::class.java
    private val vertical = RenewalVerticalTextViewerActivity::class.java

    @Test
    fun pagedViewerShowsTheServersChapter() {
        val viewer = start(horizontal, fromList(horizontal, "moon_bakery", "mb_1", "Moon Bakery"))
        val pager = viewer.findViewById<ViewPager>(IdRes.viewer_pager)
        // The count is read after the wait, so the indicator is compared with the adapter's count
        // as it stands once the server's chapter is loaded.
        waitFor { (pager.adapter?.count ?: 0) > 1 }
        assertEquals("Flour and moonlight", text(viewer, IdRes.episode_title))
        assertEquals("1 / ${pager.adapter!!.count}", text(viewer, IdRes.page_indicator))
        assertTrue(shownTexts(pager).joinToString(" ").contains("The bakery opened at midnight"))
    }

    @Test
    fun scrollingViewerShowsTheServersChapter() {
        val viewer = start(vertical, fromList(vertical, "moon_bakery", "mb_1", "Moon Bakery"))
        val pages = viewer.findViewById<View>(IdRes.pageContainer)
        waitFor { shownTexts(pages).joinToString(" ").contains("The bakery opened at midnight") }
        assertEquals("Flour and moonlight", text(viewer, IdRes.episodeTitle))
        assertTrue(text(viewer, IdRes.pageIndicator).startsWith("1 / "))
    }

    @Test
    fun switchingModesKeepsThePageAndTheFontSize() {
        // the scrolling viewer hands its page on 1-based: page 2
        val paged = start(horizontal, fromList(horizontal, "moon_bakery", "mb_1", "Moon Bakery").putExtra("textviewer_page_index", 2))
        val pager = paged.findViewById<ViewPager>(IdRes.viewer_pager)
        waitFor { (pager.adapter?.count ?: 0) > 1 }
        // The 1-based page 2 lands on pager item 1, which is 0-based.
        assertEquals(1, pager.currentItem)
        paged.findViewById<View>(IdRes.font_increase).performClick()
        val size = paged.findViewById<TextView>(IdRes.content_text).textSize
        // The preference holds the size cut to a whole number, so a text size of 31.5 would be
        // saved as 31.0; the test compares that truncated value.
        assertEquals(size.toInt().toFloat(), AppPreferences.getInstance().getFloat("textviewer_font_size", 0f))
        // After the font change, the wait gives the viewer time to settle back on item 1 with an
        // indicator that starts "2 / ".
        waitFor { pager.currentItem == 1 && text(paged, IdRes.page_indicator).startsWith("2 / ") }

        paged.findViewById<View>(IdRes.vertical_mode_button).performClick()
        val toVertical = shadowOf(paged).nextStartedActivity
        assertEquals(vertical.name, toVertical.component!!.className)
        // The paged viewer hands its page on 1-based, so item 1 becomes 2.
        assertEquals(2, toVertical.getIntExtra("textviewer_page_index", 0))
        assertTrue(AppPreferences.getInstance().getBoolean("textviewer_vertical_mode"))

        // the chapter is one scrolling page: page 2 is kept as the last page there, 1 / 1
        val scrolling = start(vertical, toVertical)
        waitFor { text(scrolling, IdRes.pageIndicator) == "1 / 1" }
        // The scrolling viewer reads the size that the paged viewer saved, so both show the same
        // truncated size.
        assertEquals(size.toInt().toFloat(), scrolling.findViewById<TextView>(IdRes.contentText).textSize)
        scrolling.findViewById<View>(IdRes.modeSwitchButton).performClick()
        val back = shadowOf(scrolling).nextStartedActivity
        assertEquals(horizontal.name, back.component!!.className)
        // Page 1 of 1 is handed back as 1, the 1-based value that the paged viewer turns into item
        // 0.
        assertEquals(1, back.getIntExtra("textviewer_page_index", 0))
    }
}
