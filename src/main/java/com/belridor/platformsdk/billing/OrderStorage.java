/*
 * saveOrder, getOrder and their OrderNo variants all use one key space in the fl_orders file. An
 * entry saved by product id and one saved by order number collide only when the two strings are
 * equal, and delOrder removes either kind.
 */
package com.belridor.platformsdk.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地订单存储(SharedPreferences, gson JSON)，键为商品编号或订单编号
 */
public class OrderStorage {
    private static final String NAME = "fl_orders";
    private final SharedPreferences sp;

    public OrderStorage(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveOrder(String key, OrderInfo orderInfo) {
        sp.edit().putString(key, new Gson().toJson(orderInfo)).apply();
    }

    public void saveOrderWithOrderNo(String orderNo, OrderInfo orderInfo) {
        saveOrder(orderNo, orderInfo);
    }

    public OrderInfo getOrder(String key) {
        // A key that was never saved, or was deleted, yields null.
        String json = sp.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, OrderInfo.class);
    }

    public OrderInfo getOrderWithOrderNo(String orderNo) {
        return getOrder(orderNo);
    }

    public void delOrder(String key) {
        sp.edit().remove(key).apply();
    }
}
