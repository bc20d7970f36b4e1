/*
 * Single entry point that each payment channel implements to start a payment.
 */
package com.quanevan.xiaoshifu.pay;

public interface IPayInterface {

    void requestPay(String orderInfo);

}
