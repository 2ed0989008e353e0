/*
 * Pairs a nullable result string with a nullable Error; neither has a default.
 */
package com.belnerix.bomtoon.lib.network.data

data class PushClick(
    val result: String?,
    val error: Error?
)
