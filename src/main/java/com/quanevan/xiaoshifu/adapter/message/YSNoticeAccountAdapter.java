/*
 * Binds each top-notice bean to a row of the account notice layout, writing its title, content and
 * formatted creation time into fixed view ids.
 */
package com.quanevan.xiaoshifu.adapter.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.message.YSTopNoticeItemBean;
import com.quanevan.xiaoshifu.util.DateUtil;

import java.util.List;

public class YSNoticeAccountAdapter  extends BaseQuickAdapter<YSTopNoticeItemBean, BaseViewHolder> {

    public YSNoticeAccountAdapter(List<YSTopNoticeItemBean> data) {
        super(R.layout.adapter_notice_account_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSTopNoticeItemBean item) {
        // All three views are rewritten on every bind, so recycled rows keep no stale text.
        helper.setText(R.id.tv_title, item.getNoticeTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, DateUtil.stampToDate(item.getGmtCreate()));
    }

}
