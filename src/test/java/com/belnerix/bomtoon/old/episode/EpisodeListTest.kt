/*
 * Tests of the paid comic home, the free series home and the author page. They log a user in, open
 * the screen from the older main screen, and act on list rows laid out through row. Each tap's
 * outcome is read in three places: the intent the home started for the viewer or search, the toast
 * or dialog it showed, and the user's coins and favourites as the server reports them through
 * form. The tests wait for an intent with peekNextStartedActivity, which leaves it queued, and
 * then take it with viewerOpened.
 */
package com.belnerix.bomtoon.old.episode

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.StringRes
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeAuthorActivity
import com.belnerix.bomtoon.lib.renewal.episode.FreePublishEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity
import com.belnerix.bomtoon.lib.renewal.search.SearchActivity
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalFSHorizontalTextViewerActivity
import com.belnerix.bomtoon.lib.renewal.viewer.RenewalVerticalViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The comic homes (paid and free series) and the author page, on the stand-in server's comics. */
@RunWith(RobolectricTestRunner::class)
class EpisodeListTest : OnOldScreens() {

    /**
     * Row 0 holds the comic's title and author, so waiting for more than one item waits for the
     * episode rows to arrive.
     */
    private fun comicHome(key: String, comic: String): RenewalEpisodeListActivity {
        login(key)
        val home = open<RenewalEpisodeListActivity>(oldMain()) { RenewalEpisodeListActivity.startEpisodeList(it, comic, "Romance") }
        until { list(home).adapter!!.itemCount > 1 }
        return home
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(IdRes.episodeList)

    /** Taps an episode's price, as a person buys or rents it. */
    private fun tapPrice(home: Activity, position: Int) = tap(row(list(home), position).findViewById(IdRes.episodePrice))

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue. A second call
     * returns null unless another activity was started, which is how the tests check that no
     * viewer opened.
     */
    private fun viewerOpened(home: Activity) = shadowOf(home).nextStartedActivity

    @Test
    fun comicHomeListsEpisodesAndKeepsTheFavouriteOnTheServer() {
        val home = comicHome("vk-1001", "spring_letters")
        assertTrue(texts(row(list(home), 0)).containsAll(listOf("Spring Letters", "Han Yeri")))
        // Row 3's texts are the episode title, its date and its price.
        assertEquals(listOf("Return address", "2026.01.19", "3 coins"), texts(row(list(home), 3)))

        tap(home.findViewById<CheckBox>(IdRes.favoriteCheck))
        // The toast appears once the server has answered the favourite change, so the server is
        // read only after it.
        until { ShadowToast.shownToastCount() > 0 }
        assertTrue(form("comic/ep_list/spring_letters", "auth_key" to "vk-1001").getJSONObject("data").getBoolean("is_favorite"))
    }

    @Test
    fun buyingAnEpisodeTakesItsCoinsOrIsRefusedWithTooFew() {
        val rich = comicHome("vk-1001", "spring_letters")
        // Tapping the price on row 3 shows the purchase button, and pressing it buys the episode.
        tapPrice(rich, 3)
        tap(rich.findViewById(IdRes.purchaseButton))
        until { shadowOf(rich).peekNextStartedActivity() != null }
        val viewer = viewerOpened(rich)
        assertEquals(RenewalVerticalViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("sl_3", viewer.getStringExtra("episode_id"))
        // 250 coins at the start, minus row 3's price of 3 coins, leaves 247.
        assertEquals(247, coins("vk-1001"))

        val poor = comicHome("vk-1002", "spring_letters")
        // This user has no coins, so the purchase is refused with a dialog, no viewer opens, and
        // the balance stays 0.
        tapPrice(poor, 3)
        tap(poor.findViewById(IdRes.purchaseButton))
        until { shownDialog() != null }
        assertTrue(texts(shownDialog()!!.window!!.decorView).contains("Not enough coins: 3 needed, you have 0."))
        assertNull(viewerOpened(poor))
        assertEquals(0, coins("vk-1002"))
    }

    @Test
    fun firstRentalOfAWaitFreeComicIsFreeThenRentalsCostCoins() {
        val home = comicHome("vk-1001", "night_train")
        assertEquals("Wait-free", texts(row(list(home), 2)).last())
        // A wait-free episode opens straight from its price, without the purchase button, and
        // spends no coins.
        tapPrice(home, 2)
        until { shadowOf(home).peekNextStartedActivity() != null }
        val viewer = viewerOpened(home)
        assertEquals("nt_2", viewer.getStringExtra("episode_id"))
        assertEquals("기다봄 1개가 사용되었습니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(250, coins("vk-1001"))

        // Handing the viewer's result back makes the home load its list again, so row 3 shows the
        // rental price.
        shadowOf(home).receiveResult(viewer, Activity.RESULT_OK, null) // back from the viewer: the list loads again
        until { texts(row(list(home), 3)).last() == "Rent 2 coins" }
        tapPrice(home, 3)
        tap(home.findViewById(IdRes.purchaseButton))
        until { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals("nt_3", viewerOpened(home).getStringExtra("episode_id"))
        // The paid rental takes 2 of the 250 coins, leaving 248.
        assertEquals(248, coins("vk-1001"))
    }

    @Test
    fun aReceivedGiftRentsEpisodesWithItsTickets() {
        val home = comicHome("vk-1001", "spring_letters")
        // The header row's gift button opens a dialog, and its receive button is found by the
        // gift_receive string.
        tap(row(list(home), 0).findViewById(IdRes.giftReceiveButton))
        tap(withText(shownDialog()!!.window!!.decorView, home.getString(StringRes.gift_receive))!!)
        // The gift is taken once the server's comic carries no present entries.
        until { form("comic/ep_list/spring_letters", "auth_key" to "vk-1001").getJSONObject("data").getJSONObject("comic")
            .getJSONArray("present").length() == 0 }
        until { row(list(home), 0).findViewById<View>(IdRes.giftReceiveButton).visibility == View.GONE } // the list again, gift taken

        // Rows 3 and 4 are each rented with a ticket from the gift, so the balance at the end is
        // still 250.
        for (episode in listOf(3, 4)) {
            tapPrice(home, episode) // a rent ticket is used without a popup
            until { shadowOf(home).peekNextStartedActivity() != null }
            assertEquals("sl_$episode", viewerOpened(home).getStringExtra("episode_id"))
            assertEquals("대여권 1개를 사용하였습니다.", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(250, coins("vk-1001"))
    }

    @Test
    fun aGiftRequestThatGetsNoAnswerAsksToTryAgain() {
        val home = comicHome("vk-1001", "spring_letters")
        // With the server stopped, the gift request gets no answer and the home shows its
        // try-again toast.
        stopServer()
        tap(row(list(home), 0).findViewById(IdRes.giftRequestButton))
        until { ShadowToast.getTextOfLatestToast() == "잠시후 다시 이용해 주세요." }
    }

    @Test
    fun aClosedComicHomeHandsTheCrashHandlerBack() {
        // The default handler is saved before the home starts, so the test can check that the same
        // object is in place after destroy.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        login("vk-1001")
        val main = oldMain()
        RenewalEpisodeListActivity.startEpisodeList(main, "spring_letters", "Romance")
        // The activity is built through a controller, not open, so the test can drive pause, stop
        // and destroy itself.
        val home = Robolectric.buildActivity(RenewalEpisodeListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        until { list(home.get()).adapter!!.itemCount > 1 }
        home.pause().stop().destroy()
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler())
    }

    @Test
    fun aLinkToAnEpisodeOpensItOnceTheListIsIn() {
        login("vk-1001")
        val main = oldMain()
        // The home is started with an episode id, and it opens that episode's viewer by itself
        // once its list has loaded.
        val home = open<RenewalEpisodeListActivity>(main) { main.openEpisodeListWithIndexAndCategory(it, "spring_letters", "sl_2", "Romance") }
        until { shadowOf(home).peekNextStartedActivity() != null }
        val viewer = viewerOpened(home)
        assertEquals("spring_letters", viewer.getStringExtra("comic_id"))
        assertEquals("sl_2", viewer.getStringExtra("episode_id"))
    }

    @Test
    fun authorPageShowsTheComicAndTheAuthorsOtherWorks() {
        val home = comicHome("vk-1001", "spring_letters")
        tap(row(list(home), 0).findViewById(IdRes.authorButton))
        // The author button has already started the page, so the starter passed to open does
        // nothing and open only takes that intent.
        val page = open<EpisodeAuthorActivity>(home) { }
        settle()
        val shown = texts(page.window.decorView)
        // The message carries the shown texts, so a failure lists what the page displayed.
        assertTrue(shown.toString(), shown.containsAll(listOf("Letters found in an old post office change a quiet town.", "Moon Bakery")))
        until { texts(page.findViewById(IdRes.fl_tags)).contains("#healing") }
        tap(withText(page.findViewById(IdRes.fl_tags), "#healing")!!)
        // A tag tap starts the search screen with the tag as its search_text.
        val search = shadowOf(page).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("#healing", search.getStringExtra("search_text"))
    }

    private fun freeSeriesHome(key: String): FreePublishEpisodeListActivity {
        login(key)
        val home = open<FreePublishEpisodeListActivity>(oldMain()) { FreePublishEpisodeListActivity.start(it, "open_notebook", "") }
        // The free series list has its own view id, episode_list, and row 0 is again not an
        // episode.
        until { home.findViewById<RecyclerView>(IdRes.episode_list).adapter!!.itemCount > 1 }
        return home
    }

    @Test
    fun freeSeriesHomeOpensItsEpisodeInTheTextViewerWithThePass() {
        val home = freeSeriesHome("vk-1001") // the pay series' pass
        val episodes = home.findViewById<RecyclerView>(IdRes.episode_list)
        assertTrue(texts(row(episodes, 2)).contains("Someone else's handwriting"))
        tap(row(episodes, 2).findViewById(IdRes.episodePrice))
        until { shadowOf(home).peekNextStartedActivity() != null }
        val viewer = viewerOpened(home)
        // A free series episode opens in the horizontal text viewer, not the vertical one.
        assertEquals(RenewalFSHorizontalTextViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("open_notebook", viewer.getStringExtra("comic_id"))
        assertEquals("on_2", viewer.getStringExtra("episode_id"))
    }

    @Test
    fun freeSeriesEpisodeWithoutThePassOffersIt() {
        // This user has no pass, so the tap shows the pass offer, and the test checks that no
        // viewer started.
        val home = freeSeriesHome("vk-1002")
        tap(row(home.findViewById(IdRes.episode_list), 2).findViewById(IdRes.episodePrice))
        val offer = home.getString(StringRes.viewer_fs_pass_message)
        until { shownDialog()?.let { texts(it.window!!.decorView).contains(offer) } == true }
        assertNull(viewerOpened(home))
    }
}
