/*
 * Decodes image bytes into a bitmap and hands it to makeCacheDir under the given file name.
 */
package com.belnerix.bomtoon.lib.activity

import android.graphics.BitmapFactory

internal suspend fun BaseActivity<*, *>.saveSharedBitmap(
    decodeBitmap: ByteArray,
    fileName: String
) {
    val bitmap = BitmapFactory.decodeByteArray(decodeBitmap, 0, decodeBitmap.size) ?: return // 비트맵 변환 오류
    makeCacheDir(fileName, bitmap, "system", "")
}
