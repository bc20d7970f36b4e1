/*
 * Shows the user's wallet balances and linked Alipay account, loading both from the server when
 * created and again on each later resume. Tapping the account text opens YSMyAliPayActivity for a
 * result, and an OK result reloads the account. Withdraw requires an account and passes it, with
 * the cash amount, to YSTakeMoneyActivity, while the bills and rules rows open their own screens.
 * Server replies update views only through the main looper.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSPayInfoBean;
import com.quanevan.xiaoshifu.bean.user.YSUserWalletBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class YSMyWalletActivity extends YSBaseActivity {

    /**
     * Extra keys used to hand the account and the withdrawable amount to the withdraw and Alipay
     * screens.
     */
    public static final String MyAliPay = "MyAliPay";
    public static final String MyCashAmount = "MyCashAmount";
    private TextView mTvWarnings;

    private Button takeMoneyBtn;

    private LinearLayout bindAliPayLayout;
    private LinearLayout billdsLayout;
    private LinearLayout ruleLayout;

    private TextView canTakeNumTv;
    private TextView haveTakeNumTv;
    private TextView waitTakeNumTv;
    private TextView totalTakeNumTv;
    private TextView zfbNumTv;
    /**
     * Account from the last pay-info reply; null or empty blocks withdrawal.
     */
    private String mAlipay;
    /**
     * Withdrawable amount as received, in hundredths, passed unchanged to the withdraw screen.
     */
    private int mCashAmount;

    /**
     * True only between onCreate and the first onResume, so the initial load is not repeated.
     */
    private boolean ifFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmywallet);
        setTitleBarWithText("我的钱包");
        setBackButtonHidden(false);
        ifFirst = true;
        assignView();
        bindAction();
        getWalletInfo();
        getPayInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, which has already loaded; later resumes, e.g. on
        // return from the withdraw or bills screens, reload so the figures stay current.
        if (!ifFirst) {
            getWalletInfo();
            getPayInfo();
        }
        ifFirst = false;

    }

    private void assignView() {
        takeMoneyBtn = findViewById(R.id.takemoney_btn);

        canTakeNumTv = findViewById(R.id.cantakenum_tv);
        haveTakeNumTv = findViewById(R.id.havetakenum_tv);
        waitTakeNumTv = findViewById(R.id.waittakenum_tv);
        totalTakeNumTv = findViewById(R.id.totoltakenum_tv);
        zfbNumTv = findViewById(R.id.zfbnum_tv);
        mTvWarnings = findViewById(R.id.tv_warnings);
        bindAliPayLayout = findViewById(R.id.bindzfb_linear);
        billdsLayout = findViewById(R.id.zhangdan_linear);
        ruleLayout = findViewById(R.id.ll_rule);

    }

    private void bindAction() {

        takeMoneyBtn.setOnClickListener(view -> {
            // Withdraw is refused until a pay-info reply has supplied an account.
            if (TextUtils.isEmpty(mAlipay)) {
                YSToast.makeTextCenter(this, "请绑定提现账户");
                return;
            }
            YSBaseActivity baseActivity = YSApplication.getActivity();
            Intent intent = new Intent(baseActivity, YSTakeMoneyActivity.class);
            intent.putExtra(MyAliPay, mAlipay);
            intent.putExtra(MyCashAmount, mCashAmount);
            baseActivity.startActivity(intent);
        });

        bindAliPayLayout.setOnClickListener(view -> {
        });

        billdsLayout.setOnClickListener(view -> {
            YSBaseActivity baseActivity = YSApplication.getActivity();
            Intent intent = new Intent(baseActivity, YSMyBillsActivity.class);
            baseActivity.startActivity(intent);
        });

        ruleLayout.setOnClickListener(view -> {
            YSBaseActivity baseActivity = YSApplication.getActivity();
            Intent intent = new Intent(baseActivity, YSWebViewActivity.class);
            // Uses the URL of the first config entry whose type is 5; if none matches, the web
            // screen opens without webUrl or title extras.
            for (YSH5ConfigBean configBean : YSH5ConfigBean.getInstance().array) {
                if (configBean.type == 5) {
                    intent.putExtra("webUrl", configBean.url);
                    intent.putExtra("title", "提现规则");
                    break;
                }
            }
            baseActivity.startActivity(intent);
        });
    }

    private void reloadWalletView(YSUserWalletBean mWalletBean) {
        mCashAmount = mWalletBean.cashAmount;
        // Amounts arrive as integers in hundredths and show with two decimals, e.g. 12345 becomes
        // 123.45.
        canTakeNumTv.setText(String.format("%.2f", mWalletBean.cashAmount / 100.00));
        haveTakeNumTv.setText(String.format("%.2f", mWalletBean.cashAlreadyAmount / 100.00));
        waitTakeNumTv.setText(String.format("%.2f", mWalletBean.frozenAmount / 100.00));
        totalTakeNumTv.setText(String.format("%.2f", mWalletBean.historyTotalAmount / 100.00));
        mWalletBean.cashAmount.intValue();

    }

    /**
     * 用户账户信息
     */
    private void getWalletInfo() {
        Request request = HttpRequest.createRequest("POST", "/user/getUserAccount", null);
        HttpClient.sendPostRequest(request, (resCode, msg, jsonObject) -> {
            if (HttpClient.checkRes(resCode)) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // fastjson parses the data object into the bean; a missing data object throws
                    // JSONException, which is only logged and leaves the views as they were.
                    YSUserWalletBean walletBean = JSON.parseObject(data.toString(), YSUserWalletBean.class);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        reloadWalletView(walletBean);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    YSToast.makeTextCenter(this, msg);
                });
            }
        });
    }

    /**
     * 获得支付宝帐号
     */
    private void getPayInfo() {
        Request request = HttpRequest.createRequest("POST", "/user/getPayInfo", null);
        HttpClient.sendPostRequest(request, (resCode, msg, jsonObject) -> {
            if (HttpClient.checkRes(resCode)) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    YSPayInfoBean payInfoBean = JSON.parseObject(data.toString(), YSPayInfoBean.class);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> reloadPayInfoView(payInfoBean));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> YSToast.makeTextCenter(this, msg));
            }
        });
    }

    // 重新加载支付用户信息
    private void reloadPayInfoView(YSPayInfoBean mPayInfoBean) {
        mAlipay = mPayInfoBean.alipay;
        // An empty account shows a prompt in the hint color, while a bound one shows in the title
        // color.
        if (TextUtils.isEmpty(mPayInfoBean.alipay)) {
            zfbNumTv.setText("请绑定提现账户");
            zfbNumTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            zfbNumTv.setText(mPayInfoBean.alipay);
            zfbNumTv.setTextColor(getResources().getColor(R.color.colorBlackTitle));
        }
        // The listener is set again on each reload and captures this reply's account to pass on.
        zfbNumTv.setOnClickListener(view -> {
            Intent intent = new Intent(this, YSMyAliPayActivity.class);
            intent.putExtra(MyAliPay, mPayInfoBean.alipay);
            // Request code 100 ties the result back to onActivityResult, which reloads the
            // account.
            startActivityForResult(intent, 100);

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the Alipay screen refetches; a cancel keeps the current account.
        if (resultCode == RESULT_OK && requestCode == 100) {
            getPayInfo();
        }
    }
}
