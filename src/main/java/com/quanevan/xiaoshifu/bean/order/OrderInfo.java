package com.quanevan.xiaoshifu.bean.order;

/**
 * Reply of /payment/requestPay. pb is the channel's payment payload: the Alipay order string, or
 * the WeChat PayReq fields as JSON text.
 */
public class OrderInfo {

    private String pb;

    public String getPb() {
        return pb;
    }

    public void setPb(String pb) {
        this.pb = pb;
    }
}
