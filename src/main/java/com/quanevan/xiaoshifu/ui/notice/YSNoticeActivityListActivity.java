/*
 * Activity-notice list screen. It plugs a dedicated adapter, title and empty text into the shared
 * paged notice list, which loads notices for the intent's bizType.
 */
package com.quanevan.xiaoshifu.ui.notice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.adapter.message.YSNoticeActivityAdapter;

import java.util.ArrayList;

public class YSNoticeActivityListActivity extends YSBaseNoticeListActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleBarWithText("活动消息");
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new YSNoticeActivityAdapter(new ArrayList());
    }

    @Override
    protected String getEmptyText() {
        return "暂无活动消息";
    }
}
