/*
 * Wraps a single nullable Localized, so readers must null-check before reaching any section.
 */
package com.belnerix.bomtoon.lib.network.data

data class LocalizedText(
    val localized: Localized?
)
