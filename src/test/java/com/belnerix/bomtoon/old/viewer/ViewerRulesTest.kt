/*
 * Checks three rules directly, without starting any activity. TextPaginator splits text into line
 * items, ViewerApi.decodeImagePath turns the server's image path into a URL, and
 * ViewerApi.isPaymentRequired decides which result codes lead to a purchase. The paginator test
 * sets its width from the measured first sentence, so that sentence exactly fills a line.
 */
package com.belnerix.bomtoon.old.viewer

import android.text.TextPaint
import com.belnerix.bomtoon.lib.renewal.viewer.api.ViewerApi
import com.belnerix.bomtoon.lib.renewal.viewer.paging.TextPaginator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** The rules the viewers rest on: lines of a page, the server's image paths, and when an episode must be bought. */
@RunWith(RobolectricTestRunner::class)
class ViewerRulesTest {

    @Test
    fun paginatorMakesOneItemALineWithoutItsBreakAndMarksFullLines() {
        val paint = TextPaint().apply { textSize = 20f }
        val full = "The bakery opened at midnight."
        // The width is one pixel over the rounded-up measured width, so the first sentence fits on
        // one line and the break falls at the newline, not inside the sentence.
        val width = kotlin.math.ceil(paint.measureText(full)).toInt() + 1
        val lines = TextPaginator("$full\nShe liked the street.", width, 400, paint, 1f, 0f, true).paginate()
        assertEquals(listOf(full, "She liked the street."), lines.map { it.text.toString() })
        assertTrue(lines.all { it.isTextType })
        assertEquals(listOf(true, false), lines.map { it.isSetSpan }) // the first line fills the width
    }

    @Test
    fun imagePathsAreTheServersUrlSafeBase64AndPlainPathsPassThrough() {
        val url = "http://127.0.0.1:8080/images/viewer_sl_1_1.png?v=>>>"
        // The path is made with the URL-safe encoder, so decodeImagePath must read that alphabet
        // and return the URL byte for byte.
        assertEquals(url, ViewerApi.decodeImagePath(Base64.getUrlEncoder().encodeToString(url.toByteArray())))
        // A value that is already a URL comes back unchanged, not decoded.
        assertEquals("https://cdn.example/a.png", ViewerApi.decodeImagePath("https://cdn.example/a.png"))
        assertEquals("", ViewerApi.decodeImagePath(null))
    }

    @Test
    fun anEpisodeMustBeBoughtOnlyForThePurchaseAndChargeCodes() {
        assertTrue(ViewerApi.isPaymentRequired("need_purchase"))
        assertTrue(ViewerApi.isPaymentRequired("coin"))
        // Among these codes, none requires payment, not even error_not_purchased; only the two
        // codes above return true.
        for (code in listOf("", "login", "error_last_episode", "error_not_purchased")) {
            assertFalse(code, ViewerApi.isPaymentRequired(code))
        }
    }
}
