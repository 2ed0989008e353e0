/*
 * A WorkManager worker that uploads a failed purchase record. Four strings from its input data are
 * copied into a request map and sent through the purchase repository's API service. Any missing
 * field ends the work as failed without a network call. Any exception from reading the input or
 * making the call asks WorkManager to retry.
 */
package com.belnerix.bomtoon.lib.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import usecase.ApiUseCase

class SendPurchaseFailLogWork(
    appContext: Context,
    workerParameters: WorkerParameters,
    val useCase: ApiUseCase)
    : CoroutineWorker(appContext, workerParameters) {
    override suspend fun doWork(): Result {
        try {
            val userId = inputData.getString("work_data_transaction_fail_userId") ?: return Result.failure()
            val tradeId = inputData.getString("work_data_transaction_fail_trade_id") ?: return Result.failure()
            val receiptData = inputData.getString("work_data_transaction_fail_receipt_data") ?: return Result.failure()
            val message = inputData.getString("work_data_transaction_fail_message") ?: return Result.failure()

            // LinkedHashMap keeps the fields in insertion order, with userId first and message
            // last.
            val reqMap = LinkedHashMap<String, String>().apply {
                put("userId", userId)
                put("tradeId", tradeId)
                put("receiptData", receiptData)
                put("message", message)
            }

            // The response is not inspected; a completed call counts as success
            useCase.purchaseRepository.apiService.sendPurchaseFailLog(reqMap)

            return Result.success()
        } catch (e: Exception) {
            return Result.retry()
        }
    }
}
