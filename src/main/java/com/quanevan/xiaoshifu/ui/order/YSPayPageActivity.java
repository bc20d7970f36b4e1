/*
 * Shows a payment summary for one order and starts a payment through the shared YSPayManager
 * singleton on the chosen channel. The order id, amount, title and stage arrive as intent string
 * extras, and only the amount is parsed as a number. Tapping pay requests payment and installs a
 * callback that, on success or failure alike, posts a PayEvent with the order id, sets RESULT_OK
 * and closes the page. The manager is released whenever the activity is destroyed.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.eventbus.PayEvent;
import com.quanevan.xiaoshifu.pay.IPayResult;
import com.quanevan.xiaoshifu.pay.YSPayManager;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import de.greenrobot.event.EventBus;

public class YSPayPageActivity extends YSBaseActivity {
    private String orderId;
    private String amount;
    private String title;
    private String stage;
    private TextView titletv;
    private TextView desctv;
    private Button payBtn;

    private String mPayWay = "alipay_app"; //支付渠道，目前支持微信：wechat_app   支付宝： alipay_app

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypage_activity);
        setBackButtonHidden(false);
        setTitleBarWithText("订单支付");
        // Views must be bound before assginData writes text into them.
        assginViews();
        assginData();
    }

    private void assginData(){
        orderId = getIntent().getStringExtra("orderId");
        amount = getIntent().getStringExtra("amount");
        title = getIntent().getStringExtra("title");
        stage = getIntent().getStringExtra("stage");
        // amount must be an integer string or parseInt throws NumberFormatException; integer
        // division by 100 truncates, so "1999" shows as 19.
        payBtn.setText("确认支付 ¥ " + Integer.parseInt(amount)/100);
        desctv.setText(title);
        titletv.setText("¥ " + Integer.parseInt(amount)/100 + "/" + stage + "天");
    }

    private void assginViews(){
        titletv = findViewById(R.id.paynum_tv);
        desctv = findViewById(R.id.paytitle_tv);
        payBtn = findViewById(R.id.submitpay_btn);
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Ids other than the two radio buttons leave mPayWay unchanged.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_alipay:
                    mPayWay = "alipay_app";
                    break;
                case R.id.rb_wx:
                    mPayWay = "wechat_app";
                    break;
                default:
                    break;
            }
        });
        payBtn.setOnClickListener(view -> {
            YSPayManager.getInstance().getPayInfo(mPayWay, amount, orderId);
            // Success and failure run identical steps, so neither the result code nor the PayEvent
            // tells the outcome apart.
            IPayResult result = new IPayResult() {
                @Override
                public void onSuccess() {
                    sendEvent();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    sendEvent();
                    setResult(RESULT_OK);
                    finish();
                }
            };
            YSPayManager.getInstance().setIPayResult(result);
        });
    }

    /**
     * Any PayEvent subscriber, such as the order detail screen, reacts to this post.
     */
    final void sendEvent(){
        PayEvent payEvent = new PayEvent();
        payEvent.setOrderId(orderId);
        EventBus.getDefault().post(payEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including when pay was never tapped.
        YSPayManager.getInstance().release();
    }
}
