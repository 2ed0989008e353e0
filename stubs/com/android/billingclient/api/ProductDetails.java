/*
 * Stand-in for Play Billing's ProductDetails (the library is not served by Maven Central). The stand-in store
 * makes one for each requested product id; its name and price are computed from the id (the number in the id
 * times 100 won, or 1,000 won for an id without a number).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.text.NumberFormat;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    @NonNull
    public String getName() {
        return productId.replace('_', ' ').replace('.', ' ').trim();
    }

    @NonNull
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        String digits = productId.replaceAll("\\D", "");
        long won = digits.isEmpty() || digits.length() > 9 ? 1000 : Long.parseLong(digits) * 100;
        return new OneTimePurchaseOfferDetails(won);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long won;

        private OneTimePurchaseOfferDetails(long won) {
            this.won = won;
        }

        @NonNull
        public String getFormattedPrice() {
            return "₩" + NumberFormat.getIntegerInstance(Locale.KOREA).format(won);
        }

        public long getPriceAmountMicros() {
            return won * 1_000_000L;
        }

        @NonNull
        public String getPriceCurrencyCode() {
            return "KRW";
        }
    }
}
