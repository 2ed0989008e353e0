/*
 * Stand-in for Play Billing's QueryProductDetailsParams (the library is not served by Maven Central): the
 * products a query asks for. Written from the app's calls.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the requested products to queryProductDetailsAsync, which makes one ProductDetails per
 * entry; build copies the list and rejects an empty one.
 */
public final class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    List<Product> getProductList() {
        return productList;
    }

    public static final class Builder {
        private List<Product> productList;

        private Builder() {
        }

        @NonNull
        public Builder setProductList(@NonNull List<Product> productList) {
            this.productList = new ArrayList<>(productList);
            return this;
        }

        /**
         * Mixed product types pass here, unlike Play Billing, which rejects a list whose products
         * differ in type.
         */
        @NonNull
        public QueryProductDetailsParams build() {
            if (productList == null || productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static final class Builder {
            private String productId;
            private String productType;

            private Builder() {
            }

            @NonNull
            public Builder setProductId(@NonNull String productId) {
                this.productId = productId;
                return this;
            }

            @NonNull
            public Builder setProductType(@NonNull String productType) {
                this.productType = productType;
                return this;
            }

            @NonNull
            public Product build() {
                if (productId == null || productType == null) {
                    throw new IllegalArgumentException("Product id and type must be provided.");
                }
                return new Product(productId, productType);
            }
        }
    }
}
