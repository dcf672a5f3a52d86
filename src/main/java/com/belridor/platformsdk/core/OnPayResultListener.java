/*
 * onResult pairs each purchase outcome with the game's ext_params and the FL order id.
 */
package com.belridor.platformsdk.core;

import com.belridor.platformsdk.common.Constants;

/**
 * 支付监听：谷歌支付初始化结果与支付结果
 */
public interface OnPayResultListener {
    void onInitResult(Constants resultCode, String msg);

    void onResult(Constants resultCode, String ext_params, String order_id);
}
