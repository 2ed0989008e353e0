/*
 * Stand-in for Play Billing's AccountIdentifiers (the library is not served by Maven Central): the obfuscated
 * account id that the purchase flow was given.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
