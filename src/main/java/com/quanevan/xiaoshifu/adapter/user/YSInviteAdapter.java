/*
 * Binds invited-user records to rows: a circular avatar, the nickname, a role label picked from a
 * numeric role, the creation date, and a commission line whose amount part is coloured red.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSInviteModel;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.util.DateUtil;
import com.quanevan.xiaoshifu.util.ui.GlideCircleTransform;

import java.util.List;

public class YSInviteAdapter extends  BaseQuickAdapter<YSInviteModel, BaseViewHolder> {
    public YSInviteAdapter(List<YSInviteModel> list) {
        super(R.layout.adapter_invite_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSInviteModel item) {
        // The default head image is used both while loading and when the URL is null, and the
        // circle transform crops every avatar that loads.
        Glide.with(mContext)
                .load(item.getMiniHeadUrl())
                .placeholder(R.mipmap.default_head)
                .fallback(R.mipmap.default_head)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_name, item.getNick());

        // Only role 1 gets the first label; any other value, including 0 or unknown codes, gets
        // the second.
        helper.setText(R.id.tv_role, item.getRecommendedRole() == 1 ? "老司机" : "小司机");

        // stampToDate takes a string, so the numeric timestamp is concatenated with "" to convert
        // it.
        helper.setText(R.id.tv_date, DateUtil.stampToDate(item.getGmtCreate()+""));

        String amountPre = "佣金：";
        SpannableStringBuilder sb = new SpannableStringBuilder(amountPre);

        int amount = item.getTotalAmount();
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(YSApplication.getActivity().getResources().getColor(R.color.colorRed));

        sb.append("¥");
        // totalAmount is in cents, so 1999 is formatted as 19.99 and the line reads the prefix,
        // then ¥19.99.
        sb.append(String.format("%.2f", amount / 100.00));

        // The span starts right after the prefix and ends at the current end of the text, so only
        // the currency sign and the number are red.
        sb.setSpan(fcsRed, amountPre.length(), sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) helper.getView(R.id.tv_getMoney)).setText(sb);

    }
}
