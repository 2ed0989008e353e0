/*
 * Bundles a nullable result string, optional InquiryData payload and optional Error.
 */
package com.belnerix.bomtoon.lib.network.data

data class Inquiry(
        val result: String?,
        val data: InquiryData?,
        val error: Error?
)
