/*
 * Drives the app's push service through Robolectric as the system would. Each message becomes a
 * MESSAGING_EVENT intent, its service class is looked up from the manifest, and the service is
 * started and then polled until it posts a notification. setUp starts a BackendStub on a free
 * port, points the app at it and swaps the process-wide HTTPS socket factory for the stub's, so
 * the service's image downloads reach the stub. tearDown puts back the saved factory before
 * stopping the server. The tests check a notification's texts, channel and tap intent, the saving
 * of a new token, and which image becomes the large icon or the big picture.
 */
package com.belnerix.bomtoon.push

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.core.os.bundleOf
import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.playstore.LaunchActivity
import com.belnerix.bomtoon.playstore.PlayStoreFcmService
import com.belnerix.bomtoon.playstore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import javax.net.ssl.HttpsURLConnection

/**
 * The push service, started as Android starts it: the MESSAGING_EVENT intent resolved through the manifest. Its
 * images come from the backend stand-in (over HTTPS, as FcmService downloads them).
 */
@RunWith(RobolectricTestRunner::class)
class FcmServiceTest {
    /**
     * Created fresh for each test in setUp. It is lateinit because its URLs exist only once the
     * server has started.
     */
    private lateinit var server: BackendStub
    private lateinit var images: String
    /**
     * These are getters, not stored values, so each access reads the application Robolectric set
     * up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Captured when the test instance is built, before setUp replaces the default, so tearDown can
     * put back the JVM-wide factory.
     */
    private val defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, so every URL the test uses comes from the
        // server itself.
        server = BackendStub.start(0)
        StartApp.pointAppAt(server)
        images = server.httpsBaseUrl() + "images/"
        // HttpsURLConnection's default factory is static, so this change applies to every HTTPS
        // connection in the process until tearDown resets it.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().socketFactory)
    }

    @After
    fun tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl)
        server.stop()
    }

    /** Hands the message to the service that the manifest names for it; returns the notification it posts. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        // The tests call push several times in a row, so clearing first lets singleOrNull below
        // see only what this message posts.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName).putExtras(bundleOf(*data))
        // single() fails the test if the manifest declares no service, or more than one, for this
        // action and package.
        val service = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        // The class cast is unchecked, so a wrong manifest name fails here with
        // ClassNotFoundException or ClassCastException. startCommand passes flags 0 and start id
        // 1.
        Robolectric.buildService(Class.forName(service) as Class<Service>, intent).create().startCommand(0, 1)
        // The notification may be posted only after an image download. The loop therefore idles
        // the main looper and sleeps in 20 ms steps until something appears or 10 s pass.
        val end = System.currentTimeMillis() + 10000
        // With no data the loop is skipped, so the empty-message case returns at once instead of
        // waiting out the 10 s.
        while (notifications.allNotifications.isEmpty() && data.isNotEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Returns null when nothing was posted, and also when more than one notification is
        // present.
        return notifications.allNotifications.singleOrNull()
    }

    /**
     * Takes the bitmap from the large-icon Icon, or null when the notification has none.
     */
    private val Notification.largeIconBitmap: Bitmap? get() = getLargeIcon()?.bitmap
    /**
     * EXTRA_TEMPLATE holds the style's class name, for example
     * android.app.Notification$BigPictureStyle. With no style set, the tests read null here.
     */
    private val Notification.style: String? get() = extras.getString(Notification.EXTRA_TEMPLATE)

    @Test
    fun aMessageBecomesANotificationThatOpensTheApp() {
        val n = push("type" to "2", "title" to "New episode", "contents" to "Episode 3 is out", "target" to "VIEWER",
            "subTarget" to "COMIC", "params" to "12/3", "pushId" to "99")!!
        assertEquals("New episode", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Episode 3 is out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The channel id is expected to equal the app_name string.
        assertEquals(app.getString(R.string.app_name), n.channelId)
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, tap.component!!.className)
        // The default of -1 makes a missing extra fail the comparison rather than pass as 0.
        assertEquals(0, tap.getIntExtra("extra_action_type", -1))
        assertEquals(listOf("VIEWER", "COMIC", "12/3", "99"),
            listOf("extra_push_target", "extra_push_sub_target", "extra_push_params", "extra_push_id").map { tap.getStringExtra(it) })

        // push() with no pairs still starts the service but skips the wait loop.
        assertNull("a message without data posts nothing", push())
    }

    @Test
    fun aNewTokenIsSavedAsTheRegistrationId() {
        // onNewToken is called directly on a created service. GlobalConfig is then bound to the
        // application so the saved preference can be read.
        Robolectric.buildService(PlayStoreFcmService::class.java).create().get().onNewToken("token-2")
        GlobalConfig.setSharedPreferences(app)
        assertEquals("token-2", GlobalConfig.getStringPreferences("registration_id", ""))
    }

    @Test
    fun imageStyles() {
        // Type 1: the small image is the large icon, the big image the expanded picture.
        val big = push("type" to "1", "title" to "t", "smallImage" to images + "small.png", "bigImage" to images + "big.png")!!
        // The test expects served images to be 32 wide and the default icon 48 wide, so the width
        // shows which source the icon came from.
        assertEquals(32, big.largeIconBitmap!!.width)
        assertEquals("android.app.Notification\$BigPictureStyle", big.style)
        // A big image that can't be had leaves the plain style (no empty picture).
        val noBig = push("type" to "1", "title" to "t", "smallImage" to images + "small.png", "bigImage" to images + "gone.jpg")!!
        assertEquals(32, noBig.largeIconBitmap!!.width)
        // gone.jpg is expected to fail to download, so no picture style is applied.
        assertNull(noBig.style)
        // No small image: the default icon.
        val plain = push("type" to "1", "title" to "t", "bigImage" to images + "big.png")!!
        assertEquals(48, plain.largeIconBitmap!!.width)
        assertNull(plain.style)
        // Other types: iconImage is the large icon, the default one when it can't be had.
        assertEquals(32, push("type" to "3", "title" to "t", "iconImage" to images + "icon.png")!!.largeIconBitmap!!.width)
        assertEquals(48, push("type" to "3", "title" to "t", "iconImage" to images + "gone.jpg")!!.largeIconBitmap!!.width)
    }
}
