/*
 * Carries only a nullable result string and optional Error, with no data payload.
 */
package com.belnerix.bomtoon.lib.network.data

data class Logout(
        val result: String?,
        val error: Error?
)
