/*
 * Pays through the Alipay SDK. payV2 runs on a new thread because it blocks until the payment UI
 * finishes, and its result map is wrapped in PayResult. The outcome is then posted to the main
 * looper. There, status 9000 starts order polling in YSPayManager, and any other status reports
 * failure to the registered IPayResult.
 */
package com.quanevan.xiaoshifu.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quanevan.xiaoshifu.bean.order.PayResult;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;

import java.util.Map;

public class AliPay implements IPayInterface {
    @Override
    public void requestPay(String orderInfo) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(YSApplication.getActivity());
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();

            Runnable mainRunnable = () -> {
                //在界面上显示线程操作返回结果，记住Handler是更新在它所创建的那个线程
                IPayResult iPayResult = YSPayManager.getInstance().getIPayResult();
                // Success here only starts server-side polling; onSuccess comes later from
                // YSPayManager once the order reads PAYED.
                if (TextUtils.equals(resultStatus, "9000")) { //9000 成功，其他失败
                    YSPayManager.getInstance().getPayResult();
                } else {
                    // With no listener registered, a failure is dropped and the polling counter is
                    // not reset.
                    if (iPayResult != null) {
                        iPayResult.onFail(-1, payResult.getMemo());

                        // An empty memo gets the generic toast plus a second onFail(-2) from
                        // handleFail. A non-empty memo is itself shown as the toast, and
                        // handleFail(false) only resets polling.
                        if (TextUtils.isEmpty(payResult.getMemo())) {
                            YSPayManager.getInstance().handleFail(true);
                        } else {
                            YSToast.makeTextCenter(YSApplication.getContext(), payResult.getMemo());
                            YSPayManager.getInstance().handleFail(false);
                        }
                    }
                }
            };
            mainHandler.post(mainRunnable);//将 runnable 实例提交到消息队列
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
