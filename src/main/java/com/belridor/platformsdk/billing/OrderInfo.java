/*
 * Holds one purchase: user, product, app id, amount, a pass-through ext_params string and the
 * order number the FL server issued. FLService reads it to build request parameters, and
 * OrderStorage turns it into Gson JSON, which reads these private fields directly.
 */
package com.belridor.platformsdk.billing;

/**
 * 订单信息
 */
public class OrderInfo {
    private String userId;
    private String productId;
    private String appId;
    private float amount;
    private String ext_params;
    /** FL服务端订单编号 */
    private String orderNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getExt_params() {
        return ext_params;
    }

    public void setExt_params(String ext_params) {
        this.ext_params = ext_params;
    }

    /**
     * Returns orderNo; FLService sends this value as order_id when it checks a purchase token.
     */
    public String getOrderId() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
