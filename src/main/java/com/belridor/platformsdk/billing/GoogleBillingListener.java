/*
 * Defines the callbacks GoogleBillingHelper uses to report connection, product query, purchase and
 * consume outcomes. Every method here is an empty default or returns a constant, so a subclass
 * overrides only the events it handles.
 */
package com.belridor.platformsdk.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * 谷歌支付回调监听
 */
public abstract class GoogleBillingListener {

    /**
     * 谷歌服务连接成功
     */
    public void onSetupSuccess() {
    }

    /**
     * 谷歌服务：连接失败
     *
     * @param msg 谷歌服务连接失败原因
     */
    public void onSetupFail(String msg) {
    }

    /**
     * 谷歌服务：连接出错
     *
     * @param msg 谷歌服务连接出错原因
     */
    public void onSetupError(String msg){

    }

    /**
     * 查询商品成功
     *
     * @param skuDetailsList 返回商品信息列表
     */
    public void onQuerySuccess(@NonNull List<SkuDetails> skuDetailsList) {

    }

    /**
     * 查询商品失败
     *
     * @param code 失败code码
     * @param msg  商品查询失败信息
     */
    public void onQueryFail(int code, String msg) {

    }

    /**
     * Called when the client is null at the start of a product query.
     */
    public void onQueryError(String msg){

    }

    /**
     * 支付成功回调
     */
    public boolean onPurchaseSuccess(@NonNull Purchase purchase) {
        // GoogleBillingHelper calls this once per purchase in an update, including pending ones,
        // and ignores the returned value.
        return true;
    }

    /**
     * 支付故障
     */
    public boolean onPurchaseFail(@NonNull String msg) {
        // Receives either the response code and debug message or a short description of the
        // failure.
        return true;
    }

    /**
     * 支付取消
     */
    public boolean onPurchaseCanceled(@NonNull String msg) {
        // The returned value is ignored by GoogleBillingHelper.
        return true;
    }

    public boolean onRecheck(@NonNull String orderId,@NonNull Purchase purchase){
        // Returns false unless overridden.
        return false;
    }

    /**
     * 消费成功
     */
    public void onConsumeSuccess(@NonNull Purchase purchase) {

    }

    /**
     * 消费失败
     *
     * @param msg 消费支付失败原因
     */
    public void onConsumeFail(@NonNull String msg) {

    }

    /**
     * 谷歌取消连接
     */
    public void onBillingServiceDisconnected(){

    }

    /**
     * 谷歌支付失败情况
     */
    public void onFail(String msg){

    }

    /**
     * 谷歌支付出错情况
     */
    public void onError(String msg){

    }

}
