/*
 * Pairs two nullable strings, yes and no, as one immutable value.
 */
package com.belnerix.bomtoon.lib.network.data

data class Update(
    val yes: String?,
    val no: String?
)
