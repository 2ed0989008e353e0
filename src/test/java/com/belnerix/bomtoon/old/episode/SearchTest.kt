/*
 * Tests of the search screen, tag search and the taste-tag picker. Each test opens the screen from
 * the older main screen, types or taps, waits with until for the result list's adapter, and
 * compares the rows' titles. Some tests also wait until no dialog is showing, so that no request
 * is still running when the test ends.
 */
package com.belnerix.bomtoon.old.episode

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity
import com.belnerix.bomtoon.lib.renewal.search.TagTasteSearchActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Keyword and tag search, tag ranks and the taste-tag picker, on the stand-in server's comics and tags. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : OnOldScreens() {

    /**
     * The first visible text of each laid-out row is taken as that row's title.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { texts(row(list, it)).first() }

    @Test
    fun aTagSearchListsItsComicsUnderTheTagRanks() {
        login("vk-1001")
        // The screen is launched with a tag as its search text.
        val search = open<SearchActivity>(oldMain()) { SearchActivity.launch(it, "#healing") }
        val results = search.findViewById<RecyclerView>(IdRes.search_result_list)
        until { results.adapter != null }
        assertEquals(listOf("Spring Letters", "Night Train", "Moon Bakery"), titles(results))
        val ranks = texts(search.findViewById(IdRes.recommend_container))
        assertTrue(ranks.toString(), ranks.containsAll(listOf("#healing", "#thriller")))
        until { shownDialog() == null } // the list's next page is in, so no answer outlives the test

        // a free series under a rank opens the free series' own list, as a result row does
        (withText(search.findViewById(IdRes.recommend_container), "Open Notebook")!!.parent as View).performClick()
        // The free series under a rank opens the free series list screen.
        assertEquals(FreePublishEpisodeListActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun typingSearchesOnlyTheLastTextOnceTypingPauses() {
        login("vk-1001")
        val search = open<SearchActivity>(oldMain()) { SearchActivity.launch(it, "") }
        val input = search.findViewById<EditText>(IdRes.search_input)
        val results = search.findViewById<RecyclerView>(IdRes.search_result_list)
        // Two texts are set back to back, and only the second one's results are expected.
        input.setText("night")
        input.setText("spring")
        until { results.adapter != null }
        // settle lets any late search finish, so a result for "night" would show up before the
        // check.
        settle()
        assertEquals(listOf("Spring Letters"), titles(results))

        input.setText("no such comic")
        // A search that finds nothing shows the empty layout's text.
        until { texts(search.findViewById(IdRes.empty_layout)).isNotEmpty() }
    }

    @Test
    fun anAdultComicIsFoundForAnAdultUserNotLoggedOut() {
        // The first pass runs logged out, because no login has happened yet. The second pass logs
        // in a user marked adult.
        for (adult in listOf(false, true)) {
            if (adult) AppController.getUserData().updateLoginInfo(JSONObject("{\"result\":true,\"auth_key\":\"vk-1001\",\"adult\":\"1\"}"))
            val search = open<SearchActivity>(oldMain()) { SearchActivity.launch(it, "") }
            val results = search.findViewById<RecyclerView>(IdRes.search_result_list)
            search.findViewById<EditText>(IdRes.search_input).setText("lantern")
            until { results.adapter != null }
            settle() // the list's end is in view: its next page too
            until { shownDialog() == null } // no page's overlay left: no request outlives the test
            // The adult comic is only in the logged-in adult user's results.
            assertEquals(if (adult) listOf("Red Lantern Nights", "The Last Lantern") else listOf("The Last Lantern"), titles(results))
        }
    }

    @Test
    fun pickedTasteTagsFindTheComicsThatHaveThemAll() {
        login("vk-1001")
        val picker = open<TagTasteSearchActivity>(oldMain()) { TagTasteSearchActivity.start(it, "") }
        val sections = picker.findViewById<android.view.View>(IdRes.section_container)
        until { texts(sections).contains("Mystery") }
        // tapText taps the nearest ancestor of the tag's text that has a click listener.
        tapText(sections, "Healing")
        tapText(sections, "Mystery")
        tap(picker.findViewById(IdRes.apply_button))
        val results = picker.findViewById<RecyclerView>(IdRes.result_recycler_view)
        until { results.adapter != null && results.adapter!!.itemCount > 0 }
        // Only one comic carries both picked tags.
        assertEquals(listOf("Night Train"), titles(results))
    }
}
