/*
 * Holds a version check reply: a reassignable result string plus optional data and error, each
 * defaulting to null.
 */
package com.belnerix.bomtoon.lib.network.data

data class VersionCheck(
    var result: String? = null,
    val data: VersionData? = null,
    val error: Error? = null
)
