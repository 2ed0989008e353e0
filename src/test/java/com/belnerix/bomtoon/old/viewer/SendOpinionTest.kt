/*
 * Builds the opinion screen's intent by hand with the comic, episode and cp extras, then presses
 * send three times in order: empty input, 501 characters, and a valid message. The two refused
 * sends are checked through the latest toast while the activity stays open. Only the valid send
 * closes the screen, so the test waits for it to finish before reading the thank-you toast.
 */
package com.belnerix.bomtoon.old.viewer

import android.content.Intent
import android.widget.TextView
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.renewal.viewer.SendOpinionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The message to the author: 1 to 500 characters, sent to the server, which thanks the user. */
@RunWith(RobolectricTestRunner::class)
class SendOpinionTest : ViewerBase() {

    @Test
    fun messageOfOneTo500CharactersReachesTheAuthor() {
        val intent = Intent(app, SendOpinionActivity::class.java).putExtra("comic_id", "spring_letters")
            .putExtra("comic_name", "Spring Letters").putExtra("episode_idx", "1001").putExtra("cp_idx", "7")
        val screen = start(SendOpinionActivity::class.java, intent)
        val input = screen.findViewById<TextView>(IdRes.opinion_input)
        val send = screen.findViewById<TextView>(IdRes.send_button)

        send.performClick()
        assertEquals("Please write your message.", ShadowToast.getTextOfLatestToast())
        // 501 is one over the 500 limit, the shortest length that must be refused.
        input.text = "x".repeat(501)
        send.performClick()
        assertEquals("Your message can be at most 500 characters.", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        input.text = "Thank you for the letters!"
        send.performClick()
        // The answer comes back on another thread, so waitFor keeps running the looper until the
        // activity finishes.
        waitFor { screen.isFinishing }
        assertEquals("Your message was sent to the author.", ShadowToast.getTextOfLatestToast())
    }
}
