/*
 * Shows the contact-us screen from activity_ys_contact_us, with a "联系我们" title bar and the back
 * button made visible.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

public class YSContactUsActivity extends YSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_contact_us);

        setTitleBarWithText("联系我们");
        setBackButtonHidden(false);

    }

}
