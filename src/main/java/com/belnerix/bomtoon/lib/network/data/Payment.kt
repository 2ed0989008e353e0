/*
 * Unlike Inquiry and Logout, result here is a non-null String, while data stays nullable.
 */
package com.belnerix.bomtoon.lib.network.data

data class Payment(
        val result : String,
        val data: PaymentData?
)
