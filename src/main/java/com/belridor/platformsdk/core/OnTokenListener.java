package com.belridor.platformsdk.core;

import com.android.billingclient.api.Purchase;

/**
 * 提供返回Token接口监听
 */
public interface OnTokenListener {
    /**
     * 支付结果回调
     *
     * @param purchase 商品信息
     */
    void onToken(Purchase purchase);
}
