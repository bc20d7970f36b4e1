/*
 * Drives a whole payment as an app-wide singleton. getPayInfo asks the server to prepare the
 * order, picks WeChat or Alipay from the service type and hands the returned pay string to that
 * channel. After the channel reports success, getPayResult polls the order once a second on the
 * main-thread handler until it reads PAYED or the attempt budget runs out. The chosen channel,
 * current orderId, attempt counter and listener are shared state, so one payment runs at a time.
 * The listener must be set before results arrive for it to hear them.
 */
package com.quanevan.xiaoshifu.pay;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.bean.order.OrderInfo;
import com.quanevan.xiaoshifu.bean.order.YSOrderBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSPayManager implements IPayInterface {

    public static final String WECHAT_APP = "wechat_app";
    public static final String ALIPAY_APP = "alipay_app";

    /**
     * Channel chosen by setPayWay; while it is null, requestPay only logs.
     */
    private IPayInterface mPay;
    /**
     * Poll attempts for the current order, reset on success, failure or release.
     */
    private int mCount = 0;
    /**
     * Set by getPayInfo and read by every poll, so a new payment replaces the order being polled.
     */
    private String orderId;
    /**
     * Bound to the main looper, so delayed polls and their removal happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IPayResult mPayResult;

    private YSPayManager() {
    }

    public static YSPayManager getInstance() {
        return YSPayManager.Holder.INSTANCE;
    }

    public void setPayWay(IPayInterface payWay) {
        this.mPay = payWay;
    }

    @Override
    public void requestPay(String orderInfo) {
        if (check()) return;
        mPay.requestPay(orderInfo);
    }

    /**
     * Returns true to abort; it logs a stack trace without throwing when no channel is set.
     */
    private boolean check() {
        if (mPay == null) {
            new Throwable("Pelease setPayWay first!").printStackTrace();
            return true;
        }
        return false;
    }

    public void getPayInfo(String thirdType, String amount, String orderId) {
        this.orderId = orderId;

        Map<String, String> params = new HashMap<>();
        params.put("serviceType", thirdType);
        params.put("amount", amount);
        params.put("userId", YSUserBean.getInstance().baseUser.userId);
        params.put("orderId", orderId);
        Request request = HttpRequest.createRequest("POST", "/payment/requestPay", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    OrderInfo orderInfo = JSON.parseObject(data.toString(), OrderInfo.class);
                    // Any other thirdType leaves the previous channel, or none, in place for
                    // requestPay.
                    if (thirdType.equals(WECHAT_APP)) {
                        setPayWay(new WxPay());
                    } else if (thirdType.equals(ALIPAY_APP)) {
                        setPayWay(new AliPay());
                    }
                    // getPb holds the channel-specific pay payload: a JSON PayReq for WeChat, or
                    // an order string passed to payV2 for Alipay.
                    requestPay(orderInfo.getPb());

                } catch (JSONException e) {
                    e.printStackTrace();
                    handleFail(true);
                }
            }
        });
    }

    /**
     * 正常10秒 回调
     */
    public void getPayResult() {
        // The counter starts at 0 and rises on each call, so calls seeing 0 through 10 send
        // requests, and the twelfth call, seeing 11, fails instead: 11 polls about a second apart.
        if (mCount > 10) {
            handleFail(true);
            return;
        }
        mCount++;
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        Request request = HttpRequest.createRequest("POST", "/order/getOrder", params);

        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YSOrderBean orderListBean = JSON.parseObject(data.toString(), YSOrderBean.class);
                    if (orderListBean.getPaymentStatus().equals("PAYED")) {
                        // On PAYED the counter resets and any queued poll is removed before
                        // onSuccess, so no stray poll follows.
                        mCount = 0;
                        mHandler.removeCallbacks(mRunnable);
                        if (mPayResult != null) {
                            mPayResult.onSuccess();
                        }
                    } else {
                        // Not yet PAYED: polls again after 1000 ms. A failed request or parse
                        // error reports failure instead.
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleFail(true);
                }
            } else {
                handleFail(true);
            }
        });
    }

    /**
     * Always resets polling; passing showToast false lets a caller that has already told the user
     * skip the toast and onFail(-2).
     */
    public void handleFail(boolean showToast) {
        mCount = 0;
        mHandler.removeCallbacks(mRunnable);
        if (mPayResult != null && showToast) {
            YSToast.makeTextCenter(YSApplication.getContext(), "支付失败");
            mPayResult.onFail(-2, "支付失败");
        }
    }

    /**
     * The same instance is posted and removed, which is why removeCallbacks can cancel a pending
     * poll.
     */
    private Runnable mRunnable = () -> getPayResult();

    /**
     * Listener for final outcomes; while null, every callback and failure toast is silenced.
     */
    public void setIPayResult(IPayResult payResult) {
        mPayResult = payResult;
    }

    public IPayResult getIPayResult() {
        return mPayResult;
    }

    /**
     * Cancels a queued poll and resets the counter, so the next payment gets all its polls; the
     * listener is kept.
     */
    public void release() {
        mCount = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Holder class gives lazy creation of the single manager on the first getInstance call.
     */
    private static class Holder {
        private static YSPayManager INSTANCE = new YSPayManager();
    }


}
