/*
 * Logs reader 1001 in through OldScreens, then sends a push registration and a purchase check
 * through one AccountApi listener that stores each JSON answer under its request code. Once both
 * answers are back, a user-info request through the same listener shows the coin balance at 350.
 */
package com.belnerix.bomtoon.old.base

import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp.Companion.idleUntil
import com.belnerix.bomtoon.lib.util.AccountApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * AccountApi's push registration and purchase check on the stand-in server, answered to the caller by request code;
 * the checked purchase shows in the user's info.
 */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest : OnStandIn() {


    @Test
    fun pushRegistrationAndAPurchaseCheckThatCreditsTheCoins() {
        OldScreens.loginReader()
        val answers = mutableMapOf<Int, JSONObject?>()
        val api = AccountApi()
        val listener = AccountApi.ApiResponseListener { _, code, json -> answers[code] = json }
        api.sendRegistration(listener, "1001", "reg-1", "3.0.2")
        // The purchase token comes from storeToken for the same product id, coin_100, that is
        // passed just before it.
        api.requestTransactionCheck(listener, "dev-1", "1001", "GPA.0000-0000-0000-1", 1, "coin_100", storeToken("coin_100"))
        assertTrue(idleUntil { answers.size == 2 })
        // Registration's result is compared as the string "1", while the purchase check's result
        // is read as a boolean.
        assertEquals("1", answers[AccountApi.REQUEST_REGISTRATION]!!.getString("result"))
        assertTrue(answers[AccountApi.REQUEST_TRANSACTION_CHECK]!!.getBoolean("result"))

        api.requestUserInfo(listener)
        assertTrue(idleUntil { answers.containsKey(AccountApi.REQUEST_USER_INFO) })
        // The balance reads 350 after the coin_100 purchase check has been answered.
        assertEquals(350, answers[AccountApi.REQUEST_USER_INFO]!!.getJSONObject("info").getInt("coins"))
    }
}
