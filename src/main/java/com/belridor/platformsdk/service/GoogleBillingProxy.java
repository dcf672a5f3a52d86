/*
 * Runs one Google Play purchase on top of the GoogleBillingHelper singleton and this SDK's server
 * service. purchases first asks the server for an order number, saves the order locally under both
 * product id and order number, then starts the Play purchase. FLGoogleBillingListener receives the
 * billing events. After a purchase is consumed, it finds the local order again and sends the
 * purchase token to the server for checking. Only after that check does it report success through
 * the pay listener that was captured at construction. context and orderInfo are shared between the
 * purchase call and the later callbacks.
 */
package com.belridor.platformsdk.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belridor.platformsdk.billing.GoogleBillingHelper;
import com.belridor.platformsdk.billing.GoogleBillingListener;
import com.belridor.platformsdk.billing.OrderInfo;
import com.belridor.platformsdk.billing.OrderStorage;
import com.belridor.platformsdk.common.Constants;
import com.belridor.platformsdk.common.RequestResult;
import com.belridor.platformsdk.core.LFHelper;
import com.belridor.platformsdk.core.OnPayResultListener;
import com.belridor.platformsdk.model.OrderEntity;
import com.belridor.platformsdk.utils.Util;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * 谷歌支付-支付代理类
 *
 */
public class GoogleBillingProxy {

    /** context */
    private Context context;
    /** 订单信息对象 */
    private OrderInfo orderInfo;

    /** 实例化 本SDK 与服务端的连接对象 */
    private final FLService service;
    /** 充值接口监听 */
    private final OnPayResultListener rechargeListener;
    /** 谷歌支付对支付流程监听 */
    private final FLGoogleBillingListener googleBillingListener;

    /**
     * 构造函数
     */
    public GoogleBillingProxy() {
        // The pay listener is read once here, so a listener set on LFHelper after construction is
        // never seen by this instance.
        this.service = new FLService();
        this.rechargeListener = LFHelper.getInstance().getPayResultListener();
        this.googleBillingListener = new FLGoogleBillingListener();
    }

    /**
     * 初始化 GoogleBilling Server 配置
     *
     * @param pids    商品SKU
     * @param context Context
     */
    public void initGoogleBillingServer(List<String> pids, Context context) {
        if (this.rechargeListener == null) {
            Util.logE("请初始化 监听接口", null);
            return;
        }
        this.context = context;
        // The listener is registered before init so that setup success or failure callbacks reach
        // this proxy's listener.
        GoogleBillingHelper.getInstance().setGoogleBillingListener(this.googleBillingListener);
        GoogleBillingHelper.getInstance().init(pids, context);
    }

