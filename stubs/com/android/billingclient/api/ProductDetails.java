/*
 * Stand-in for Google Play Billing's ProductDetails (with its obfuscated nested classes c_2, the
 * pricing phase, and e_2, the subscription offer), which can't be had.
 */
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {

    /** One pricing phase of an offer. */
    public static class c_2 {
        private final String billingPeriod;
        private final String formattedPrice;

        c_2(String billingPeriod, String formattedPrice) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
        }

        /** The billing period in ISO 8601, e.g. "P1M". */
        public String a() {
            return billingPeriod;
        }

        /** The price as shown to the user. */
        public String b() {
            return formattedPrice;
        }
    }

    /** The pricing phases of an offer, in order. */
    public static class PricingPhases {
        private final List<c_2> phases;

        PricingPhases(List<c_2> phases) {
            this.phases = phases;
        }

        public List<c_2> a() {
            return phases;
        }
    }

    /** One subscription offer (a base plan). */
    public static class e_2 {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        e_2(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        /** The token that names this offer in a purchase flow. */
        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return pricingPhases;
        }
    }

    private final String productId;
    private final List<e_2> offers;

    ProductDetails(String productId, List<e_2> offers) {
        this.productId = productId;
        this.offers = offers;
    }

    /** The subscription offers. */
    public List<e_2> d() {
        return offers;
    }

    public String getProductId() {
        return productId;
    }
}
