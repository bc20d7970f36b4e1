/*
 * Static screen that only inflates its layout, clears the title-bar text and shows the back
 * button; it loads no data and handles no input.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

public class YsRefundSuccessActivity extends YSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_success);
        setTitleBarWithText("");
        setBackButtonHidden(false);

    }
}
