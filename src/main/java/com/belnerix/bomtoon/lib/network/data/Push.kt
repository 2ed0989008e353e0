/*
 * Holds nullable agree and disagree strings; both must be passed explicitly.
 */
package com.belnerix.bomtoon.lib.network.data

data class Push(
    val agree: String?,
    val disagree: String?
)
