/*
 * Pairs a nullable status with ad_coin, held as a String, not a number.
 */
package com.belnerix.bomtoon.lib.network.data

data class OfferwallSumData(
        val status: String?,
        val ad_coin: String?
)
