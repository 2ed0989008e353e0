/*
 * A WorkManager worker that reports a purchase error to Firebase Analytics. It reads one string
 * from its input data and logs it under errorCode in a single android_purchase_error event.
 */
package com.belnerix.bomtoon.lib.work

import analytics.AnalyticsProvider
import android.content.Context
import android.os.Bundle
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

class SaveFirebaseEventWork(appContext: Context, workerParameters: WorkerParameters)
    : CoroutineWorker(appContext, workerParameters) {
    override suspend fun doWork(): Result {
        val firebaseAnalytics = AnalyticsProvider.getFirebaseAnalytics()
        // Missing input fails the work instead of retrying, because a rerun would read the same
        // empty input.
        val firebaseLog = inputData.getString("work_data_firebase_log")  ?: return Result.failure()

        val firebaseData = Bundle().apply { putString("errorCode", firebaseLog) }
        firebaseAnalytics.logEvent("android_purchase_error", firebaseData)

        return Result.success()
    }
}
