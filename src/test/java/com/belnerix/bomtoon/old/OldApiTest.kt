/*
 * Points the app at a fresh BackendStub and marks a user as logged in by passing a login answer to
 * updateLoginInfo. It then refreshes the user's info until the coins read 250. Next it queues two
 * FormRequests on AppController's Volley queue, with one ApiRequest serving as both listener and
 * error listener, so each answer is stored under its HTTP status, and it starts AccountApi's
 * version check. waitFor pumps the main looper until all three answers are in, then the parsed
 * UserInfoVO, the 404 and the version check's request code and result are asserted.
 */
package com.belnerix.bomtoon.old

import android.os.Looper
import com.android.volley.Request
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.network.request.ApiRequest
import com.belnerix.bomtoon.lib.network.request.FormRequest
import com.belnerix.bomtoon.lib.util.AccountApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * The older API's request and parse path on the stand-in server: the user's info, the version check and an error.
 */
@RunWith(RobolectricTestRunner::class)
class OldApiTest {

    @Test
    fun userInfoVersionCheckAndAnErrorAnswer() {
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            // The login answer only needs result and auth_key here. The same auth_key is sent
            // again in getMyInfoUrl's request below.
            AppController.getUserData().updateLoginInfo(JSONObject("{\"result\":true,\"auth_key\":\"vk-1001\"}"))
            AppController.getInstance().refreshUserInfo()
            waitFor { AppController.getUserData().coin == 250 }

            val answers = mutableMapOf<Int, JSONObject?>()
            // Because one listener gets both requests, the status key is what tells the 200 answer
            // apart from the 404.
            val api = ApiRequest().apply { setListner { status, json -> answers[status] = json } }
            val queue = AppController.getInstance()
            queue.addToRequestQueue(FormRequest(Request.Method.POST, OldGlobals.getInstance().getMyInfoUrl(), mapOf("auth_key" to "vk-1001"), api, api))
            // This path is not served, so this request shows how an error status reaches the
            // listener.
            queue.addToRequestQueue(FormRequest(Request.Method.POST, OldGlobals.apiUrl() + "/no/such/path", mapOf(), api, api))
            var check: Pair<Int, JSONObject?>? = null
            AccountApi().requestVersionCheck { _, code, json -> check = code to json }
            // The three answers arrive asynchronously and in any order. Waiting for all of them at
            // once keeps the assertions from running before the last callback.
            waitFor { answers.size == 2 && check != null }

            val info = JsonParser.fromJson(answers[200]!!.getJSONObject("info").toString(), UserInfoVO::class.java)
            assertEquals(250, info.coins)
            assertTrue(answers.containsKey(404))
            // The 404 is recorded under its status, but with null in place of a JSON body.
            assertNull(answers[404])
            assertEquals(AccountApi.REQUEST_VERSION_CHECK, check!!.first)
            assertFalse(check!!.second!!.getBoolean("result")) // 3.0.2 is the latest version
        } finally {
            server.stop()
        }
    }

    /**
     * Polls for up to 5 seconds. Each round runs the pending main-looper tasks, where Volley
     * delivers its responses, then sleeps 20 ms so the network threads can progress. The final
     * assertion turns a timeout into a failure instead of letting it pass silently.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
