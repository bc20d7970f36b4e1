/*
 * Opens the "become a tutor" web page: it takes the URL of the first YSH5ConfigBean entry whose
 * type is 2 and loads it in the inherited web view. If no entry matches, the empty starting value
 * is passed.
 */
package com.quanevan.xiaoshifu.ui.aduit;

import android.os.Bundle;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;

public class YSBecomeTutorActivity extends YSWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysbecome_tutor);

        String url = "";
        for (YSH5ConfigBean item : YSH5ConfigBean.getInstance().array) {
            if (item.type == 2) {
                url = item.url;
                break;
            }
        }

        openWebViwWithUrl(url);
    }
}
