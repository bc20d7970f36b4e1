/*
 * Binds bill records to rows, showing each bill's description, its formatted time and an amount
 * converted from cents to a two-decimal string with a sign prefix supplied by the caller.
 */
package com.quanevan.xiaoshifu.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBillsBean;
import com.quanevan.xiaoshifu.util.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class YSBillsListAdapter extends BaseQuickAdapter<YSUserBillsBean, BaseViewHolder> {
    private String mMark;
    public YSBillsListAdapter(int layoutResId, List data, String mark) {
        super(layoutResId, data);
        mMark = mark;
    }

    @Override
    protected void convert(BaseViewHolder helper, YSUserBillsBean item) {
        helper.setText(R.id.bills_title_tv, item.desc);

        helper.setText(R.id.bills_time_tv, DateUtil.stampToDate(item.tsp));

        // The amount is held in cents as a string, so "1250" becomes 12.5 and is shown as "12.50".
        // A zero amount is shown without mMark in front.
        Double amount = Double.parseDouble(item.amount)/100;
        DecimalFormat    df   = new DecimalFormat("0.00");//格式化小数

        String income = df.format(amount);

        helper.setText(R.id.bills_num_tv, amount==0 ? income : mMark + income);
    }
}
