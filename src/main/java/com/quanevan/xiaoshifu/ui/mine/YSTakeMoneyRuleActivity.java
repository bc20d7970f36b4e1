/*
 * Static screen that shows the withdrawal rules layout under a titled bar with a visible back
 * button; it has no logic of its own.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

public class YSTakeMoneyRuleActivity extends YSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_take_money_rule);
        setTitleBarWithText("提现规则");
        setBackButtonHidden(false);
    }
}
