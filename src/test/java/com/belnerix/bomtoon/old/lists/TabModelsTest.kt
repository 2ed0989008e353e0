/*
 * Checks the older list models against the test server. Each request is made with a listener, the
 * main looper is pumped until the answer arrives, and the comic names are read from it in order.
 * Tests compare a first page with the page from an offset, a list with and without an adult login,
 * and the novel models' whole-list calls with their paged calls at offset zero.
 */
package com.belnerix.bomtoon.old.lists

import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.network.request.ApiRequest
import com.belnerix.bomtoon.lib.novel.model.NovelFreePublishModel
import com.belnerix.bomtoon.lib.novel.model.NovelGenreModel
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonGenreModel
import com.belnerix.bomtoon.lib.webtoon.model.WebtoonRentModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tab models: a list's first page and the page from an offset, of what their type asks, as the tabs ask for them. */
@RunWith(RobolectricTestRunner::class)
class TabModelsTest : OnOldScreens() {

    /**
     * Runs one request and returns its comics' names in the server's order.
     */
    private fun names(ask: (ApiRequest.JsonResponseListener) -> Unit): List<String> {
        var answer: JSONObject? = null
        // A null answer is stored as an empty object so that the wait still ends. The read below
        // then fails with a JSONException instead of timing out.
        ask { _, json -> answer = json ?: JSONObject() }
        assertTrue(StartApp.idleUntil { answer != null })
        // Some answers wrap the list in "data" and some carry "comics" at the top level, so both
        // shapes are read.
        val data = answer!!.optJSONObject("data") ?: answer!!
        val comics = data.getJSONArray("comics")
        return (0 until comics.length()).map { comics.getJSONObject(it).getString("comic_name") }
    }

    @Test
    fun firstPageAndTheNextFromTheOffsetOfWhatTheTypeAsks() {
        val recent = WebtoonRentModel.EnumQuickRentType.Recent.getType()
        assertEquals(5, names { WebtoonRentModel().loadFirstPage(it, recent) }.size)
        // The next page from offset 5 holds two names, so the logged-out recent list has seven
        // comics in all.
        assertEquals(listOf("Blue Hour", "Salt and Honey"), names { WebtoonRentModel().loadNextPage(it, 5, recent) })
        val publish = WebtoonRentModel.EnumQuickRentType.Publish.getType()
        assertEquals(listOf("Iron Harbor", "Last Train Home"), names { WebtoonRentModel().loadFirstPage(it, publish) })
        assertEquals(listOf("Spring Letters", "Paper Moon", "Salt and Honey", "Letters to Autumn"),
            names { WebtoonGenreModel().loadFirstPage(it, WebtoonGenreModel.EnumWebtoonGenreType.Romance.getType()) })
    }

    @Test
    fun listsHaveTheAdultComicOnlyForAnAdultUser() {
        val recent = WebtoonRentModel.EnumQuickRentType.Recent.getType()
        assertFalse("Red Lantern Nights" in names { WebtoonRentModel().loadFirstPage(it, recent) }) // logged out
        login() // an adult user
        assertTrue("Red Lantern Nights" in names { WebtoonRentModel().loadFirstPage(it, recent) })
    }

    @Test
    fun novelTabsPageAtTheirOwnPaths() {
        val genre = NovelGenreModel.EnumNovelGenreType.Popular.getType()
        // The paged call at offset 0 must give the same names, in the same order, as the
        // whole-list call.
        assertEquals(names { NovelGenreModel().requestGenreComics(it, genre) }, names { NovelGenreModel().requestGenreComicsPage(it, genre, 0) })
        val best = NovelFreePublishModel.EnumNovelFreePublishType.Best.getType()
        val recent = NovelFreePublishModel.EnumNovelFreePublishSort.Recent.getType()
        assertEquals(names { NovelFreePublishModel().requestFreePublish(it, best, recent) },
            names { NovelFreePublishModel().requestFreePublishPage(it, best, recent, 0) }) // freeseries/best_list
    }
}
