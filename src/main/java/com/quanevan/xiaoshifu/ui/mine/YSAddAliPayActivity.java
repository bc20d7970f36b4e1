/*
 * Lets the user enter a payment account twice, checks both entries, encrypts the account and posts
 * it to the bind endpoint. On success it returns the account to the caller. onCreate reads the
 * "MyAliPay" extra first so the title can read as adding or changing an account; initView then
 * attaches one shared TextWatcher to both fields and sets the completion button's click handler. A
 * click runs check, which shows a toast and returns true on a problem, and only a false result
 * reaches bindAlipay. A successful response sets RESULT_OK with the plain account under "MyAliPay"
 * and finishes the screen.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.RSAUManager;
import com.quanevan.xiaoshifu.util.RsaUtils;

import java.util.HashMap;

import okhttp3.Request;

public class YSAddAliPayActivity extends YSBaseActivity {

    private EditText mEtAlipayNum;
    private EditText mEtConfirm;
    private EditText mEtName;
    private Button mBtnComplete;

    /**
     * Used only to choose the title; the value is never put into the input fields.
     */
    private String mAlipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysaddalipay);

        getIntentData();
        setTitleBarWithText(TextUtils.isEmpty(mAlipay) ? "添加支付宝账户" : "更改支付宝账户");
        setBackButtonHidden(false);

        initView();

    }

    /**
     * 获取页面传递过来的支付宝账号
     */
    private void getIntentData() {
        // This is null when the caller passes no extra, and TextUtils.isEmpty treats null as the
        // add case.
        mAlipay = getIntent().getStringExtra("MyAliPay");
    }

    private void initView() {
        mEtAlipayNum = findViewById(R.id.et_alipayNum);
        mEtConfirm = findViewById(R.id.et_confirm);
        mBtnComplete = findViewById(R.id.complete_btn);

        mEtAlipayNum.addTextChangedListener(mTextWatcher);
        mEtConfirm.addTextChangedListener(mTextWatcher);

        mBtnComplete.setOnClickListener(v -> {
            // Both values are trimmed, so "abc " and "abc" count as equal in check.
            String alipayNum = mEtAlipayNum.getText().toString().trim();
            String confirm = mEtConfirm.getText().toString().trim();

            // A true result means a toast has already been shown, so the click just stops here.
            if (check(alipayNum, confirm)) return;

            bindAlipay(alipayNum);
        });
    }

    /**
     * 校验输入的账户，为空或两次不一致时提示并返回true
     */
    private boolean check(String alipayNum, String confirm) {
        // The checks run in order and the first failure wins, so with both fields empty only the
        // first toast appears.
        if (TextUtils.isEmpty(alipayNum)) {
            YSToast.makeTextCenter(this, "支付宝账户不能为空！");
            return true;
        }
        if (TextUtils.isEmpty(confirm)) {
            YSToast.makeTextCenter(this, "确认账户不能为空！");
            return true;
        }
        // The comparison is exact and case-sensitive.
        if (!alipayNum.equals(confirm)) {
            YSToast.makeTextCenter(this, "两次输入账户不一致！");
            return true;
        }
        return false;
    }

    /**
     * 绑定支付宝账号，对支付宝账号进行加密
     */
    private void bindAlipay(String alipayNum) {

        try {
            // Only the encrypted text goes into the request; the plain value is kept only for the
            // result intent.
            String encrypted = RsaUtils.encrypt(null, alipayNum);
            RSAUManager.main(null);
            HashMap<String, String> params = new HashMap<>();
            params.put("alipay",encrypted);
            Request request = HttpRequest.createRequest("POST","/user/bindWechatOrAlipay",params);
            HttpClient.sendPostRequest(request, (code, msg, res) -> {
                if (HttpClient.checkRes(code)) {
                    toastMessage("绑定成功");
                    //将绑定的支付宝账号回传给上一个界面
                    Intent intent = new Intent();
                    // The caller receives the unencrypted account under the same key it used to
                    // pass the old one in.
                    intent.putExtra("MyAliPay", alipayNum);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    toastMessage("绑定失败");
                }
            });
        } catch (Exception e) {
            // Any exception thrown while encrypting or building the request lands here and shows
            // the same failure toast as a rejected response.
            e.printStackTrace();
            toastMessage("绑定失败");
        }

    }

    /**
     * 监听两个编辑框输入内容，控制完成按钮点击属性
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is disabled only when both fields are empty. Text in either field enables
            // it, so check still has to catch a missing or mismatched entry. Until the first edit,
            // the button's state comes from the layout.
            if (TextUtils.isEmpty(mEtAlipayNum.getText()) && TextUtils.isEmpty(mEtConfirm.getText())) {
                mBtnComplete.setEnabled(false);
            } else {
                mBtnComplete.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
