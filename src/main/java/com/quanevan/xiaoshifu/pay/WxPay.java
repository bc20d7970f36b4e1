/*
 * Starts a WeChat payment. It returns after a toast when WeChat isn't installed; otherwise it
 * turns the server's orderInfo JSON into a PayReq and sends it through the shared API handle.
 */
package com.quanevan.xiaoshifu.pay;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxPay implements IPayInterface {
    @Override
    public void requestPay(String orderInfo) {
        boolean avilible = WxManager.getInstance().isWeixinAvilible(YSApplication.getContext());
        if (!avilible) {
            YSToast.makeTextCenter(YSApplication.getContext(), "请先安装微信");
            return;
        }
        PayReq request = JSON.parseObject(orderInfo, PayReq.class);
        // Overwrites whatever package value came from the server with this fixed one.
        request.packageValue = "Sign=WXPay";

        IWXAPI mIwxapi = WxManager.getInstance().getWxapi();
        mIwxapi.sendReq(request);
    }
}
