/*
 * Implements the billing-ready callback with an empty handler, so readiness triggers no action.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.utils.BillingManager

class BillingReadyCallback : BillingManager.BillingClientCallback {
    override fun onBillingModulesIsReady() {
        // do nothing
    }
}
