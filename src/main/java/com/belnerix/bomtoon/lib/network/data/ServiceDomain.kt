/*
 * Holds nullable domain and flex strings, each defaulting to an empty string.
 */
package com.belnerix.bomtoon.lib.network.data

data class ServiceDomain(
    val domain: String? = "",
    val flex: String? = ""
)
