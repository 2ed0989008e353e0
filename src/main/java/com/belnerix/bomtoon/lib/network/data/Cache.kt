/*
 * Data class holding one nullable clear value; equality compares that field.
 */
package com.belnerix.bomtoon.lib.network.data

data class Cache(
    val clear: String?
)
