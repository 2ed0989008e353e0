/*
 * Holds a failure result with its InquiryData; both private, set only by constructor.
 */
package com.belnerix.bomtoon.lib.network.data

data class TransactionFailLog(
    private var result: String? = null,
    private var data: InquiryData? = null
)
