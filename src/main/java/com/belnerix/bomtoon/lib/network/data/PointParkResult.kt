/*
 * Pairs an integer sum, defaulting to zero, with a nullable URL string.
 */
package com.belnerix.bomtoon.lib.network.data

data class PointParkResult(
    val sum: Int = 0,
    val url: String?,
)
