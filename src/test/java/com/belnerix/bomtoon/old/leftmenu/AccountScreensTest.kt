/*
 * Drives the find-id, password-change and one-on-one question screens under Robolectric against
 * the server, checking what each screen shows or starts. foundIds launches the find-id screen,
 * taps phone authentication, checks the page it starts, then feeds back a result: RESULT_OK when a
 * key is given, RESULT_CANCELED when it is null. passwordChange fills the three password fields
 * and submits. Tests then read the outcome from the latest toast or alert dialog, from
 * AppPreferences, or from whether the screen is finishing. The logged-in user lives in
 * AppController and AppPreferences, so tests set it before launching a screen.
 */
package com.belnerix.bomtoon.old.leftmenu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerix.bomtoon.lib.Globals
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.leftmenu.FindIdActivity
import com.belnerix.bomtoon.lib.leftmenu.OneOnOneQuestionActivity
import com.belnerix.bomtoon.lib.leftmenu.PassWordChangeActivity
import com.belnerix.bomtoon.lib.leftmenu.QuestionRegisterActivity
import com.belnerix.bomtoon.lib.preference.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The account screens of the left menu: the ids found by a phone authentication, the password change (from the
 * settings) and the one-on-one question form.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : LeftMenuStandIn() {

    /** The find-id screen after the phone authentication page gave back [key] (or was left, with null). */
    private fun foundIds(key: String?): FindIdActivity {
        val screen = launch<FindIdActivity>(Intent(app, FindIdActivity::class.java))
        tap(screen, IdRes.phoneAuthButton)
        // nextStartedActivityForResult takes the page off the shadow's queue, so it is read once
        // here and its intent is reused for the result.
        val page = shadowOf(screen).nextStartedActivityForResult
        assertEquals(1012, page.requestCode)
        assertEquals(Globals.getInstance().adultAuthFindIdUrl(), page.intent.getStringExtra("url"))
        // The find_id_key extra is put either way, holding null when the page was left; only the
        // result code tells the screen whether to search.
        shadowOf(screen).receiveResult(page.intent, if (key == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            Intent().putExtra("find_id_key", key))
        return screen
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun phoneAuthenticationListsTheFoundIds() {
        val screen = foundIds("fk-1001")
        // The id list appears only after the server answers for the key, so the test polls instead
        // of asserting at once.
        until("the id list") { shown(screen, IdRes.idListLayout) }
        val list = screen.findViewById<RecyclerView>(IdRes.idListRecycler)
        // Lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition returns null
        // for a row not yet bound, which would fail the !! below.
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("rea*****01", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(IdRes.find_id_text).text.toString())
    }

    @Test
    fun noIdFoundShowsItsPanelAndALeftPageTheSearch() {
        val none = foundIds("fk-none")
        until("the no-result panel") { shown(none, IdRes.noResultLayout) }
        assertFalse(shown(none, IdRes.idListLayout))

        // A cancelled page leaves the search form up with neither the list nor the no-result panel
        // shown.
        val left = foundIds(null)
        assertTrue(shown(left, IdRes.findIdLayout))
        assertFalse(shown(left, IdRes.noResultLayout))
    }

    private fun passwordChange(current: String, new: String, confirm: String): PassWordChangeActivity {
        val screen = launch<PassWordChangeActivity>(Intent(app, PassWordChangeActivity::class.java)) // the settings' row
        screen.findViewById<EditText>(IdRes.current_password).setText(current)
        screen.findViewById<EditText>(IdRes.new_password).setText(new)
        screen.findViewById<EditText>(IdRes.confirm_password).setText(confirm)
        // A value the screen itself refuses shows an alert dialog at once, while an accepted one
        // is answered later, so callers either read the latest dialog or poll.
        tap(screen, IdRes.submit_button)
        return screen
    }

    @Test
    fun passwordIsChangedAndTheNewOneLogsIn() {
        // The older main screen gives login a BaseActivity to run on.
        val main = oldMain()
        assertTrue(login(main, "reader1001", "pass1001"))
        val screen = passwordChange("pass1001", "spring2027", "spring2027")
        // The screen finishes only once the change is accepted, so finishing marks success.
        until("the change") { screen.isFinishing }
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast())
        // Both the stored password and the auto-login key are replaced after the change, so a
        // later automatic login uses the new values.
        assertEquals("spring2027", AppPreferences.getInstance().getString("user_password", ""))
        assertEquals("alk-1001-1", AppPreferences.getInstance().getString("auto_login_key", ""))

        // The old password is now refused by the server.
        assertFalse(login(main, "reader1001", "pass1001"))
        assertTrue(login(main, "reader1001", "spring2027"))
    }

    @Test
    fun passwordRule() {
        loggedIn("vk-1001")
        val rule = "영문, 숫자, 특수문자 중 2개 이상 조합으로 8~20자 이내로 입력해주십시오."
        // Each refused value breaks the rule in the dialog: 7 characters, letters only, digits
        // only, and 21 characters; the value doubles as the assertion message so a failure names
        // it.
        for (refused in listOf("sprin27", "springtime", "20272027", "spring2027spring20271")) {
            passwordChange("pass1001", refused, refused)
            assertEquals(refused, rule, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        // The new password meets the rule but its confirmation differs, so the mismatch dialog is
        // shown instead of the rule dialog.
        passwordChange("pass1001", "spring2027", "spring2028")
        assertEquals("비밀번호가 일치하지 않습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        passwordChange("pass1001", "pass1001", "pass1001") // the app's rule holds, the server refuses
        // The server's refusal comes as a dialog only after its answer, so it is polled.
        until("the server's refusal") {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "The new password is the current one."
        }
        // Checks the upper bound is inclusive: 20 characters pass where the 21 above were refused.
        val longest = passwordChange("pass1001", "spring2027spring2027", "spring2027spring2027") // 20 characters
        until("the change") { longest.isFinishing }
    }

    @Test
    fun questionListOpensTheQuestionForm() {
        val list = launch<OneOnOneQuestionActivity>(Intent(app, OneOnOneQuestionActivity::class.java))
        val questions = list.findViewById<RecyclerView>(IdRes.question_list)
        idle()
        assertEquals(4, questions.adapter!!.itemCount) // three questions and the register row
        // The register button sits in the last row, position 3, after the three questions.
        questions.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(IdRes.question_register_button).performClick()
        // The form is started for a result; the test checks only its request code and its target
        // class.
        val form = shadowOf(list).nextStartedActivityForResult
        assertEquals(1102, form.requestCode)
        assertEquals(QuestionRegisterActivity::class.java.name, form.intent.component!!.className)

        // Launching from the captured intent gives the form the extras the list put.
        val register = launch<QuestionRegisterActivity>(form.intent)
        tap(register, IdRes.register_button)
        // The toast is checked right after the tap, with no polling.
        assertEquals("등록되었습니다.", ShadowToast.getTextOfLatestToast())
    }
}
