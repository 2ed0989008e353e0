/*
 * Code, message and detail of an error, all nullable and all with Kotlin defaults.
 */
package com.belnerix.bomtoon.lib.network.data

data class Error(val code: String? = "", val message: String? = "", val detail: String? = "")
