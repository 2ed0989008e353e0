/*
 * Three labels with Kotlin defaults. yes and no are nullable; retry is not.
 */
package com.belnerix.bomtoon.lib.network.data

data class Common(
    val yes: String? = "yes",
    val no: String? = "no",
    val retry: String = "retry"
)
