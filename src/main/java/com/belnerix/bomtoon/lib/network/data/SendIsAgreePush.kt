/*
 * Pairs a reassignable result string with a read-only error; both default to null.
 */
package com.belnerix.bomtoon.lib.network.data

data class SendIsAgreePush(
    var result: String? = null,
    val error : Error? = null,
)
