/*
 * Receives a Constants code, such as FL_ACTION_RET_INIT_SUCCESS, and a message.
 */
package com.belridor.platformsdk.core;

import com.belridor.platformsdk.common.Constants;

/**
 * SDK初始化结果监听
 */
public interface OnResultListener {
    void onResult(Constants resultCode, String msg);
}
