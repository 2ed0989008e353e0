/*
 * A WorkManager worker that registers the device push key and, if asked, the user's push consent
 * flags. doWork reads seven strings from its input data and sends the push key first. Only after
 * that call succeeds does it pass the consent map to sendAgreePush. A successful consent upload
 * sets PREF_SEND_PUSH_DATA to false in PreferenceStore's shared preferences. Missing input fails
 * the work, while an unsuccessful response or an exception returns retry.
 */
package com.belnerix.bomtoon.lib.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import preference.PreferenceStore
import usecase.ApiUseCase
import util.RequestParams

class SendPushKeyWork(appContext: Context, workerParameters: WorkerParameters,
                      val useCase: ApiUseCase) : CoroutineWorker(appContext, workerParameters) {

    /**
     * This is kept so doWork can build the base request parameters from the app context.
     */
    private val context: Context = appContext

    override suspend fun doWork(): Result {
        try {
            val accessKey = inputData.getString("accessKey") ?: return Result.failure()
            val pushKey = inputData.getString("pushKey") ?: return Result.failure()
            val isAgreePush = inputData.getString("isAgreePush") ?: return Result.failure()
            val isAgreePushNight = inputData.getString("isAgreePushNight") ?: return Result.failure()
            val isAgreePushContents = inputData.getString("isAgreePushContents") ?: return Result.failure()
            val isAgreePushFreetime = inputData.getString("isAgreePushFreetime") ?: return Result.failure()
            val sendPushAbleData = inputData.getString("sendPushAbleData") ?: return Result.failure()

            val pushKeyMap = RequestParams.createBaseParams(context).apply {
                put("pushKey", pushKey)
            }

            val agreePushMap = RequestParams.createBaseParams(context).apply {
                put("isAgreePush", isAgreePush)
                put("isAgreePushNight", isAgreePushNight)
                put("isAgreePushContents", isAgreePushContents)
                put("isAgreePushFreetime", isAgreePushFreetime)
                put("sendPushAbleData", sendPushAbleData)
            }

            val response = useCase.pushRepository.apiService.sendPushKey(accessKey, pushKeyMap)
            if(!response.isSuccessful()) {
                return Result.retry()
            }

            // This is an exact string comparison, so values such as "True" or "1" skip the consent
            // upload and end in success.
            return if(sendPushAbleData == "true") {
                sendAgreePush(accessKey, agreePushMap)
            } else {
                Result.success()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.retry()
        }
    }

    /**
     * This is only reached after the push key was accepted. A retry here reruns doWork from the
     * start, so the push key is sent again before the consent flags.
     */
    suspend fun sendAgreePush(accessKey: String, map: LinkedHashMap<String, String>): Result {
        try {
            val response = useCase.pushRepository.apiService.sendAgreePush(accessKey, map)
            return if(response.isSuccessful()) {
                PreferenceStore.sharedPreferences
                    .edit()
                    .putBoolean("PREF_SEND_PUSH_DATA", false)
                    .apply()
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            return Result.retry()
        }
    }
}
