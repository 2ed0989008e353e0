/*
 * Builds the comment keyboard by hand in a plain Activity, with one page set for each emoticon set
 * in the server's answer. It then opens the emoticon panel, checks the page count and the dots,
 * moves to the second page, taps an emoticon, and taps a set's tab. The sets are fetched through
 * EmoticonApi from a local BackendStub. idleUntil keeps running the main looper while that
 * asynchronous work and the layout finish.
 */
package com.belnerix.bomtoon.old

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.ColorRes
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonPageSetEntity
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsAdapter
import com.belnerix.bomtoon.lib.newcommon.emoticon.CustomEmoticonsKeyBoard
import com.belnerix.bomtoon.lib.newcommon.emoticon.EmoticonViewHolderFactory
import com.belnerix.bomtoon.lib.newcommon.emoticon.api.EmoticonApi
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonImageVO
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonSetResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sj.keyboard.adpater.EmoticonsAdapter
import sj.keyboard.interfaces.EmoticonDisplayListener
import stubserver.BackendStub

/**
 * The comment keyboard as its screen sets it up (the server's sets, 2 x 4 pages, a tab per set): the emoticon button
 * opens the panel, the dots follow the pages, a tab goes to its set, and a tapped emoticon reaches the caller.
 */
@RunWith(RobolectricTestRunner::class)
class EmoticonKeyboardTest {

    @Test
    fun pickedEmoticonReachesTheCaller() {
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            var answer: JSONObject? = null
            // The callback runs later, and answer stays null until it does.
            EmoticonApi().requestEmoticons { _, json -> answer = json }
            idleUntil { answer != null }
            val sets = JsonParser.fromJson(answer.toString(), EmoticonSetResponse::class.java)

            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The theme is set before the keyboard is created, so its views are built with an
            // AppCompat theme.
            activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            val keyboard = CustomEmoticonsKeyBoard(activity, null)
            // A fixed 1080 by 1920 size gives the views real dimensions to lay out.
            activity.setContentView(keyboard, ViewGroup.LayoutParams(1080, 1920))
            keyboard.setActivity(activity)
            val picked = mutableListOf<EmoticonImageVO>()
            val adapter = CustomEmoticonsAdapter()
            // Primary sets come first, so the pages and the tabs are ordered primary sets first,
            // then secondary.
            for (set in sets.primarySets + sets.secondarySets) {
                // Two rows of four give eight emoticons per page.
                adapter.addPageSet(CustomEmoticonPageSetEntity.Builder<Any>().setRow(2).setColumn(4)
                    .setEmoticonList(ArrayList<Any>(set.emoticons))
                    .setPageViewListener(EmoticonViewHolderFactory.create(object : EmoticonDisplayListener<Any> {
                        override fun onBindView(position: Int, parent: ViewGroup, holder: EmoticonsAdapter.ViewHolder, t: Any, isDelBtn: Boolean) {
                            val image = t as EmoticonImageVO
                            // A tap both records the emoticon for the test and shows its preview
                            // under the key emoticonIdx_idx, which is checked below as the root
                            // view's tag.
                            holder.rootView.setOnClickListener {
                                picked += image
                                keyboard.showEmoticonPreview(keyboard.rootView, image.fullUrl, image.emoticonIdx + "_" + image.idx)
                            }
                        }
                    }))
                    .setOnIconUrl(set.tabIcon.onFullUrl).setOffIconUrl(set.tabIcon.offFullUrl).build())
            }
            keyboard.setAdapter(adapter)

            keyboard.findViewById<View>(IdRes.iv_emoticon).performClick()
            idleUntil { keyboard.isFuncLayoutShown }
            val pager = keyboard.emoticonsFuncView
            assertEquals(3, pager.adapter!!.count) // 10 emoticons in two pages, 4 in one
            val dots = keyboard.emoticonsIndicatorView
            // The first set has two pages, so two dots are visible.
            assertEquals(2, (0 until dots.childCount).count { dots.getChildAt(it).visibility == View.VISIBLE })

            // Page 1 is the first set's second page, which holds the last 2 of its 10 emoticons.
            pager.currentItem = 1
            // Waiting for three attached pages makes sure that page 1's view exists.
            idleUntil { pager.childCount == 3 }
            // The page is picked by its item count of 2, not by child position, because child
            // order need not follow page order.
            val page = (0 until pager.childCount).map { pager.getChildAt(it) as GridView }.first { it.adapter.count == 2 }
            // The GridView creates item views only after layout, and populateItems builds them so
            // that child 1 exists.
            page.layout(0, 0, 1080, 400)
            shadowOf(page).populateItems()
            page.getChildAt(1).performClick()
            assertEquals(listOf("1_10"), picked.map { it.emoticonIdx + "_" + it.idx })
            assertEquals("1_10", keyboard.rootView.tag)
            assertEquals(View.VISIBLE, keyboard.layoutPreviewEmoticon.visibility)
            // The send button's tag holds its color, which must be the active color once an
            // emoticon is picked.
            assertEquals(activity.resources.getColor(ColorRes.send_active), keyboard.btnSend.tag)

            val tabs = keyboard.emoticonsToolBarView.getChildAt(0) as LinearLayout
            // Tab 1 is the second set, whose page comes after the first set's two pages, so it is
            // pager item 2.
            tabs.getChildAt(1).performClick()
            assertEquals(2, pager.currentItem)
            assertTrue(tabs.getChildAt(1).isSelected)
        } finally {
            server.stop()
        }
    }

    /**
     * Polls for up to 5 seconds of wall time, running the main looper and sleeping 20 ms between
     * checks, because the server answers on another thread. The final assert fails the test if the
     * condition never holds.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
