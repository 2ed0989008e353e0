/*
 * Handles Firebase Cloud Messaging events: it saves each new token to preferences and turns each
 * data message into a notification. sendNotification creates the channel on Android O and later,
 * gets a builder from the subclass's makeBuilder and sets the small icon and color by API level.
 * It then starts a thread that downloads images and sets the large icon, a custom view or a
 * big-picture style, and finally hands the builder to the subclass's notifyBuilder. Messages of
 * type "1" use smallImage and bigImage, while all other types use iconImage. Icon loads that fail
 * fall back to a bundled default bitmap.
 */
package com.belnerix.bomtoon.lib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.os.Build
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

abstract class FcmService(): FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        GlobalConfig.setSharedPreferences(this)
        // Each new token overwrites the previous value stored under registration_id.
        GlobalConfig.setStringPreferences("registration_id", token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val dataMap: Map<String, String>? = message.data
        // A message with no data payload produces no notification, because only the data map
        // drives this service.
        if (dataMap.isNullOrEmpty()) {
            return
        }

        message.data.let {
            // Missing keys come through as null and are passed on unchanged.
            val type = it["type"]
            val title = it["title"]
            val contents = it["contents"]
            val params = it["params"]
            val smallImage = it["smallImage"]
            val bigImage = it["bigImage"]
            val target = it["target"]
            val iconImage = it["iconImage"]
            val subTarget = it["subTarget"]
            val pushId = it["pushId"]

            sendNotification(
                type,
                title,
                contents,
                params,
                smallImage,
                bigImage,
                target,
                iconImage,
                subTarget,
                pushId
            )
        }
    }

    private fun showMessageToast(message: RemoteMessage) {
        Toast.makeText(this, message.data.toString(), Toast.LENGTH_LONG).show()
    }

    private fun sendNotification(
        type: String?,
        title: String?,
        contents: String?,
        params: String?,
        smallImage: String?,
        bigImage: String?,
        target: String?,
        iconImage: String?,
        subTarget: String?,
        pushId: String? = "",
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Channel creation is required on O and later. makeChannel runs for every message, but
            // re-creating a channel with an existing id does not add a duplicate.
            val channel = makeChannel()
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel);
        }

        // A null or empty pushId is passed as "", so makeBuilder never receives null for it.
        val builder = if (pushId?.isNotEmpty() == true) {
            makeBuilder(params, target, title, contents, subTarget, pushId)
        } else {
            makeBuilder(params, target, title, contents, subTarget, "")
        }

        // The colorized small icon is used only when the SDK is strictly above S; API 31 itself
        // takes the else branch.
        if (checkVersionCode12Up()) {
            builder.setColorized(true).setColor(ContextCompat.getColor(this, R.color.pink_ff35ad))
            builder.setSmallIcon(R.drawable.notification_app_logo_v12)
        } else {
            builder.setSmallIcon(R.drawable.notification_light_small_icon)
        }

        // The type is compared as a string, so a null type goes to the iconImage branch.
        if ("1" == type) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Downloads run on a new thread because Android forbids network I/O on the main
            // thread. notifyBuilder is called at the end of the thread, so the notification is
            // posted only after the images have loaded or failed.
            val pushImageThread = Thread {
                if (smallImage != null && smallImage.isNotEmpty() && isInternetAvailable()) {

                    // Images are applied only when both smallImage and bigImage are non-empty. If
                    // smallImage is present but bigImage is empty, no large icon or default is set
                    // at all.
                    if (bigImage != null && bigImage.isNotEmpty() && isInternetAvailable()) {

                        try {
                            // From API 31 the small image becomes the large icon. Below that, a
                            // RemoteViews layout carrying the image, the current time, a gray app
                            // icon, the title, the contents and the app name replaces the standard
                            // content.
                            if (checkVersionCode12SameUp()) {
                                builder.setLargeIcon(loadSmallImage(smallImage))
                            } else {
                                val customView = RemoteViews(packageName, R.layout.notification_small)
                                customView.setImageViewBitmap(R.id.image_app, loadSmallImage(smallImage))
                                customView.setTextViewText(R.id.tv_date, getPushDate())
                                customView.setImageViewResource(R.id.iv_app_icon, R.drawable.notification_icon_gray)
                                customView.setTextViewText(R.id.title, title)
                                customView.setTextViewText(R.id.text, contents)
                                customView.setTextViewText(R.id.tv_app_name, getString(R.string.app_name))
                                builder.setCustomContentView(customView)
                            }

                            if (isInternetAvailable()) {
                                val largeBitmap = getBitmapFromUrl(bigImage)
                                if (largeBitmap != null) {
                                    // bigLargeIcon(null) hides the large icon while the big
                                    // picture is expanded. If the download returns null, no style
                                    // is set.
                                    builder.setStyle(
                                        NotificationCompat.BigPictureStyle().bigPicture(largeBitmap).bigLargeIcon(null)
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception in the block sets the default large icon; a custom
                            // view set before the failure stays in place.
                            builder.setLargeIcon(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.ic_bomtoon_default
                                )
                            )
                        }
                    }
                } else {
                    // 맨 처음 디폴트
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_bomtoon_default
                        )
                    )
                }

                // notification load 가 끝나면 실행
                notifyBuilder(notificationManager, builder)
            }
            pushImageThread.start()
        } else {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val pushImageThread = Thread {
                // iconImage 를 large icon 으로 설정한다.
                if (iconImage != null && iconImage.isNotEmpty() && isInternetAvailable()) {
                    // A failed download returns null here rather than throwing, so the default
                    // icon is chosen explicitly.
                    val iconBitmap = getBitmapFromUrl(iconImage)

                    if (iconBitmap != null) {
                        builder.setLargeIcon(iconBitmap)
                    } else {
                        builder.setLargeIcon(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_bomtoon_default
                            )
                        )
                    }
                } else {
                    // 맨 처음 디폴트
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_bomtoon_default
                        )
                    )
                }

                // notification load 가 끝나면 실행
                notifyBuilder(notificationManager, builder)
            }
            pushImageThread.start()
        }
    }

    /**
     * The cast means a plain http URL throws and yields null. Failures log the URL to Crashlytics,
     * and a stream that cannot be decoded also gives null. The connection is always disconnected.
     */
    private fun getBitmapFromUrl(imageUrl: String?): Bitmap? {
        var bm: Bitmap? =  null
        var connection: HttpsURLConnection? = null
        try {
            val url: URL = URL(imageUrl)
            connection = url.openConnection() as HttpsURLConnection
            connection.doInput = true
            connection.useCaches = false
            connection.getContent()
            val inputStream: InputStream = connection.getInputStream()
            bm = inputStream.use { BitmapFactory.decodeStream(it) }

        } catch (e: Exception) {
            if (imageUrl != null) {
                Firebase.crashlytics.log(imageUrl)
            }
        } finally {
            connection?.disconnect()
        }
        return bm
    }

    private fun getRoundBitmapFromUrl(url: String?): Bitmap? {
        var roundBitmap: Bitmap? = null
        if (url == null) return null
        var futureTarget: FutureTarget<Bitmap>? = null

        try {
            // Glide bypasses both caches, and get() blocks until the load finishes, so this must
            // run off the main thread, as it does from sendNotification's worker thread.
            futureTarget = Glide.with(this@FcmService).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit()
            val bitmap = futureTarget.get()
            roundBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(roundBitmap)
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            val roundPx: Float = 25f
            // A rounded rectangle with a 25px corner radius is drawn first. The SRC_IN mode then
            // keeps bitmap pixels only where that shape was drawn, which clips the corners to
            // transparency.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
        } catch (e: Exception) {
            Firebase.crashlytics.log(url)
            roundBitmap = null
        } finally {
            if (futureTarget != null) {
                // Clearing the target releases Glide's copy; the rounded result is a separate
                // bitmap, so it remains valid.
                Glide.with(this@FcmService).clear(futureTarget)
            }
        }
        return roundBitmap
    }

    // 안드로이드 12 이상에서 사용되므로 최소 API 값 검증 필요
    private fun checkVersionCode12Up(): Boolean {
        // This check is true only above API 31, whereas checkVersionCode12SameUp also accepts 31
        // itself.
        return  Build.VERSION_CODES.S < Build.VERSION.SDK_INT
    }

    // 안드로이드 12 이상에서 사용되므로 최소 API 값 검증 필요
    private fun checkVersionCode12SameUp(): Boolean {
        return  Build.VERSION_CODES.S <= Build.VERSION.SDK_INT
    }

    // 네트워크 상태 체크
    private fun isInternetAvailable(): Boolean {
        val manager = getSystemService(ConnectivityManager::class.java)
        val activeNetwork = manager.activeNetwork

        // This only checks that an active network exists, not that it actually reaches the
        // internet.
        return activeNetwork != null
    }

    // 알림 시간 시간 포멧 설정
    private fun getPushDate(): String {
        val currentTime = Date()
        // "aa hh:mm" puts the AM/PM marker before 12-hour time in the default locale, for example
        // "PM 03:07".
        val dateFormat = SimpleDateFormat("aa hh:mm", Locale.getDefault())
        val today = dateFormat.format(currentTime)

        return today
    }

    // Android 12 이상은 둥근 이미지, 실패하면 기본 아이콘을 사용한다.
    private fun loadSmallImage(smallImage: String?): Bitmap {
        // From API 31 the image is rounded through Glide; below that it is downloaded as is. A
        // null result is replaced by the default drawable, so this never returns null.
        val roundBitmap = if (checkVersionCode12SameUp()) {
            getRoundBitmapFromUrl(smallImage)
        } else {
            getBitmapFromUrl(smallImage)
        }

        return if (roundBitmap != null) {
            roundBitmap
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.ic_bomtoon_default)
        }
    }

    /**
     * These subclass hooks build the base notification from payload fields, supply the channel
     * registered on O and later, and post the finished builder. notifyBuilder is called from the
     * worker thread, not the main thread.
     */
    abstract fun makeBuilder(
        params: String?,
        target: String?,
        title: String?,
        contents: String?,
        subTarget: String?,
        pushId: String?
    ): NotificationCompat.Builder

    abstract fun makeChannel(): NotificationChannel

    abstract fun notifyBuilder(
        notificationManager: NotificationManager,
        builder: NotificationCompat.Builder
    )

}
