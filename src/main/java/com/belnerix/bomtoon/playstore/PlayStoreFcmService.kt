/*
 * Turns incoming FCM pushes into notifications for the FcmService base class. makeBuilder builds a
 * notification whose tap opens LaunchActivity with extra_action_type 0 and the push fields, and
 * notifyBuilder then shows it. makeBuilder increments count and stores it in requestCode, and
 * notifyBuilder reads that field, so each notifyBuilder call has to follow its matching
 * makeBuilder. The counter lives in this service instance, so it starts again from 0 whenever a
 * new instance is created.
 */
package com.belnerix.bomtoon.playstore

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.belnerix.bomtoon.lib.FcmService

class PlayStoreFcmService : FcmService() {

    /**
     * Used both as the PendingIntent request code and as the notification id.
     */
    private var requestCode : Int = 0
    private var count = 0

    override fun makeChannel(): NotificationChannel {
        val name = getString(R.string.app_name)
        val description = getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // The channel id is the app_name string, and the builder below must use the same id for
        // its notifications to land in this channel.
        val channel = NotificationChannel(getString(R.string.app_name), name, importance)
        channel.description = description
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        return channel
    }

    override fun makeBuilder(params: String?, target: String?, title: String?
                             , contents: String?, subTarget: String?, pushId: String?): NotificationCompat.Builder {
        val context: Context = this
        val intent = Intent(context, LaunchActivity::class.java).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP clears
            // any activities above an existing LaunchActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("extra_action_type", 0)
            putExtra("extra_push_target", target)
            putExtra("extra_push_sub_target", subTarget)
            putExtra("extra_push_params", params)
            putExtra("extra_push_id", pushId)
        }

        // The first push gets requestCode 1 and the second gets 2. Distinct codes keep
        // FLAG_UPDATE_CURRENT from overwriting an earlier pending intent's extras, and they keep a
        // new notification from replacing the previous one.
        this.count++
        this.requestCode = this.count

        // From Android 12 (API 31) on, a PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is added there.
        val pendingIntent = if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }else{
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Auto-cancel dismisses the notification once the user taps it.
        return NotificationCompat.Builder(context, getString(R.string.app_name))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(title)
            .setContentText(contents)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
    }

    override fun notifyBuilder(notificationManager: NotificationManager, builder: NotificationCompat.Builder) {
        // Posts under the requestCode left by the most recent makeBuilder call.
        notificationManager.notify(requestCode, builder.build())
    }

    companion object {
        const val NOTIFICATION_ID = 1
    }
}
