/*
 * Downloads an image from a URL and decodes it into a Bitmap, returning null when opening or
 * decoding fails.
 */
package com.belnerix.bomtoon.lib.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

class BitmapFromUrlCoroutine(private val url: String) {
    /**
     * This does not switch dispatchers itself, so the blocking network read runs on the caller's
     * thread.
     */
    suspend fun execute(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val `is` = URL(url).openStream()
            bitmap = `is`.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
