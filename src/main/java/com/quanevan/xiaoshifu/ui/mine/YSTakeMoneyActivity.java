/*
 * Withdrawal screen that moves part of the user's balance to the Alipay account passed in the
 * intent. The balance arrives as an int in hundredths and is shown divided by 100, while the user
 * types whole units. A tap checks that the amount is between 10 and 3000 and not above the
 * balance. submit then posts the amount back in hundredths. On success a toast is shown on the
 * main thread and the screen closes; otherwise the server message is shown.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.HashMap;

import okhttp3.Request;

public class YSTakeMoneyActivity extends YSBaseActivity {

    private TextView mTvAlipay;
    private String mAlipay;
    /**
     * Balance in hundredths of a yuan, so 2550 means 25.5. It defaults to 0 when the extra is
     * missing.
     */
    private int mCashAmount;
    private TextView mTvMoney;
    private EditText mEtMoney;
    private Button   mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_take_money);
        setTitleBarWithText("提现");
        setBackButtonHidden(false);

        getIntentData();
        initView();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        mAlipay = intent.getStringExtra("MyAliPay");
        mCashAmount = intent.getIntExtra("MyCashAmount", 0);
    }

    private void initView() {
        mTvAlipay = findViewById(R.id.tv_alipay);
        mTvMoney = findViewById(R.id.tv_money);
        mEtMoney = findViewById(R.id.et_money);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only while the trimmed field is non-empty.
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(mEtMoney.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        mBtnSubmit.setOnClickListener(view -> {
            String value = mEtMoney.getText().toString().trim();
            int money = Integer.parseInt(value);
            // Limits are checked in whole yuan, in order: below 10, above 3000, then above the
            // balance. The first one that fails shows its toast and stops.
            if(money < 10){
                YSToast.makeTextCenter(this,"每次提现金额不能少于10元");
                return;
            }
            if(money > 3000){
                YSToast.makeTextCenter(this,"每次提现金额不能多于3000元");
                return;
            }
            // Compared in yuan: with mCashAmount 2550, entering 30 gives 30 > 25.5, which shows
            // "当前可提现金额为25.5元".
            if(money > mCashAmount/100.0){
                YSToast.makeTextCenter(this,"当前可提现金额为" + mCashAmount/100.0 + "元");
                return;
            }
            submit(money);
        });

        mTvAlipay.setText("提现到：支付宝（"+ mAlipay + "）");

        String partOne = "当前可提现金额： ";
        SpannableStringBuilder sb = new SpannableStringBuilder(partOne);
        // Double division formats the amount, so 2550 becomes "¥25.5" rather than "¥25.50".
        sb.append("¥"+mCashAmount/100.00);

        ForegroundColorSpan moneyColor = new ForegroundColorSpan(getResources().getColor(R.color.colorTuhaojin));
        StyleSpan moneyStyle = new StyleSpan(Typeface.BOLD);
        // The span range starts after partOne, so only the amount text is coloured and bold.
        sb.setSpan(moneyColor,partOne.length(),sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(moneyStyle,partOne.length(),sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvMoney.setText(sb);
    }

    private void submit(int money){
        HashMap<String, String> params = new HashMap<>();
        // Converted back to hundredths, so entering 20 sends "2000".
        params.put("cashAmount", "" + money*100);
        Request request = HttpRequest.createRequest("POST", "/payment/requestCash", params);
        HttpClient.sendPostRequest(request, (code, msg, response)->{
            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                // The success toast and finish are posted to the main looper because the callback
                // may run on another thread.
                mainHandler.post(()->{
                    toastMessage("提交成功！资金24小时内到账，请注意查收！");
                    finish();
                });
            } else {
                toastMessage(msg);
            }
        });
    }
}
