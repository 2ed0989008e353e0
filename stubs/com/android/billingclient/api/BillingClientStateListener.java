/*
 * Stand-in for Play Billing's BillingClientStateListener (the library is not served by Maven Central).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
