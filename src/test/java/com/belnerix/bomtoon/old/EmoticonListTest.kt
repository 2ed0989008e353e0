/*
 * Starts a BackendStub, points the app at it and asks EmoticonApi for the emoticon list, waiting
 * on the main looper until the callback has stored the JSON answer. That answer is then parsed
 * whole with JsonParser into EmoticonSetResponse. The assertions check the set sizes, one
 * emoticon's two indices, and the full image and tab-icon URLs built from the server's base URL.
 */
package com.belnerix.bomtoon.old

import com.belnerix.bomtoon.StartApp
import com.belnerix.bomtoon.lib.network.parser.JsonParser
import com.belnerix.bomtoon.lib.newcommon.emoticon.api.EmoticonApi
import com.belnerix.bomtoon.lib.newcommon.emoticon.data.EmoticonSetResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStub

/**
 * The comment keyboard's emoticon list as its screen loads it: EmoticonApi's answer read whole into EmoticonSetResponse.
 */
@RunWith(RobolectricTestRunner::class)
class EmoticonListTest {

    @Test
    fun emoticonSetsComeFromTheServerWithTabIconsAndImages() {
        val server = BackendStub.start(0)
        try {
            StartApp.pointAppAt(server)
            var answer: JSONObject? = null
            EmoticonApi().requestEmoticons { _, json -> answer = json }
            // The callback only runs once the main looper is driven, so answer stays null until
            // idleUntil has run the delivery.
            StartApp.idleUntil { answer != null }
            val sets = JsonParser.fromJson(answer.toString(), EmoticonSetResponse::class.java)
            assertEquals(listOf(10), sets.primarySets.map { it.emoticons.size })
            assertEquals(listOf(4), sets.secondarySets.map { it.emoticons.size })
            // This is the second emoticon of the first secondary set, and "2_2" joins its
            // emoticonIdx and idx.
            val second = sets.secondarySets[0].emoticons[1]
            assertEquals("2_2", second.emoticonIdx + "_" + second.idx)
            // The expected URL is built from server.baseUrl() rather than written out, because the
            // address belongs to the server started above.
            assertEquals(server.baseUrl() + "images/emoticon_2_2.png", second.fullUrl)
            assertTrue(sets.primarySets[0].tabIcon.onFullUrl.endsWith("images/emoticon_tab_1_on.png"))
        } finally {
            // The server is stopped in finally, so a failed assertion still shuts it down.
            server.stop()
        }
    }
}
