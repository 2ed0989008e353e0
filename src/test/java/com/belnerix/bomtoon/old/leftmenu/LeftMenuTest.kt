/*
 * Opens the older left menu from RenewMainActivity and checks its header numbers, the
 * point-exchange dialog, its single login fragment after a recreate, the app restart when no main
 * screen exists, and the logged-out menu after logout. openMenu asks the main screen to open the
 * menu and launches the intent it started, so the menu gets the same extras. exchangeDialog taps
 * the points row, waits for a dialog holding the spinner and returns its decor view for finding
 * the dialog's controls. Results are checked on screen and on the server through myInfo.
 */
package com.belnerix.bomtoon.old.leftmenu

import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.google.GoogleLeftMenuLoginFragment
import com.belnerix.bomtoon.lib.leftmenu.LeftMenuActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import com.belnerix.bomtoon.playstore.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The older left menu, opened from the older main screen: the user's coins and points, the point exchange to
 * bronze coins, and the logout that brings the logged-out menu.
 */
@RunWith(RobolectricTestRunner::class)
class LeftMenuTest : LeftMenuStandIn() {

    private fun openMenu(main: RenewMainActivity): LeftMenuActivity {
        main.openLeftMenu() // the main screen's left arrow
        return launch(shadowOf(main).nextStartedActivity)
    }

    private fun exchangeDialog(menu: LeftMenuActivity): View {
        tap(menu, IdRes.point_layout)
        // getLatestDialog can be null or an earlier dialog until the exchange dialog is built, so
        // the poll looks for its spinner.
        until("the exchange dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(IdRes.point_dialog_spinner) != null }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun menuShowsTheUserAndExchangesPoints() {
        val main = oldMain()
        assertTrue(login(main, "reader1003", "pass1003"))
        val menu = openMenu(main)
        // The login fragment is attached even for a logged-in user.
        assertTrue(menu.supportFragmentManager.fragments.any { it is GoogleLeftMenuLoginFragment })
        // The header fills in after the user info arrives, so it is polled.
        until("the user's points") { text(menu, IdRes.point_text) == "4150" }
        assertEquals("120", text(menu, IdRes.all_coin_text))
        assertEquals("reader1003", text(menu, IdRes.name_text))
        assertEquals("스마트 자동충전 이용중", text(menu, IdRes.auto_charge_text)) // the user's smart auto charge

        val dialog = exchangeDialog(menu)
        val spinner = dialog.findViewById<Spinner>(IdRes.point_dialog_spinner)
        spinner.setSelection(spinner.count - 1) // 4,000
        dialog.findViewById<View>(IdRes.point_dialog_exchange).performClick()
        // 4,150 points less the 4,000 exchanged leaves 150, and the 4,000 buy 20 bronze coins.
        until("the points after the exchange") { text(menu, IdRes.point_text) == "150" }
        assertEquals("20", text(menu, IdRes.bronze_coin_text))
        assertEquals("4,000 M exchanged for 20 bronze coins.", ShadowToast.getTextOfLatestToast())
        val info = myInfo("vk-1003")
        assertEquals(150, info.getInt("point"))
        // b_coins comes back as a string, so it is compared as one.
        assertEquals("20", info.getString("b_coins"))
    }

    @Test
    fun pointsAreExchangedFrom3000InStepsOf200() {
        val main = oldMain()
        loggedIn("vk-1003") // 4,150 points
        val menu = openMenu(main)
        until("the user's points") { text(menu, IdRes.point_text) == "4150" }
        val spinner = exchangeDialog(menu).findViewById<Spinner>(IdRes.point_dialog_spinner)
        // Six offers from 3,000 to 4,000 in steps of 200: 3,000, 3,200, 3,400, 3,600, 3,800 and
        // 4,000.
        val offered = (0 until spinner.count).map { spinner.adapter.getItem(it).toString() }
        assertEquals(6, offered.size)
        assertTrue(offered.first(), offered.first().contains("3,000"))
        assertTrue(offered.last(), offered.last().contains("4,000"))
        // Closed before the user changes so the next tap opens a new dialog.
        ShadowDialog.getLatestDialog().dismiss()

        loggedIn("vk-1001") // 40 points: the server's message, no exchange
        tap(menu, IdRes.point_layout)
        until("the server's message") { ShadowDialog.getLatestDialog()?.findViewById<View>(IdRes.message_dialog_text) != null }
        assertEquals("You have 40 M. Points can be exchanged from 3,000 M on.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(IdRes.message_dialog_text).text.toString())
        // The server still holds 40 points, since no exchange took place.
        assertEquals(40, myInfo("vk-1001").getInt("point"))
    }

    @Test
    fun aRecreatedMenuHoldsOneMenu() {
        val main = oldMain()
        loggedIn("vk-1003")
        main.openLeftMenu()
        // recreate destroys and rebuilds the menu, which must not end up with a second login
        // fragment.
        val menu = Robolectric.buildActivity(LeftMenuActivity::class.java, shadowOf(main).nextStartedActivity).setup().recreate().get()
        assertEquals(1, menu.supportFragmentManager.fragments.count { it is GoogleLeftMenuLoginFragment })
    }

    @Test
    fun withoutTheMainScreenTheMenuRestartsTheApp() {
        // Started without the main screen, the menu finishes at once and starts LaunchActivity.
        val menu = launch<LeftMenuActivity>(Intent(app, LeftMenuActivity::class.java))
        assertTrue(menu.isFinishing)
        assertEquals(LaunchActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutBringsTheLoggedOutMenuWhoseRowsAskForLogin() {
        val main = oldMain()
        assertTrue(login(main, "reader1003", "pass1003"))
        val menu = openMenu(main)
        until("the user's points") { text(menu, IdRes.point_text) == "4150" }
        tap(menu, IdRes.logout_text)
        until("the menu closed") { menu.isFinishing }
        // Logout clears the login state before the menu starts itself again.
        assertFalse(AppController.getUserData().isLogin)

        // The intent the closing menu started brings up the logged-out menu.
        val again = launch<LeftMenuActivity>(shadowOf(menu).nextStartedActivity)
        assertTrue(again.findViewById<View>(IdRes.layout_logout).isShown)
        tap(again, IdRes.menu_my_library)
        // A row on the logged-out menu adds the fragment tagged LOGIN and starts no screen.
        assertNotNull(again.supportFragmentManager.findFragmentByTag("LOGIN"))
        assertTrue(shadowOf(again).nextStartedActivity == null)
    }
}
