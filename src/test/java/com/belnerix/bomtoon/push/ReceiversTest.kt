/*
 * Sends the manifest's broadcasts through the Robolectric application and checks where they lead.
 * A legacy push message is expected to reach the push service only while SDK_INT reads below 26.
 * The install referrer broadcast should reach InstallReceiver without starting anything. The SDK
 * level is changed by reflection on a static field, so the order of setting it, sending, idling
 * and resetting matters.
 */
package com.belnerix.bomtoon.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Looper
import com.belnerix.bomtoon.playstore.InstallReceiver
import com.belnerix.bomtoon.playstore.PlayStoreFcmService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The manifest's receivers, sent their broadcasts as Android sends them.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aGcmMessageBelowAndroid8IsHandedToThePushService() {
        val message = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("type", "2").putExtra("title", "GCM title").putExtra("contents", "GCM text")
        // The receiver forwards only below API 26; Robolectric here runs API 35 alone, so the level is set for the broadcast.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        // Receivers run on the main looper, so delivery happens in the idle call that follows,
        // while SDK_INT still reads 25.
        app.sendBroadcast(message)
        shadowOf(Looper.getMainLooper()).idle()
        // The level is restored right after delivery, so the service run below and the second
        // broadcast both see 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        // nextStartedService removes the intent it returns, so the later null check sees only what
        // the second broadcast starts.
        val started = shadowOf(app).nextStartedService
        assertEquals(PlayStoreFcmService::class.java.name, started.component!!.className)

        Robolectric.buildService(PlayStoreFcmService::class.java, started).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 10000
        // This loop only sleeps and does not idle the main looper. It waits up to 10 s for the
        // service to post.
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("GCM title", notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        app.sendBroadcast(message)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("from API 26 the receiver leaves the message alone", shadowOf(app).nextStartedService)
    }

    @Test
    fun theInstallBroadcastReachesTheInstallReceiver() {
        val install = Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", "utm_source=test")
        // Checks the manifest registration first. A missing receiver then fails here instead of
        // passing silently on the null checks below.
        assertTrue(shadowOf(app).getReceiversForIntent(install).any { it is InstallReceiver })
        app.sendBroadcast(install)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
