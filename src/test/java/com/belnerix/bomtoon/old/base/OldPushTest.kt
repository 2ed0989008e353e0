/*
 * Starts FcmIntentService with a messaging-event intent whose extras hold the push data, then
 * reads the posted notification from the shadow NotificationManager. The push helper cancels
 * earlier notifications first, so singleOrNull sees only this message, and it waits for a post
 * unless told that none should come. The tests check the text and tap intent of a type-2 message,
 * the big-picture style of types 3 and 5, and the badge counter in the app's shared preferences.
 * They also check that push_enable set to false posts nothing and leaves the badge alone, and that
 * onNewToken stores the token as registration_id.
 */
package com.belnerix.bomtoon.old.base

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.belnerix.bomtoon.OnStandIn
import com.belnerix.bomtoon.StartApp.Companion.idleUntil
import com.belnerix.bomtoon.lib.preference.AppPreferences
import com.belnerix.bomtoon.playstore.FcmIntentService
import com.belnerix.bomtoon.playstore.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older push service, started by an intent with the message extras: its notification types, the tap into the
 * app, the badge count, the switch that turns pushes off, and the new token.
 */
@RunWith(RobolectricTestRunner::class)
class OldPushTest : OnStandIn() {
    /**
     * These are getters rather than stored fields, so each read fetches the current service and
     * preferences.
     */
    private val manager get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val prefs get() = app.getSharedPreferences(app.packageName, Activity.MODE_PRIVATE)
    /**
     * These extension getters read a notification's large-icon bitmap and its style template class
     * name, so image types can be compared.
     */
    private val Notification.largeIconBitmap: Bitmap? get() = getLargeIcon()?.bitmap
    private val Notification.style: String? get() = extras.getString(Notification.EXTRA_TEMPLATE)

    private fun push(vararg data: Pair<String, String>, posts: Boolean = true): Notification? {
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The intent carries the Firebase messaging action and is aimed straight at the service
        // with setClass, with the push data as its extras.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FcmIntentService::class.java).putExtras(bundleOf(*data))
        // startCommand hands the intent to the created service with flags 0 and start id 1.
        Robolectric.buildService(FcmIntentService::class.java, intent).create().startCommand(0, 1)
        // Posting may wait on work done off the main thread, so idleUntil polls for it. When no
        // post is expected, a single idle is enough.
        if (posts) idleUntil { manager.allNotifications.isNotEmpty() } else idle()
        // Because everything was cancelled first, any notification found here comes from this
        // message alone.
        return manager.allNotifications.singleOrNull()
    }

    @Test
    fun aMessageBecomesANotificationThatOpensTheAppAndCountsOnTheBadge() {
        // episodeId "comic/12/3" gives comic_index 3, and needLogin "Y" is passed on as
        // need_login.
        val n = push("type" to "2", "title" to "New episode", "contents" to "Episode 3 is out", "message" to "m",
            "action" to "1", "url" to "comic/12", "episodeId" to "comic/12/3", "needLogin" to "Y")!!
        assertEquals("New episode", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Episode 3 is out", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, tap.component!!.className)
        assertEquals(listOf(1, 3), listOf(tap.getIntExtra("notification_action", 0), tap.getIntExtra("comic_index", 0)))
        assertEquals(listOf("comic/12", "Y"), listOf(tap.getStringExtra("url"), tap.getStringExtra("need_login")))
        // This is the test's only push so far, so the badge counter reads 1.
        assertEquals(1, prefs.getInt("badge_count", 0))
    }

    @Test
    fun imageTypesAndTheSwitchThatTurnsPushesOff() {
        val images = server.baseUrl() + "images/"
        // Type 1's large icon is kept so it can be compared with the icon of the type-5
        // notification.
        val default = push("type" to "1", "title" to "t", "contents" to "c")!!.largeIconBitmap!!
        // type 3: the picture; type 5: the icon on the notification that is posted, and the big image
        assertEquals("android.app.Notification\$BigPictureStyle", push("type" to "3", "title" to "t", "contents" to "c", "img" to images + "big.png")!!.style)
        val banner = push("type" to "5", "title" to "t", "contents" to "c", "icon" to images + "icon.png", "bigImage" to images + "big.png")!!
        assertEquals("android.app.Notification\$BigPictureStyle", banner.style)
        assertFalse("the icon is on the posted notification", banner.largeIconBitmap!!.sameAs(default))
        // Three notifications were posted in this test, and the badge counts each one.
        assertEquals(3, prefs.getInt("badge_count", 0))

        prefs.edit().putBoolean("push_enable", false).commit()
        // posts = false keeps the helper from waiting for a notification that never comes. The
        // null result and the unchanged badge show that the message was dropped before it was
        // counted.
        assertNull(push("type" to "2", "title" to "t", "contents" to "c", "message" to "m", posts = false))
        assertEquals(3, prefs.getInt("badge_count", 0))
    }

    @Test
    fun aNewTokenIsSavedAsTheRegistrationId() {
        // onNewToken is called directly on the created service, without a start intent.
        Robolectric.buildService(FcmIntentService::class.java).create().get().onNewToken("token-7")
        assertEquals("token-7", AppPreferences.getInstance().getString("registration_id", null))
    }
}
