/*
 * Event carrying one order id, which is null until setOrderId is called.
 */
package com.quanevan.xiaoshifu.eventbus;

//支付页结束（成功或失败）时触发
public class PayEvent {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
