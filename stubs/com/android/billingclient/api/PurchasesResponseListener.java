/*
 * Stand-in for Play Billing's PurchasesResponseListener (the library is not served by Maven Central); the app
 * passes a lambda for it to queryPurchasesAsync.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
