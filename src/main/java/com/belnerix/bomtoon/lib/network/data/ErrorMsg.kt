/*
 * Nullable message strings, one per error case. Only err_emptyEmail has a default, so every other
 * field must be passed when it is constructed in Kotlin.
 */
package com.belnerix.bomtoon.lib.network.data

data class ErrorMsg(
    val err_localize: String?,
    val err_versionInfo: String?,
    val err_userInfo: String?,
    val err_purchaseFail: String?,
    val err_productNull: String?,
    val err_purchaseRetry: String?,
    val err_purchasePending: String?,
    val err_ssl: String?,
    val err_denied: String?,
    val err_emptyEmail: String? = "empty_email",
    val err_push_denied: String?
)
