package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient (no Play Store here). Answers on the main
 * looper like the real client, and unpaid: setup succeeds and a purchase flow ends in
 * USER_CANCELED unless a test's own call set another outcome.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // Set only by a test's own call; reset() restores the unpaid answers.
    private static int setupCode = BillingResponseCode.OK;
    private static int nextFlowCode = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState;
    /** The account's purchases not yet consumed (shared by all clients, as on a device). */
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orderCount;

    /** Every later setup answers this code. */
    public static void setSetupResponseCode(int code) {
        setupCode = code;
    }

    /** The next purchase flow answers this code; with OK, a purchase in this state. */
    public static void setNextPurchase(int responseCode, int purchaseState) {
        nextFlowCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    public static void reset() {
        setupCode = BillingResponseCode.OK;
        nextFlowCode = BillingResponseCode.USER_CANCELED;
        owned.clear();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        int code = setupCode;
        main.post(() -> {
            ready = code == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(new BillingResult(code, ready ? "" : "Billing unavailable"));
        });
    }

    /** Answers details for each SKU asked (in-app products only here). */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = nextFlowCode;
        nextFlowCode = BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            Purchase purchase = new Purchase("GPA.0000-" + (++orderCount), params.skuDetails.getSku(),
                    nextPurchaseState, UUID.randomUUID().toString(),
                    new AccountIdentifiers(params.accountId, params.profileId));
            owned.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        List<Purchase> result = purchases;
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(code, code == BillingResponseCode.OK ? "" : "Flow ended: " + code), result));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(owned));
    }

    /** Consumes one purchased item by its token. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.purchaseToken;
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(token)
                && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code, consumed ? "" : "Item not owned"), token));
    }
}
