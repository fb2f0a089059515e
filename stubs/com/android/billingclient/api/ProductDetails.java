package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's ProductDetails: one catalog product (scrambled member names kept). */
public final class ProductDetails {
    final String productId;
    final String productType;
    private final List<SubscriptionOfferDetails> offers;

    /**
     * Takes already parsed values, where Play Billing builds ProductDetails from a JSON string and
     * throws JSONException on bad input.
     */
    ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = offers;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    @Override
    public String toString() {
        // Prints only the id and type, where Play Billing's toString also prints the raw JSON.
        return "ProductDetails{" + productId + ", " + productType + "}";
    }

    /** A base plan, or an offer on it, with its token and priced phases. */
    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken, PricingPhases pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        /** Base plan id. */
        public String a() {
            return basePlanId;
        }

        /** Offer id; null for the base plan itself. */
        public String b() {
            return offerId;
        }

        /** Offer token. */
        public String d() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
