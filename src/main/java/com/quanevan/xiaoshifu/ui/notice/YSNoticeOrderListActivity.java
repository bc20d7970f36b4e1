/*
 * Order-notice list screen. It plugs a dedicated adapter, title and empty text into the shared
 * paged notice list, which loads notices for the intent's bizType.
 */
package com.quanevan.xiaoshifu.ui.notice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.adapter.message.YSNoticeOrderAdapter;

import java.util.ArrayList;

public class YSNoticeOrderListActivity extends YSBaseNoticeListActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleBarWithText("订单消息");
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new YSNoticeOrderAdapter(new ArrayList());
    }

    @Override
    protected String getEmptyText() {
        return "暂无订单消息";
    }
}
