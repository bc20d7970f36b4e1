/*
 * Callback a screen registers to learn a payment's final outcome.
 */
package com.quanevan.xiaoshifu.pay;

public interface IPayResult {
    void onSuccess();

    void onFail(int errCode, String errMsg);
}
