package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails: the product's SKU.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
