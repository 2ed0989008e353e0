/*
 * Writes a bitmap to a file as a JPEG and shares it through a FileProvider content URI. For any
 * type other than "system", it hands the URI and message to the activity's shareAction. For
 * "system", it grants read access on the URI to every launcher-visible package and opens the
 * system share chooser with the image.
 */
package com.belnerix.bomtoon.lib.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

class ShareCacheCoroutine(
    private val file: File,
    private val bitmap: Bitmap,
    private val activity: BaseActivity<*, *>,
    private val type: String,
    private val message: String
) {
    suspend fun execute() {
        // createNewFile does nothing if the file already exists, and FileOutputStream then
        // overwrites its contents.
        file.createNewFile()

        val fileOutputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.close()
        // The authority must match a FileProvider declared as packageName plus ".provider",
        // otherwise getUriForFile throws.
        val bitmapUri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        if (type != "system") {
            activity.shareAction(type, bitmapUri, message)
        } else {
            val pm = activity.packageManager
            // API 33 added the ResolveInfoFlags overload, and older versions use the deprecated
            // int-flag form.
            val resInfo = if (Build.VERSION.SDK_INT >= 33) {
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                pm.queryIntentActivities(
                    intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
                )
            } else {
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(intent, PackageManager.GET_META_DATA)
            }
            // Each package found gets read access, so whichever app is picked in the chooser can
            // open the URI.
            for (info in resInfo) {
                val packageName = info.activityInfo.packageName
                activity.grantUriPermission(
                    packageName,
                    bitmapUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
