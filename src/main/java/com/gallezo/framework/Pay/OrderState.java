package com.gallezo.framework.Pay;

/**
 * 订单状态(Event_Pay 的 state)
 */
public enum OrderState {
    ORDER_PAY_SUCCESS
}
