package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's SkuDetailsParams: the SKUs to query.
 */
public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        /** Only in-app products exist here. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
