/*
 * Stand-in for Play Billing's Purchase (the library is not served by Maven Central). Only the stand-in
 * BillingClient makes one, for a purchase flow completed in test-only paid mode. Written from the app's calls.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    private final String obfuscatedAccountId;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String productId, String obfuscatedAccountId, String orderId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    @NonNull
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    // purchases are consumed, never acknowledged, in this app
    public boolean isAcknowledged() {
        return false;
    }

    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }
}
