/*
 * Describes version details; both Boolean flags default to false, while each string field must be
 * passed, even if null.
 */
package com.belnerix.bomtoon.lib.network.data

data class VersionData(
    val hasNewApp: Boolean? = false,
    val version: String?,
    val title: String?,
    val description: String?,
    val address: String?,
    val isCancelable: Boolean? = false,
    val downloadType: String?,
    val downloadPath: String?
)
