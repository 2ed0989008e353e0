/*
 * A Hilt-injected background worker reads an access key, a push key and push-consent flags from
 * its input data, then registers the push key. When sendPushAbleData is the string "true", it
 * sends the consent flags in a second call. Missing input fails the work for good, while a false
 * response.a() or an exception asks WorkManager to retry the whole job.
 * SharedPrefUtils.sendPushData is cleared only after the consent call's a() returns true.
 */
package com.belnerix.bomtoon.lib.worker

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import usecase.PushUseCase
import util.SharedPrefUtils

@HiltWorker
class SendPushKey @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val useCase: PushUseCase
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // Every input is required as a string, and the consent flags are forwarded unchanged
            // rather than parsed as booleans.
            val key = inputData.getString("accessKey") ?: return Result.failure()
            val pushKey = inputData.getString("pushKey") ?: return Result.failure()
            val isAgreePush =
                inputData.getString("isAgreePush") ?: return Result.failure()
            val isAgreePushNight =
                inputData.getString("isAgreePushNight") ?: return Result.failure()
            val isAgreePushContents =
                inputData.getString("isAgreePushContents") ?: return Result.failure()
            val isAgreePushFreetime =
                inputData.getString("isAgreePushFreetime") ?: return Result.failure()
            val sendPushAbleData =
                inputData.getString("sendPushAbleData") ?: return Result.failure()

            val registerStatus = SharedPrefUtils.getDefaultParams(appContext)
            registerStatus["pushKey"] = pushKey

            val sendAgreePushData = SharedPrefUtils.getDefaultParams(appContext)
            sendAgreePushData["isAgreePush"] = isAgreePush
            sendAgreePushData["isAgreePushNight"] = isAgreePushNight
            sendAgreePushData["isAgreePushContents"] = isAgreePushContents
            sendAgreePushData["isAgreePushFreetime"] = isAgreePushFreetime
            sendAgreePushData["sendPushAbleData"] = sendPushAbleData

            // Registration runs before the consent call on each attempt, so a retry caused by a
            // failed consent call registers the push key again.
            val response = useCase.repository.dataSource.registerPushKey(key, registerStatus)
            return if (response.a()){
                // 전송 성공 후 실제 설정값도 전송한다.
                if (sendPushAbleData == "true"){
                    sendAgreePush(
                        key,
                        sendAgreePushData
                    )
                } else {
                    Result.success()
                }
            } else {
                Result.retry()
            }

        } catch (ex: Exception){
            ex.printStackTrace()
            // An exception here ends in retry, never in failure.
            Result.retry()
        }
    }

    suspend fun sendAgreePush(key : String, map: LinkedHashMap<String, String>) : Result {
        try {


        val sendAgreePushData = map
        val response = useCase.repository.dataSource.sendAgreePush(key, sendAgreePushData)
        if (response.a()){
            // The flag is cleared only here, so a skipped or retried consent call leaves it as it
            // was.
            SharedPrefUtils.sendPushData = false
            return Result.success()
        } else {
            return Result.retry()
        }
        } catch (e: Exception){
            return Result.retry()
        }

    }
}
