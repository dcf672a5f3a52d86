package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's Purchase: one purchase made through the stand-in's flow.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String sku, int purchaseState, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** The fields as a JSON object. */
    @Override
    public String toString() {
        // Gives the fields as a JSON object built here, unlike Play Billing's Purchase, whose
        // toString gives "Purchase. Json: " followed by the purchase's original JSON.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("orderId", orderId);
        fields.put("sku", sku);
        fields.put("purchaseState", purchaseState);
        fields.put("purchaseToken", purchaseToken);
        fields.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId());
        fields.put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
        return new JSONObject(fields).toString();
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
