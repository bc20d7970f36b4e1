/*
 * Shows the Alipay account passed in under the "MyAliPay" extra: an add button when it is empty,
 * and the account row when it is not. Add and change both open YSAddAliPayActivity for request
 * code 100 and pass it the current value. An OK result replaces the value, redraws the screen and
 * marks it changed. Once changed, leaving by the title-bar back button or the system back key
 * returns RESULT_OK to the caller.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

public class YSMyAliPayActivity extends YSBaseActivity {

    private String mAlipay;
    /**
     * Set once a new account has come back, so leaving reports RESULT_OK.
     */
    private boolean mChanged;

    private Button mBtnAdd;

    private ConstraintLayout mLayoutUpdate;
    private TextView mTvName, mAlipayNum;
    private Button mBtnChange, mBtnUnbind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmyalipay);
        setTitleBarWithText("我的支付宝");
        setBackButtonHidden(false);

        getIntentData();
        initView();
        reloadView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mAlipay = intent.getStringExtra("MyAliPay");
    }

    private void initView() {
        mBtnAdd = findViewById(R.id.btn_add);
        mLayoutUpdate = findViewById(R.id.layout_update);
        mTvName = findViewById(R.id.tv_name);
        mAlipayNum = findViewById(R.id.tv_alipayNum);
        mBtnChange = findViewById(R.id.btn_change);
        mBtnUnbind = findViewById(R.id.btn_unbind);
        // INVISIBLE hides the unbind button but keeps its space in the layout.
        mBtnUnbind.setVisibility(View.INVISIBLE);

        mBtnAdd.setOnClickListener(view -> jumpToAdd());
        mBtnChange.setOnClickListener(view -> jumpToAdd());
        mBtnUnbind.setOnClickListener(view -> {
        });
    }

    private void jumpToAdd() {
        Intent intent = new Intent(this, YSAddAliPayActivity.class);
        intent.putExtra("MyAliPay", mAlipay);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(intent, 100);
    }

    private void reloadView() {
        if (TextUtils.isEmpty(mAlipay)) {
            mBtnAdd.setVisibility(View.VISIBLE);
            mLayoutUpdate.setVisibility(View.GONE);
        } else {
            mBtnAdd.setVisibility(View.GONE);
            mLayoutUpdate.setVisibility(View.VISIBLE);
            mAlipayNum.setText(mAlipay);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // The add screen hands back the new account under the same "MyAliPay" key it was
            // given.
            mAlipay = data.getStringExtra("MyAliPay");
            reloadView();
            mChanged = true;
        }
    }

    @Override
    public void leftBtnClick() {
        if (mChanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.leftBtnClick();
        }
    }

    @Override
    public void onBackPressed() {
        // the result must be set before the activity finishes
        if (mChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }
}
