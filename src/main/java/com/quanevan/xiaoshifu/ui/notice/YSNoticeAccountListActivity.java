/*
 * Account-notice list screen. It plugs a dedicated adapter, title and empty text into the shared
 * paged notice list, which loads notices for the intent's bizType.
 */
package com.quanevan.xiaoshifu.ui.notice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.adapter.message.YSNoticeAccountAdapter;

import java.util.ArrayList;

public class YSNoticeAccountListActivity extends YSBaseNoticeListActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleBarWithText("账户消息");
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new YSNoticeAccountAdapter(new ArrayList());
    }

    @Override
    protected String getEmptyText() {
        return "暂无账户消息";
    }
}
