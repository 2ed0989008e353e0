package com.belnerix.bomtoon.old

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.IdRes
import com.belnerix.bomtoon.lib.SplashActivity
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity
import com.belnerix.bomtoon.lib.preference.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older splash on a fresh install: its permission panel asks for the storage permissions through the system's
 * request (TedPermission), then for notifications; allowed, the version check on the stand-in server finds the app
 * up to date and the splash goes on to the older main screen. A denial ends the splash.
 */
@RunWith(RobolectricTestRunner::class)
class OldSplashTest : OnStandIn() {
    private val media = listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    private fun splash(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().get()
        assertTrue(activity.findViewById<View>(IdRes.permission_layout).isShown)
        return activity
    }

    @Test
    fun permissionPanelAsksThenVersionCheckThenMainScreen() {
        val activity = splash()
        val next = StartApp.waitForNextActivity(activity) // taps the panel, allows what is asked, waits for the check

        assertEquals(RenewMainActivity::class.java.name, next?.component?.className)
        assertTrue(media.all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
        assertEquals(1200, shadowOf(activity).lastRequestedPermission.requestCode)
        assertTrue(AppPreferences.getInstance().getBoolean("pref_first_start"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedStorageEndsTheSplash() {
        val activity = splash()
        activity.findViewById<View>(IdRes.permission_confirm_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(media, request.requestedPermissions.toList())
        StartApp.answerPermissions(activity, request, PackageManager.PERMISSION_DENIED)

        assertTrue(activity.isFinishing)
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.all { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS })
    }
}
