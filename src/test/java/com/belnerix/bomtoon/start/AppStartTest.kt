/*
 * Runs the application object and the launch chain under Robolectric, using the server and app
 * that the OnStandIn base class provides. The tests check how domains and tab URLs are derived
 * from the server type and stored preferences, and the store name and the cached device id. They
 * also check what a recreated screen does, how a notification tap or a browser link becomes a
 * callback URL on the main screen, and which service the launcher starts. Several tests change
 * global state such as Globals.serverType and preferences.
 */
package com.belnerix.bomtoon.start

import com.belnerix.bomtoon.OnStandIn
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.provider.Settings
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.SplashActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import com.belnerix.bomtoon.lib.utils.OverviewFinishService
import com.belnerix.bomtoon.playstore.LaunchActivity
import com.belnerix.bomtoon.playstore.PlayStoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The application and the start chain, run as Android starts the app, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : OnStandIn() {
    @Test
    fun domainsAndTabUrlsFollowTheSettingOrTheStoredDomain() {
        assertTrue(app is PlayStoreApplication)
        val base = server.baseUrl()
        // With the default server type, both domains equal the server's base URL, which ends in a
        // slash, so paths are appended to it directly.
        assertEquals(base, app.getDomain())
        assertEquals(base, app.getFlexDomain())
        // Tabs 0 to 4 map to these paths in order; tab 2, for example, gives base + bom/novel.
        assertEquals(listOf("bom/comic", "bom/cartoon", "bom/novel", "play", "my/mypage").map { base + it },
            (0..4).map { app.getTabBaseUrl(it) })
        // Index 5 is past the last tab and is expected to throw.
        assertTrue(runCatching { app.getTabBaseUrl(5) }.isFailure)

        // A production setting reads the stored, encrypted domain; a plain one falls back to the base URL.
        Globals.serverType = Globals.ServerType.PRODUCT
        // Preferences and the cipher are bound to the application before writing, so getDomain can
        // decrypt what is stored here.
        GlobalConfig.setSharedPreferences(app)
        EnDeUtils.init(app)
        GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt("https://stored.example"))
        GlobalConfig.setStringPreferences("pref_flex_domain", "https://plain.example/")
        assertEquals("https://stored.example/", app.getDomain())
        assertEquals("https://stored.example/bom/novel", app.getTabBaseUrl(2))
        assertEquals(base, app.getFlexDomain())
    }

    @Test
    fun storeAndDeviceId() {
        assertEquals("google", app.getStore())
        val id = app.getDeviceId_2()
        // The id is expected to be the Settings.Secure ANDROID_ID value.
        assertEquals(Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID), id)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "other")
        assertEquals("the first id stays cached", id, app.getDeviceId_2())
    }

    @Test
    fun aRecreatedScreenRestartsTheMainScreenButTheSplashDoesNot() {
        val page = Intent(app, WebViewActivity::class.java).putExtra("extra_open_url", server.baseUrl() + "event")
        // create(Bundle()) passes a saved state, as when a screen is recreated. WebViewActivity is
        // then expected to finish and start the main screen instead.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).create(Bundle()).get()
        assertTrue(web.isFinishing)
        assertEquals(RenewMainActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create(Bundle()).get()
        // The splash, given the same saved state, keeps running.
        assertFalse(splash.isFinishing)
    }

    @Test
    fun aNotificationTapOpensItsTargetOnTheMainScreen() {
        val tap = Intent(app, LaunchActivity::class.java)
            .putExtra("extra_action_type", 0)
            .putExtra("extra_push_target", "LIST")
            .putExtra("extra_push_sub_target", "CARTOON")
            .putExtra("extra_push_params", "7")
            .putExtra("extra_push_id", "42")
        // The cast makes a chain that ends on another screen fail with ClassCastException.
        val main = StartApp.runApp(tap) as RenewMainActivity
        // Sub target CARTOON is expected on page 1, while the NOVEL link in the next test lands on
        // page 2.
        assertEquals(1, main.binding.mainViewPager.currentItem)
        // The push extras become the target, subTarget and params query parameters of
        // callback/app-push. The push id does not appear in the URL.
        assertEquals(server.baseUrl() + "callback/app-push?target=LIST&subTarget=CARTOON&params=7", StartApp.loadedUrl(main))
    }

    @Test
    fun aLinkFromTheBrowserOpensItsTargetOnTheMainScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("bomtoon://open?target=LIST&subTarget=NOVEL&params=3"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome")
        // Resolving through the package manager checks the manifest's intent filter for the
        // bomtoon scheme before the app is run.
        val found = app.packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(LaunchActivity::class.java.name, found.name)
        // setClassName makes the intent explicit, so runApp starts exactly the activity resolved
        // above.
        val main = StartApp.runApp(link.setClassName(found.packageName, found.name)) as RenewMainActivity
        assertEquals(2, main.binding.mainViewPager.currentItem)
        assertEquals(server.baseUrl() + "callback/app-deeplink?target=LIST&subTarget=NOVEL&params=3", StartApp.loadedUrl(main))
    }

    @Test
    fun aLinkWithoutExtrasKeepsItsEncodedParams() {
        // params is percent-encoded. The expected URL keeps %26 and %3D as they are instead of
        // splitting them into extra query parameters.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("bomtoon://open?target=LIST&subTarget=NOVEL&params=3%26week%3D2"))
            .setClass(app, LaunchActivity::class.java)
        // Unlike the previous test, this intent carries no browsable category and no extras.
        val main = StartApp.runApp(link) as RenewMainActivity
        assertEquals(server.baseUrl() + "callback/app-deeplink?target=LIST&subTarget=NOVEL&params=3%26week%3D2", StartApp.loadedUrl(main))
    }

    @Test
    fun theLauncherStartsTheCookieServiceWhichStopsWhenTheTaskIsSwipedAway() {
        // setup() runs the activity through create, start and resume. During these steps the
        // launcher is expected to start OverviewFinishService.
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val intent = shadowOf(app).nextStartedService
        assertEquals(OverviewFinishService::class.java.name, intent.component!!.className)
        // Confirms the service is declared in the manifest, because a recorded start does not
        // prove the intent resolves.
        assertTrue(app.packageManager.queryIntentServices(intent, 0).isNotEmpty())
        val service = Robolectric.buildService(OverviewFinishService::class.java, intent).create().startCommand(0, 1).get()
        // Called directly, as when the task is swiped out of recents; the service should then stop
        // itself.
        service.onTaskRemoved(intent)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
