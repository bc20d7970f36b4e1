/*
 * Feedback-notice list screen. It plugs a dedicated adapter, title and empty text into the shared
 * paged notice list, which loads notices for the intent's bizType.
 */
package com.quanevan.xiaoshifu.ui.notice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.adapter.message.YSNoticeFeedbackAdapter;

import java.util.ArrayList;

public class YSNoticeFeedbackListActivity extends YSBaseNoticeListActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitleBarWithText("互动消息");
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new YSNoticeFeedbackAdapter(new ArrayList());
    }

    @Override
    protected String getEmptyText() {
        return "暂无互动消息";
    }
}
