/*
 * Maps order status codes and payment-method codes from the server to the Chinese text shown on
 * order buttons and payment rows.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.text.TextUtils;

public class OrderUtil {
    //订单按钮描述
    public static String transButtonDesc(String status) {
        // status must be non-null; any status other than the three listed yields an empty label.
        String str = "";
        if (status.equals("SUBMITED")) {
            str = "去付款";
        } else if (status.equals("COMPLETED")) {
            str = "继续拜师";
        } else if (status.equals("CLOSED")) {
            str = "重新拜师";
        }
        return str;
    }

    //支付方式描述
    public static String getPayWayStr(String payway) {
        if (TextUtils.isEmpty(payway)) {
            return "--";
        } else if (payway.equals("wechat_app")) {
            return "微信支付";
        } else if (payway.equals("alipay_app")) {
            return "支付宝支付";
        } else {
            return "--";
        }
    }
}
