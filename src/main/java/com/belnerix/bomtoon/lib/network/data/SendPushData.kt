/*
 * Holds a mutable result string and a read-only error, both null unless given.
 */
package com.belnerix.bomtoon.lib.network.data

data class SendPushData (
    var result: String? = null,
    val error : Error? = null,
)
