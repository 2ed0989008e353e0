/*
 * Starts a local BackendStub and points the app at it. It then checks that the running application
 * is PlayStoreApplication, that AppController.getInstance returns that same object, and that the
 * older Globals builds its URLs on the server's base URL. The server is stopped in finally, so a
 * failing assertion does not leave it running.
 */
package com.belnerix.bomtoon.old

import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.playstore.PlayStoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendStub
import com.belnerix.bomtoon.lib.Globals as OldGlobals

/**
 * The older version's application class is the running application, and its URL table builds on the setting.
 */
@RunWith(RobolectricTestRunner::class)
class AppControllerTest {

    @Test
    fun appControllerIsTheRunningAppAndOldUrlsGoToTheLocalServer() {
        // Port 0 asks for any free port.
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            val app = RuntimeEnvironment.getApplication()
            assertTrue(app is PlayStoreApplication)
            assertSame(app, AppController.getInstance())
            assertEquals("webcomics-android-playstore", OldGlobals.userAgent)
            assertEquals(server.baseUrl() + "api/my/get_my_info", OldGlobals.getInstance().getMyInfoUrl())
            assertEquals(server.baseUrl() + "api/app/registPush", OldGlobals.getInstance().registPushUrl())
        } finally {
            server.stop()
        }
    }
}
