package com.belnerix.bomtoon.old

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import java.time.Duration

/**
 * The older splash: on a first start its permission panel asks, then the version check on the stand-in server
 * finds the app up to date and the splash goes on to the older main screen.
 */
@RunWith(RobolectricTestRunner::class)
class OldSplashTest {

    @Test
    fun permissionPanelThenVersionCheckThenMainScreen() {
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            val activity = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().get()
            assertTrue(activity.findViewById<View>(IdRes.permission_layout).isShown)

            activity.findViewById<View>(IdRes.permission_confirm_button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(1200, shadowOf(activity).lastRequestedPermission.requestCode)
            val next = StartApp.waitForNextActivity(activity) // allows the notifications, waits for the check's answer

            assertEquals(RenewMainActivity::class.java.name, next?.component?.className)
            assertTrue(AppPreferences.getInstance().getBoolean("pref_first_start"))
            assertTrue(activity.isFinishing)
        } finally {
            server.stop()
        }
    }
}
