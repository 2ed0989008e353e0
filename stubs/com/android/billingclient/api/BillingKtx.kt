/*
 * Stand-in for Play Billing's Kotlin extensions (com.android.billingclient:billing-ktx, which Maven Central does
 * not serve): the suspending consumePurchase and its ConsumeResult. Written from the app's calls.
 */
package com.android.billingclient.api

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    val result = consume(params)
    return ConsumeResult(result, if (result.responseCode == BillingClient.BillingResponseCode.OK) params.purchaseToken else null)
}
