package com.belnerix.bomtoon.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.dialog.PushFragmentDialog
import com.belnerix.bomtoon.playstore.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Push consent on the main screen: the consent dialog of the first start, and the push key,
 * agreements and logout that the pages hand to the app, sent to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PushConsentTest : OnStandIn() {
    @Before
    fun setUp() {
        // The token that Firebase gives the device (the stand-in issues none).
        GlobalConfig.setStringPreferences("registration_id", "fcm-token-1")
    }

    private fun consentDialog(main: RenewMainActivity) = main.supportFragmentManager.findFragmentByTag("pushDialog") as PushFragmentDialog?

    @Test
    fun theFirstStartAsksForConsentAndThePageSendsItWithThePushKey() {
        val main = StartApp.runApp(Intent(app, LaunchActivity::class.java)) as RenewMainActivity
        consentDialog(main)!!.binding.llPushAgreeBtn.performClick()
        idle()
        assertNull(consentDialog(main))
        // The page hands the signed-in user's access token to the app, which sends the key and the consent.
        bridge(main).jsRequestPushKey("user-7")
        assertTrue(StartApp.idleUntil { !GlobalConfig.getBooleanPreferences("PREF_SEND_PUSH_DATA", true) })
        assertEquals("fcm-token-1", server.pushKey("user-7", app.getDeviceId_2()))
        assertEquals("true", server.pushAgreement("user-7", app.getDeviceId_2())["isAgreePush"])

        // The page's logout deletes the device's push key and signs the user out.
        UserInfo.setUserId(7, app)
        bridge(main).jsDeletePush("user-7")
        assertTrue(StartApp.idleUntil { UserInfo.getUserId(app) == 0 })
        assertNull(server.pushKey("user-7", app.getDeviceId_2()))
    }

    @Test
    fun consentWithNotificationsOffGoesThroughTheSettingsAndARefusalIsSentToo() {
        GlobalConfig.setBooleanPreferences("pref_show_push_banner", true)
        val main = startMain()
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        consentDialog(main)!!.binding.llPushAgreeBtn.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.action)
        assertEquals(app.packageName, settings.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // Notifications still off: the consent waits; allowed in the settings: it is agreed.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("", GlobalConfig.getStringPreferences("pref_is_agree_push", ""))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("true", GlobalConfig.getStringPreferences("pref_is_agree_push", ""))
        assertNull(consentDialog(main))

        // A refusal is sent as well.
        GlobalConfig.setBooleanPreferences("pref_show_push_banner", true)
        val again = startMain()
        consentDialog(again)!!.binding.llPushDisagreeBtn.performClick()
        idle()
        bridge(again).jsRequestPushKey("user-8")
        assertTrue(StartApp.idleUntil { server.pushAgreement("user-8", app.getDeviceId_2())["isAgreePush"] == "false" })
    }
}
