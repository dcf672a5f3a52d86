/*
 * Two init outcomes, two Google billing setup outcomes and four purchase outcomes, reported
 * through OnResultListener and OnPayResultListener.
 */
package com.belridor.platformsdk.common;

/**
 * SDK回调结果码
 */
public enum Constants {
    /** SDK初始化 */
    FL_ACTION_RET_INIT_SUCCESS,
    FL_ACTION_RET_INIT_FAIL,
    /** 谷歌支付初始化 */
    FL_INIT_GOOGLE_SUCCESS,
    FL_INIT_GOOGLE_FAIL,
    /** 支付结果 */
    FL_PAYRESULT_SUCCESS,
    FL_PAYRESULT_FAIL,
    FL_PAYRESULT_CANCEL,
    FL_PAYRESULT_WAITTING
}
