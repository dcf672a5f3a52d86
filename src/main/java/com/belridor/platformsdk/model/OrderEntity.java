/*
 * Keeps only data.orderId from the response body; code and msg have no fields here.
 */
package com.belridor.platformsdk.model;

/**
 * FL服务端下单返回：{"code":0,"msg":"ok","data":{"orderId":"..."}}
 */
public class OrderEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
