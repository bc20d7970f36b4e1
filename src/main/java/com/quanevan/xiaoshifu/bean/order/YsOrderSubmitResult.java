package com.quanevan.xiaoshifu.bean.order;

/**
 * Reply of /order/orderSubmit: the id of the new order.
 */
public class YsOrderSubmitResult {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
