/*
 * Groups five nullable sections: Common, Update, ErrorMsg, Cache and Push.
 */
package com.belnerix.bomtoon.lib.network.data

data class Localized(
    val common: Common?,
    val update: Update?,
    val errorMsg: ErrorMsg?,
    val cache: Cache?,
    val push: Push?
)
