/*
 * Opens the alarm box, coupon box and gift box on a logged-in user and checks them against what
 * the server holds, read back through myInfo. The alarm box is started through
 * BoxListActivity.startBox from a bare activity; its RecyclerView is put into the empty layout
 * once the first page loads, and scrolling to the end loads the next page. The coupon test submits
 * code and pin pairs and compares the server's coin count. The gift tests tap a row's receive
 * button and follow the row label, the page started or the toast. giftBox with null clears
 * AppController.userData to get an answer without gifts.
 */
package com.belnerix.bomtoon.old.leftmenu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.Globals
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.leftmenu.BoxListActivity
import com.belnerix.bomtoon.lib.leftmenu.CouponActivity
import com.belnerix.bomtoon.lib.leftmenu.GiftListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The left menu's boxes: the alarm box with its pages, the coupon box and the gift box, on the server's data.
 */
@RunWith(RobolectricTestRunner::class)
class BoxesTest : LeftMenuStandIn() {

    /**
     * The row must already be bound, so callers scroll and idle first or the !! fails.
     */
    private fun rowText(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun alarmBoxPagesThroughTheAlarms() {
        loggedIn("vk-1001")
        // A plain activity is only the context startBox starts from, so the intent it starts can
        // be captured.
        val menu = Robolectric.buildActivity(Activity::class.java).setup().get()
        BoxListActivity.startBox(menu, "alram", "Alarms") // the menu's alarm icon
        val box = launch<BoxListActivity>(shadowOf(menu).nextStartedActivity)
        assertEquals("Alarms", text(box, IdRes.categoryTitleView))
        val holder = box.findViewById<ViewGroup>(IdRes.emptyLayout)
        // The list is added as the first child of the empty layout once the first page arrives, so
        // both conditions are polled.
        until("the first page") { holder.isShown && holder.getChildAt(0) is RecyclerView }
        val list = holder.getChildAt(0) as RecyclerView
        idle()
        assertEquals("Spring Letters episode 42 is out", rowText(list, 0, IdRes.message_title))

        // Scrolling to the last row asks for the next page; with it the adapter holds 12 rows.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        until("the second page") { list.adapter!!.itemCount == 12 }
        idle()
        // Row 11, the last of the second page, is bound only after scrolling to it.
        list.scrollToPosition(11)
        idle()
        assertEquals("A Map of Small Things episode 51 is out", rowText(list, 11, IdRes.message_title))
    }

    @Test
    fun couponAddsItsCoinsOnceAndAWrongPinIsRefused() {
        loggedIn("vk-1001") // 250 coins
        val coupon = launch<CouponActivity>(Intent(app, CouponActivity::class.java))
        settle() // the captcha
        fun submit(code: String, pin: String) {
            coupon.findViewById<EditText>(IdRes.couponCodeInput).setText(code)
            coupon.findViewById<EditText>(IdRes.couponPinInput).setText(pin)
            tap(coupon, IdRes.submitButton)
        }
        // A wrong pin: once the answer settles the coins are still 250.
        submit("SPRING-2027", "9999")
        settle()
        assertEquals(250, myInfo("vk-1001").getInt("coins"))

        submit("SPRING-2027", "1234")
        // The right pin adds 30 coins, from 250 to 280.
        until("the coupon's coins") { myInfo("vk-1001").getInt("coins") == 280 }

        tap(coupon, IdRes.checkButton) // a new captcha, then the same coupon again
        settle()
        submit("SPRING-2027", "1234")
        settle()
        // Using the same coupon a second time changes nothing, so the coins stay at 280.
        assertEquals(280, myInfo("vk-1001").getInt("coins"))
    }

    private fun giftBox(authKey: String?): GiftListActivity {
        // Null clears the user, so the gift list is asked for without one.
        if (authKey == null) AppController.userData = null else loggedIn(authKey)
        return launch(Intent(app, GiftListActivity::class.java))
    }

    private fun gifts(box: GiftListActivity) = box.findViewById<RecyclerView>(IdRes.giftRecyclerView)

    private fun receive(box: GiftListActivity, position: Int) {
        // The row must be laid out before its receive button can be found.
        gifts(box).scrollToPosition(position)
        idle()
        gifts(box).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(IdRes.gift_receive_button).performClick()
    }

    @Test
    fun giftIsReceived() {
        val box = giftBox("vk-1001")
        // Four gifts: one to receive at 0, one already received at 1, one that is refused at 2 and
        // an adult one at 3.
        until("the gifts") { gifts(box).adapter?.itemCount == 4 }
        idle()
        assertEquals("Spring Letters rental ticket", rowText(gifts(box), 0, IdRes.gift_title))
        assertEquals("Received", rowText(gifts(box), 1, IdRes.gift_receive_button))
        receive(box, 0)
        until("the gift received") { rowText(gifts(box), 0, IdRes.gift_receive_button) == "Received" }
        // Receiving lowers the server's my_present_cnt from 3 to 2.
        assertEquals(2, myInfo("vk-1001").getInt("my_present_cnt"))
    }

    @Test
    fun adultGiftAsksForVerificationExpiredIsRefusedAndNoAnswerShowsTheEmptyBox() {
        val box = giftBox("vk-1001")
        until("the gifts") { gifts(box).adapter?.itemCount == 4 }
        receive(box, 3)
        // peek leaves the started page queued so the next line can take it and read its url.
        until("the verification page") { shadowOf(box).peekNextStartedActivity() != null }
        assertEquals(Globals.getInstance().adultIndexMobileUrl(), shadowOf(box).nextStartedActivity.getStringExtra("url"))

        receive(box, 2)
        until("the refusal") { ShadowToast.getTextOfLatestToast() == "잠시후 다시 시도 해 주세요." }
        // The refused gift is not received, so my_present_cnt stays at the 3 the user starts with.
        assertEquals(3, myInfo("vk-1001").getInt("my_present_cnt"))

        val empty = giftBox(null) // an answer without gifts (no user)
        until("the empty box") { empty.findViewById<View>(IdRes.emptyLayout).isShown }
        idle()
        // With no gifts the list is GONE and the empty layout is shown.
        assertTrue(gifts(empty).visibility == View.GONE)
    }
}
