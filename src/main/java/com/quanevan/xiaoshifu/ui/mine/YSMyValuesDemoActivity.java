/*
 * Shows the static example layout for writing a value, with the back button visible; the value
 * screen's hint link opens it and it returns no result.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

/**
 * 我的价值示例
 */
public class YSMyValuesDemoActivity extends YSBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_value_demo);
        setBackButtonHidden(false);
    }
}
