/*
 * Renders one row per notice category: a Glide-loaded icon, the category description, a preview of
 * its latest notice with time, and an unread badge. The preview and badge each set visibility in
 * both branches, so recycled rows are reset.
 */
package com.quanevan.xiaoshifu.adapter.message;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.message.YSNoticeItemBean;
import com.quanevan.xiaoshifu.bean.message.YSTopNoticeItemBean;
import com.quanevan.xiaoshifu.util.DateUtil;

import java.util.List;

public class YSNoticeAdapter extends BaseQuickAdapter<YSNoticeItemBean, BaseViewHolder> {

    public YSNoticeAdapter(List<YSNoticeItemBean> data) {
        super(R.layout.adapter_notice_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSNoticeItemBean item) {
        Glide.with(mContext).load(item.getIconResId()).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_title, item.getBizTypeDesc());
        // The last entry of topNotices is taken as the newest, so list order decides the preview;
        // a null or empty list shows fixed placeholder text and hides the time.
        if (item.getTopNotices() != null && item.getTopNotices().size() != 0) {
            YSTopNoticeItemBean lastNoticeItem = item.getTopNotices().get(item.getTopNotices().size() - 1);
            helper.setText(R.id.tv_content, lastNoticeItem.getContent());
            helper.setText(R.id.tv_time, DateUtil.stampToDate(lastNoticeItem.getGmtCreate()));
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_content, "暂无消息");
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        }
        if (item.getUnReadNum() > 0) {
            helper.getView(R.id.tv_unread_count).setVisibility(View.VISIBLE);
            // Concatenating with an empty string passes a String, so setText does not read the
            // count as a string resource id.
            helper.setText(R.id.tv_unread_count, "" + item.getUnReadNum());
        } else {
            helper.getView(R.id.tv_unread_count).setVisibility(View.GONE);
        }
    }

}
