/*
 * Bundles a result string, TransactionData and an Error, all nullable and without defaults.
 */
package com.belnerix.bomtoon.lib.network.data

data class Transaction(
    val result: String?,
    val data: TransactionData?,
    val error: Error?
)
