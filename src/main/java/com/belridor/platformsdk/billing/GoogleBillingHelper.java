/*
 * Wraps the Play Billing client in one shared instance that connects, loads product details for a
 * configured list of in-app product ids, launches purchases and consumes completed ones, reporting
 * outcomes through a GoogleBillingListener. init stores the id list, builds the client once with
 * the inner purchases listener, then calls connection. A successful setup runs queryPurchasesInApp
 * and then queryInventory, which fills the skuDetailsList cache. purchase uses that cache, or
 * looks up the single id, before launching the billing flow. Purchase updates arriving in
 * PurchasesListener re-run queryPurchasesInApp, which consumes each purchased item; callbacks use
 * googleBillingListener directly, so it is expected to be set before init.
 */
package com.belridor.platformsdk.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belridor.platformsdk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoogleBillingHelper {

    /**
     * The builder is created from the Context given to init and kept in a static field, hence the
     * suppressed lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static BillingClient.Builder builder;

    /**
     * Created eagerly, so getInstance never returns null; the same object also serves as the lock
     * in init.
     */
    private static final GoogleBillingHelper googleBillingHelper = new GoogleBillingHelper();

    private BillingClient billingClient;

    /**
     * Shared id list used by queryInventory to request details for all configured products in one
     * call.
     */
    private static List<String> inAppSKUS = new ArrayList<>();

    /**
     * Replaced wholesale, not merged: queryInventory stores the full result, and the fallback
     * lookup in purchase stores a one-item list. With ids a and b cached, purchase("c") leaves
     * only c cached, so a later purchase("a") queries again.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * A single listener instance is attached to the client, so updates from every billing flow
     * pass through it.
     */
    private final PurchasesListener purchasesListener = new PurchasesListener();

    private GoogleBillingHelper() {

    }

    public static GoogleBillingHelper getInstance() {
        return googleBillingHelper;
    }

    /**
     * Keeps the list object as passed, so later changes made by the caller show up in the next
     * product query.
     */
    public static void setInAppSKUS(List<String> list){
        GoogleBillingHelper.inAppSKUS = list;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public List<SkuDetails> getSkuDetailsList() {
        return skuDetailsList;
    }

    public void setSkuDetailsList(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    /**
     * Receives every reported outcome; this class calls it without a null check.
     */
    private GoogleBillingListener googleBillingListener;

    public void setGoogleBillingListener(GoogleBillingListener googleBillingListener){
        this.googleBillingListener = googleBillingListener;
    }

    /**
     * Repeated calls are allowed: the client is built at most once, but the id list is replaced
     * and connection runs again each time.
     */
    public void init(List<String> inAppSKUS, Context context) {
        setInAppSKUS(inAppSKUS);
        if (billingClient == null){
            Util.logD("初始化谷歌服务Google Pay");
            // The second null check inside the lock stops two racing callers from each building a
            // client.
            synchronized (googleBillingHelper) {
                if (billingClient == null){
                    builder = BillingClient.newBuilder(context);
                    billingClient = builder.setListener(purchasesListener).enablePendingPurchases().build();
                }else{
                    builder.setListener(purchasesListener);
                }
            }
        }else {
            Util.logD("初始化谷歌服务Google Pay，已经初始化");
            builder.setListener(purchasesListener);
        }
        // Runs on every init, so a second init re-reports setup success when the client is already
        // ready.
        synchronized (googleBillingHelper){
            googleBillingHelper.connection();
        }
    }

    /**
     * Three outcomes: no client gives onSetupError; a ready client reports success and reloads
     * product details without re-checking purchases; otherwise an asynchronous connection is
     * started and the result arrives in the callbacks below.
     */
    public void connection() {
        if (billingClient == null) {
            googleBillingListener.onSetupError("连接谷歌服务失败:billingClient==null");
            return;
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                    // Only reports; no retry happens here, though a later queryPurchasesInApp
                    // reconnects when the client is not ready.
                    googleBillingListener.onSetupFail("连接谷歌服务失败:onBillingServiceDisconnected");
                    Util.logD("连接谷歌服务失败:onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Pending purchases are consumed before product details are requested, so
                    // items bought earlier are cleared on each successful connect.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        googleBillingListener.onSetupSuccess();
                        queryPurchasesInApp();
                        queryInventory();
                        Util.logD("连接谷歌服务成功");
                    } else {
                        Util.logD("连接谷歌服务失败:onSetupFail:code=" + billingResult.getResponseCode() +"| msg" + billingResult.getDebugMessage());
                        googleBillingListener.onSetupFail("连接谷歌服务失败:onSetupFail:code=" + billingResult.getResponseCode() +"| msg" + billingResult.getDebugMessage());
                    }
                }
            });
        }else {
            googleBillingListener.onSetupSuccess();
            queryInventory();
            Util.logD("连接谷歌服务成功:billing Client is ready");
        }
    }

    /**
     * 异步查找谷歌商店商品信息
     */
    private void queryInventory() {
        if (billingClient == null) {
            googleBillingListener.onQueryError("展示可供购买的商品:billingClient null");
            Util.logD("初始化失败-查询商品失败:billingClient null");
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // All configured ids are queried together as in-app (one-time) products.
        params.setSkusList(inAppSKUS).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @Nullable List<SkuDetails> skuDetailsList) {
                       // Both conditions are needed: an OK result with a null list is reported
                       // through onQueryFail with the OK code.
                       if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                           setSkuDetailsList(skuDetailsList);
                           googleBillingListener.onQuerySuccess(skuDetailsList);
                       }else {
                           googleBillingListener.onQueryFail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                       }
                    }
                });
    }


    /**
     * Handles results of billing flows started by purchase, since it is the listener set on the
     * client builder.
     */
    private class PurchasesListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            // An OK result with a null list throws NullPointerException from requireNonNull; an OK
            // result with an empty list falls to the last branch and is reported as a failure.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    Objects.requireNonNull(purchases).size() > 0) {
                for (Purchase p : purchases) {
                    // Called for every purchase in the update, whatever its state, including
                    // pending ones; the returned boolean is not used.
                    googleBillingListener.onPurchaseSuccess(p);
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Util.logD("处理购买交易商品成功");
                        // Runs once per purchased item, so an update holding two purchased items
                        // triggers two full purchase queries.
                        queryPurchasesInApp();
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //取消支付
                googleBillingListener.onPurchaseCanceled("用户取消支付");
            } else {
                googleBillingListener.onPurchaseFail("responseCode:" + billingResult.getResponseCode() + ",msg:" +
                        billingResult.getDebugMessage());
                Util.logD("处理购买交易,responseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * orderId and user travel with the purchase as its account and profile identifiers, which
     * queryPurchasesInApp reads back when consuming.
     */
    public void purchase(Activity activity, String productId, String orderId, String user) {
        if (billingClient == null){
            Util.logE("请初始化 billingClient",null);
            return;
        }
        if (billingClient.isReady()){
            boolean success = false;
            //判断商品是否在缓存里
            for(SkuDetails sku : skuDetailsList){
                if (sku.getSku().equals(productId)){
                    success = true;
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSkuDetails(sku)
                            .setObfuscatedAccountId(orderId)
                            .setObfuscatedProfileId(user)
                            .build();
                    billingClient.launchBillingFlow(activity, params);
                }
            }

            // Reached only when the id was not cached; details for this one id are fetched before
            // launching.
            if (!success) {
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only the first returned entry is used; an empty list means the store
                            // has no such product.
                            if (skuDetailsList.size() > 0) {
                                BillingFlowParams params = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .setObfuscatedAccountId(orderId)//订单编号即透传参数
                                        .setObfuscatedProfileId(user)
                                        .build();
                                // The cache now holds only this product, as noted on the field.
                                setSkuDetailsList(skuDetailsList);
                                billingClient.launchBillingFlow(activity, params);
                            } else {
                                googleBillingListener.onPurchaseFail("该商品不存在");
                            }
                        } else {
                            googleBillingListener.onPurchaseFail("支付时候查询商品 code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);
                        }
                    }
                });
            }
        }else {
            // Unlike queryPurchasesInApp, no reconnect is attempted here.
            googleBillingListener.onPurchaseFail("billingClient is not ready");
        }
    }

    /**
     * 查询已经购买到的商品
     */
    public void queryPurchasesInApp(){
        Util.logD("查询已经购买到的商品");
        if (billingClient == null){
            Util.logE("请初始化 billingClient",null);
            return;
        }else {
            // connection calls this method again after a successful setup, so the query is retried
            // once the client is connected.
            if (!billingClient.isReady()){
                connection();
            }else {
                // Synchronous query of owned in-app purchases; a non-OK result is ignored without
                // any callback.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                   List<Purchase> purchases = result.getPurchasesList();
                   if (purchases != null && !purchases.isEmpty()){
                       for (Purchase purchase : purchases){
                           // Only completed purchases are consumed; pending ones are just logged
                           // and picked up by a later query.
                           if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                               Util.logD("开始消费订单");
                               // requireNonNull throws if the purchase carries no account
                               // identifiers.
                               consumeAsync(purchase, Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId(),purchase.getAccountIdentifiers().getObfuscatedProfileId());
                           }else {
                               Util.logD("未支付的订单:" + Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedProfileId());
                           }
                       }
                   }else{
                       Util.logD("无未支付的订单");
                   }
                }
            }
        }
    }


    /**
     * 消费商品
     *
     * @param purchase  谷歌订单信息
     * @param orderId   订单编号
     * @param playerId  用户Id
     */
    private void consumeAsync(Purchase purchase, String orderId, String playerId) {
        if (billingClient == null) {
            googleBillingListener.onConsumeFail("billingClient is null");
            return;
        }
        // Consumption is keyed only by the purchase token.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Reports the Purchase captured from the enclosing call rather than the token
                    // returned in the callback.
                    googleBillingListener.onConsumeSuccess(purchase);
                } else {
                    googleBillingListener.onConsumeFail(billingResult.getResponseCode() +
                            "-" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

}
