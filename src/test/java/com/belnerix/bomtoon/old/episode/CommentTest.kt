/*
 * Tests that drive the comment screen under Robolectric against the server that form() posts to.
 * Each test first seeds comments through the comment/regist API, then logs a user in, then opens
 * the screen from the older main screen, so the screen opens as that user. It then waits with
 * until for the list's adapter to fill, and compares what the rows show with what comment/list
 * returns for the same comic. contents lays out every row through row before reading it, because a
 * RecyclerView only has views for rows that have been laid out.
 */
package com.belnerix.bomtoon.old.episode

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsKeyBoard
import com.belnerix.bomtoon.lib.renewal.episode.EpisodeCommentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The comments of a comic, as its home opens them, on the stand-in server's comments. */
@RunWith(RobolectricTestRunner::class)
class CommentTest : OnOldScreens() {

    /**
     * open runs the starter on the older main screen, checks that the intent it started targets
     * EpisodeCommentActivity, and builds that activity through setup with the intent.
     */
    private fun openComments(): EpisodeCommentActivity =
        open(oldMain()) { EpisodeCommentActivity.start(it, "spring_letters", "", "Spring Letters", "comic") }

    private fun list(a: EpisodeCommentActivity) = a.findViewById<RecyclerView>(R.id.comment_recycler)

    /**
     * Each position is scrolled to and laid out by row before its comment_content text is read.
     * texts returns nothing for a hidden view, so flatten gives one entry per row whose content is
     * visible, and the result can be shorter than itemCount.
     */
    private fun contents(a: EpisodeCommentActivity) =
        (0 until list(a).adapter!!.itemCount).map { texts(row(list(a), it).findViewById(R.id.comment_content)) }.flatten()

    /**
     * Asks the server for the comic's comments sorted by "recent" and keeps only each comment's
     * content, in the server's order.
     */
    private fun serverContents() = form("comment/list", "comic_id" to "spring_letters", "sort" to "recent")
        .getJSONObject("data").getJSONArray("comments").let { c -> (0 until c.length()).map { c.getJSONObject(it).getString("content") } }

    @Test
    fun commentsShowAndTheUserWritesLikesAndRemovesOne() {
        // Another user posts an emoticon-only comment (image "1_10", no content). It becomes the
        // fourth row, whose text is empty and whose emoticon is checked below.
        form("comment/regist", "auth_key" to "vk-1002", "comic_id" to "spring_letters", "image" to "1_10")
        login("vk-1001")
        val screen = openComments()
        // Four rows: the three comments the server already held plus the one seeded above.
        until { list(screen).adapter!!.itemCount == 4 }
        assertEquals(listOf("Came for the letters, stayed for the town.", "The post office art is lovely.", "Who sent the stamp?!", ""),
            contents(screen)) // most liked first
        val emoticon = row(list(screen), 3).findViewById<ImageView>(R.id.comment_emoticon)
        // The emoticon's URL is the server's base URL joined with the image id, and glideModel
        // reads it from the request Glide was given.
        assertEquals(server.baseUrl() + "images/emoticon_1_10.png", glideModel(emoticon))

        tap(row(list(screen), 0).findViewById(R.id.comment_like))
        // The like count on the top row becomes "10" only after the list has loaded again.
        until { texts(row(list(screen), 0).findViewById(R.id.comment_like)) == listOf("10") } // the list again, with the like
        // Under sort "good", the first comment on the server now carries the new like.
        assertEquals("10", form("comment/list", "comic_id" to "spring_letters", "sort" to "good").getJSONObject("data")
            .getJSONArray("comments").getJSONObject(0).getString("good"))

        val keyboard = screen.findViewById<CustomEmoticonsKeyBoard>(R.id.emoticon_keyboard)
        until { keyboard.emoticonsFuncView.adapter != null } // the send button works once the emoticons are in
        keyboard.etChat.setText("A town worth writing to.")
        tap(keyboard.btnSend)
        // A comment that was just sent shows at the top of the list.
        until { contents(screen).firstOrNull() == "A town worth writing to." }
        assertEquals("A town worth writing to.", serverContents()[0])

        val mine = row(list(screen), 0)
        // A row the user wrote hides its report button and offers delete instead.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.comment_report).visibility)
        tap(mine.findViewById(R.id.comment_delete))
        until { !contents(screen).contains("A town worth writing to.") }
        assertFalse(serverContents().contains("A town worth writing to."))
    }

    @Test
    fun commentsComeFiftyAPageAndSortByDate() {
        for (n in 1..50) form("comment/regist", "auth_key" to "vk-1002", "comic_id" to "spring_letters", "content" to "Reply $n")
        login("vk-1001")
        val screen = openComments()
        until { list(screen).adapter!!.itemCount >= 50 } // the server gives 50 a page
        list(screen).apply { // a phone-sized list scrolled to the end of the first page
            // A 600-pixel-high list is short enough that scrolling reaches its end, which asks for
            // the next page.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 600)
            scrollBy(0, 100000)
        }
        // 53 = the first page's 50 plus the 3 that come on the second page.
        until { list(screen).adapter!!.itemCount == 53 }

        tap(screen.findViewById(R.id.radio_recent))
        // After switching to recent order, the newest two seeded comments lead.
        until { contents(screen).take(2) == listOf("Reply 50", "Reply 49") }
    }

    /** What Glide was asked to load into the view. */
    private fun glideModel(view: ImageView): Any? {
        // Glide keeps its request on the view under this tag, and the request's private "model"
        // field is read by reflection. If no request is tagged, the call fails.
        val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }
}
