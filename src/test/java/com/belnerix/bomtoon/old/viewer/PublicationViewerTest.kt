/*
 * Opens the publication viewer with the list's intent marked as a publication, then reads its
 * ViewPager. The adapter fills after the server answers, so open waits for at least one page
 * before it returns the activity and the pager together. shownImage asks the adapter for the
 * fragment at the current item and reads the image URL from that fragment's arguments, so each
 * position can be checked without loading any image. A single test covers both reading directions:
 * the right-to-left volume starts on its highest index, and the left-to-right episode starts on
 * index 0.
 */
package com.belnerix.bomtoon.old.viewer

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalPublicationViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The paged publication viewer, as the episode list opens it when publications are read paged. */
@RunWith(RobolectricTestRunner::class)
class PublicationViewerTest : ViewerBase() {

    private fun open(comic: String, episode: String, name: String): Pair<RenewalPublicationViewerActivity, ViewPager> {
        val cls = RenewalPublicationViewerActivity::class.java
        // This extra replaces the false that fromList already set, because a later putExtra with
        // the same key overwrites the earlier value.
        val viewer = start(cls, fromList(cls, comic, episode, name).putExtra("is_publication_comic", true))
        val pager = viewer.findViewById<ViewPager>(R.id.vp_viewer)
        waitFor { (pager.adapter?.count ?: 0) > 0 }
        return viewer to pager
    }

    /**
     * The cast assumes the adapter's pages are fragments; the URL is read from their arguments,
     * not from a loaded image.
     */
    private fun shownImage(pager: ViewPager): String? =
        (pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment).requireArguments().getString("image_url")

    @Test
    fun rightToLeftStartsAtTheFarEndWithTheCopyrightPageLastAndLeftToRightAtTheStart() {
        val (rtl, rtlPages) = open("paper_cats", "pc_1", "Paper Cats")
        assertEquals("Volume 1", text(rtl, R.id.tv_top_ep_title))
        assertEquals(4, rtlPages.adapter!!.count) // three images and the copyright page
        // Right to left with 4 pages, the first page read sits at index 3, yet the counter shows 1
        // / 4. It counts from the reading start, not from index 0.
        assertEquals(3, rtlPages.currentItem)
        assertEquals("1 / 4", text(rtl, R.id.tv_page_count))
        assertEquals(server.baseUrl() + "images/viewer_pc_1_1.png", shownImage(rtlPages))
        rtlPages.setCurrentItem(0, false)
        assertEquals(server.baseUrl() + "images/viewer_copyright_paper_cats.png", shownImage(rtlPages))

        val (ltr, ltrPages) = open("harbour_lights", "hl_1", "Harbour Lights")
        assertEquals("Arrival", text(ltr, R.id.tv_right_top_ep_sub_title))
        assertEquals(2, ltrPages.adapter!!.count)
        // Left to right, reading starts at index 0, and the counter again reads 1 / 2.
        assertEquals(0, ltrPages.currentItem)
        assertEquals("1 / 2", text(ltr, R.id.tv_page_count))
        assertEquals(server.baseUrl() + "images/viewer_hl_1_1.png", shownImage(ltrPages))
    }
}
