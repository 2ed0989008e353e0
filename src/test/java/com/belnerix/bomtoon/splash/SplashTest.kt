package com.belnerix.bomtoon.splash

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.SplashActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.BackendStub

/**
 * The splash screen as LaunchActivity starts it, on the backend stand-in: the permission panel, the
 * domain list, the localized texts and the version check.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest : OnStandIn() {
    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().get()

    /** The dialog that the splash shows, once it shows one (or null when it starts the next screen). */
    private fun awaitDialog(splash: SplashActivity): AlertDialog? {
        StartApp.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true || shadowOf(splash).peekNextStartedActivity() != null }
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    }

    private fun tap(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        idle()
    }

    private fun installedVersion(name: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = name
    }

    @Test
    fun theFirstStartShowsThePermissionPanelWhoseConfirmGoesOnToTheMainScreen() {
        val splash = startSplash()
        val panel = splash.findViewById<View>(R.id.layout_permission_info)
        assertTrue(panel.isShown)
        val next = StartApp.waitForNextActivity(splash)
        assertFalse(panel.isShown)
        assertTrue(shadowOf(splash).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        assertEquals(RenewMainActivity::class.java.name, next?.component?.className)
        assertTrue("the main screen will ask for push consent", GlobalConfig.getBooleanPreferences("pref_show_push_banner", false))
        assertFalse("later starts skip the panel", startSplash().findViewById<View>(R.id.layout_permission_info).isShown)
    }

    @Test
    fun anOlderAppIsOfferedTheUpdateCancelableOrForcedAsTheServerSays() {
        GlobalConfig.setBooleanPreferences("pref_permission_info_confirm", true)
        // 3.0.1 is older than the latest version but not below the minimum: the update may be passed.
        installedVersion("3.0.1")
        var splash = startSplash()
        var dialog = awaitDialog(splash)!!
        assertEquals("A new version of the app is ready.", shadowOf(dialog).message)
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        tap(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(RenewMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // Below the minimum version only the update is offered; it opens the store's address.
        installedVersion("2.9.9")
        splash = startSplash()
        dialog = awaitDialog(splash)!!
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        tap(dialog, DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.belnerix.bomtoon.playstore", store.dataString)
        assertTrue(splash.isFinishing)

        // A version check that fails tells so and goes on to the main screen.
        installedVersion("")
        splash = startSplash()
        dialog = awaitDialog(splash)!!
        assertEquals("Could not check the app version.", shadowOf(dialog).message)
        tap(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(RenewMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDomainListIsStoredEncryptedAndGivesTheMainScreenItsTabs() {
        GlobalConfig.setBooleanPreferences("pref_permission_info_confirm", true)
        // In production the domain list names the service's domain: here another stand-in.
        val listed = BackendStub.start(0)
        Globals.serverType = Globals.ServerType.PRODUCT
        Globals.domain_list_base_url = listed.baseUrl()
        val next = StartApp.waitForNextActivity(startSplash())!!
        EnDeUtils.init(app)
        val stored = GlobalConfig.getStringPreferences("pref_service_domain", "")
        assertFalse(stored.contains("127.0.0.1"))
        assertEquals(listed.baseUrl(), EnDeUtils.decrypt(stored))
        val main = startMain(next)
        assertEquals(listed.baseUrl() + "bom/novel", StartApp.loadedUrl(main, 2))

        // Without the domain list the built-in domain is stored, and the start goes on.
        listed.stop()
        GlobalConfig.removeSharedPreferences("pref_service_domain")
        assertEquals(RenewMainActivity::class.java.name, StartApp.waitForNextActivity(startSplash())?.component?.className)
        assertEquals(server.baseUrl(), EnDeUtils.decrypt(GlobalConfig.getStringPreferences("pref_service_domain", "")))
    }
}
