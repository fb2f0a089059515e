package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchase flow parameters (scrambled member names kept). */
public final class BillingFlowParams {
    final List<ProductDetailsParams> products;
    final String accountId;

    private BillingFlowParams(List<ProductDetailsParams> products, String accountId) {
        this.products = products;
        this.accountId = accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> products;
        private String accountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            this.products = products;
            return this;
        }

        /** Obfuscated account id: the purchase's AccountIdentifiers.a(). */
        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** Obfuscated profile id: the order number; the store keeps no use for it. */
        public Builder c(String profileId) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(products, accountId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** The offer to buy; the stand-in store sells the product whatever the offer. */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