    /**
     * 启动货币购买流程并获取交易token 扣款完成要自行对token调用验证接口
     *
     * @param item     可抵扣货币数据模型实例
     * @param activity Activity
     */
    public void purchases(OrderInfo item, Activity activity) {
        Util.logD("开始购买");
        if (this.rechargeListener == null) {
            Util.logE("请初始化 监听接口", null);
            return;
        }
        // Refuses to buy until the billing helper has a client, which in practice means
        // initGooglePay ran first.
        if (GoogleBillingHelper.getInstance().getBillingClient() == null) {
            Util.logE("请初始化 谷歌服务", null);
            return;
        }
        // Stored so that onConsumeSuccess can open OrderStorage later with this Activity.
        this.context = activity;
        // The server creates the order first; the Play purchase starts only from this callback,
        // and only on FL_ACTION_RET_RECHARGE_SUCCESS.
        this.service.recharge((code, result) -> {
            Log.i("TAG", "code: " + code + ", :" + result);
            if (RequestResult.FL_ACTION_RET_RECHARGE_SUCCESS == code) {
                // The server reply is parsed as OrderEntity JSON, and its data.orderId becomes the
                // order number used for storage and the payload.
                item.setOrderNo(new Gson().fromJson(result, OrderEntity.class).getData().getOrderId());
                OrderStorage orderStorage = new OrderStorage(activity);
                // Saved under two keys, product id (e.g. "gem_100") and order number, so the
                // consume callback can find the order either way.
                orderStorage.saveOrder(item.getProductId(), item);
                orderStorage.saveOrderWithOrderNo(item.getOrderId(), item);
                Util.logD("开始购买商品:" + item.getOrderId() + " sku:" + item.getProductId());
                // Payload is orderId and userId joined by "|", e.g. "A123|dev42".
                String developerPayload = item.getOrderId() + "|" + item.getUserId();
                // Registered again because another proxy instance may have replaced the listener
                // on the shared helper since setup.
                GoogleBillingHelper.getInstance().setGoogleBillingListener(this.googleBillingListener);
                GoogleBillingHelper.getInstance().purchase(activity, item.getProductId(), item.getUserId(), developerPayload);
            } else {
                // Any other code reports FL_PAYRESULT_FAIL with the raw server reply and an empty
                // order id; no Play purchase is started.
                this.rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "获取订单号服务端返回失败：" + result, "");
            }
        }, item);
    }

    /**
     * 谷歌支付回调
     */
    private final class FLGoogleBillingListener extends GoogleBillingListener {

        @Override
        public void onSetupSuccess() {
            Util.logD("初始化成功：onSetupSuccess-listener");
            // Setup results go to onInitResult, separate from the purchase result callback
            // onResult.
            rechargeListener.onInitResult(Constants.FL_INIT_GOOGLE_SUCCESS, Util.getText("fl_init_google_success"));
        }

        @Override
        public void onSetupFail(String message) {
            rechargeListener.onInitResult(Constants.FL_INIT_GOOGLE_FAIL, message);
            Util.logE("onSetupFail：" + message, null);
        }

        @Override
        public void onSetupError(String message) {
            rechargeListener.onInitResult(Constants.FL_INIT_GOOGLE_FAIL, message);
            Util.logE("onSetupFail：" + message, null);
            // The base class also receives the message, with an "onSetupError：" prefix.
            super.onSetupError("onSetupError：" + message);
        }

        /**
         * Product details are not used; purchases start directly by product id.
         */
        @Override
        public void onQuerySuccess(@NonNull List<SkuDetails> skuDetails) {
        }

        @Override
        public void onQueryFail(int responseCode, String message) {
            // Query failures are reported as payment failures, with a null order id instead of the
            // empty string used elsewhere.
            rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "展示可供购买的商品失败: code:" + responseCode + ", msg: " + message, null);
            Util.logD("展示可供购买的商品失败 responseCode：" + responseCode + " message：" + message);
        }

        @Override
        public void onQueryError(String message) {
            rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "展示可供购买的商品错误: " + message, null);
            Util.logD("展示可供购买的商品失败 " + " message：" + message);
        }

        @Override
        public boolean onPurchaseSuccess(@NonNull Purchase purchase) {
            // PURCHASED is only logged; success is reported later, after consumption and the
            // server token check. PENDING reports FL_PAYRESULT_WAITTING.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Util.logD("启动购买流程-当前成功订单:" + Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedProfileId());
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                rechargeListener.onResult(Constants.FL_PAYRESULT_WAITTING, "支付成功-支付中", null);
            } else {
                Util.logD("启动购买流程-购买成功 :UNSPECIFIED STATE");
            }
            // The returned value is left to the base class.
            return super.onPurchaseSuccess(purchase);
        }

        @Override
        public boolean onPurchaseCanceled(@NonNull String message) {
            Util.logD("用户取消购买");
            rechargeListener.onResult(Constants.FL_PAYRESULT_CANCEL, message, null);
            // Cancellation is reported as FL_PAYRESULT_CANCEL with the billing message and a null
            // order id.
            return true;
        }

        @Override
        public boolean onPurchaseFail(@NonNull String message) {
            Util.logE("启动购买流程-购买失败  message：" + message, null);
            rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "启动购买流程-购买失败: " + message, null);
            return true;
        }

        @Override
        public void onConsumeSuccess(@NonNull final Purchase purchase) {
            // Uses the context field set by initGoogleBillingServer or purchases on this proxy
            // instance.
            OrderStorage orderStorage = new OrderStorage(context);
            if (purchase.getAccountIdentifiers() != null && Util.isNotBlank(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                String developerPayload = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                // Exactly two parts are read as order number and amount; any other count clears
                // orderInfo so the product-id lookup below is used.
                String[] split = developerPayload.split("|");
                if (split.length == 2) {
                    String orderNo = split[0];
                    String sAmount = split[1];
                    // The stored order is preferred; if none exists, an order is rebuilt from the
                    // purchase's account id, the parsed parts and the SKU.
                    orderInfo = orderStorage.getOrderWithOrderNo(orderNo);
                    if (orderInfo == null) {
                        orderInfo = new OrderInfo();
                        orderInfo.setUserId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        orderInfo.setOrderNo(orderNo);
                        orderInfo.setAmount(Float.parseFloat(sAmount));
                        orderInfo.setProductId(purchase.getSku());
                    }
                } else {
                    orderInfo = null;
                }
            }
            // Falls back to the record saved under the product id, which also covers purchases
            // with no profile id.
            if (orderInfo == null) {
                orderInfo = orderStorage.getOrder(purchase.getSku());
            }
            if (orderInfo != null) {
                // The server checks the purchase token; local records are deleted and success is
                // reported only when it returns FL_ACTION_RET_RECHARGE_SUCCESS.
                service.rechargeCheckToken(
                        (code, result) -> {
                            Util.logD("支付结束：");
                            if (RequestResult.FL_ACTION_RET_RECHARGE_SUCCESS == code) {
                                OrderStorage localOrderStorage = new OrderStorage(context);
                                // Both storage keys written in purchases are removed, so a
                                // verified order cannot be matched again.
                                localOrderStorage.delOrder(orderInfo.getProductId());
                                localOrderStorage.delOrder(orderInfo.getOrderId());
                                Util.logD("支付成功：" + orderInfo.getOrderId() + " sku:" + orderInfo.getProductId());
                                rechargeListener.onResult(Constants.FL_PAYRESULT_SUCCESS, Util.getText("fl_pay_success"), orderInfo.getOrderId());
                            } else {
                                Util.logD("支付失败：" + result);
                                rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "OrderToken验证失败：" + result, "");
                            }
                        }, orderInfo, purchase.getPurchaseToken());
                // The token listener gets the purchase right away, without waiting for the server
                // check result.
                if (LFHelper.tokenListener != null) {
                    LFHelper.tokenListener.onToken(purchase);
                }
                Util.logD("消耗已购买的商品成功");
            } else {
                Util.logD("消耗已购买的商品成功 但无本地订单");
                // No local or rebuilt order means nothing is sent to the server; the game gets
                // FL_PAYRESULT_FAIL.
                rechargeListener.onResult(Constants.FL_PAYRESULT_FAIL, "消耗已购买的商品成功 但无本地订单: 请联系客服人员", null);
            }
            super.onConsumeSuccess(purchase);
        }

        @Override
        public void onConsumeFail(@NonNull final String message) {
            // Only logged; the pay listener is not told about consume failures.
            Util.logD("消耗已购买的商品失败  message：" + message);
        }

        @Override
        public boolean onRecheck(@NonNull String productId, @NonNull Purchase purchase) {
            // Recheck, disconnect and generic fail or error events are passed straight to the base
            // listener with no extra handling.
            return super.onRecheck(productId, purchase);
        }

        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onFail(String message) {
            super.onFail(message);
        }

        @Override
        public void onError(String message) {
            super.onError(message);
        }
    }
}
