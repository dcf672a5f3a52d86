/*
 * In FLService, only a 200 response with code 0 maps to success.
 */
package com.belridor.platformsdk.common;

/**
 * FL服务端请求结果码
 */
public enum RequestResult {
    FL_ACTION_RET_RECHARGE_SUCCESS,
    /** 服务端拒绝或网络错误 */
    FL_ACTION_RET_RECHARGE_FAIL
}
