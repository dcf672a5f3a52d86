package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingFlowParams: the product and the obfuscated ids the
 * purchase carries.
 */
public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.profileId = profileId;
            return this;
        }

        /**
         * Gives back the builder's own object without checking for SKU details; Play Billing's
         * build() throws when none were set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
