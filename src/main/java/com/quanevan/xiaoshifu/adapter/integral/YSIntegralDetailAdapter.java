/*
 * Binds each integral-history record to a row in a fixed layout, showing its description, creation
 * time and integral value.
 */
package com.quanevan.xiaoshifu.adapter.integral;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralDetailItemBean;
import com.quanevan.xiaoshifu.util.DateUtil;

import java.util.List;

public class YSIntegralDetailAdapter extends BaseQuickAdapter<YsIntegralDetailItemBean, BaseViewHolder> {

    public YSIntegralDetailAdapter(List<YsIntegralDetailItemBean> data) {
        super(R.layout.adapter_integral_detail_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, YsIntegralDetailItemBean item) {
        helper.setText(R.id.tv_desc, item.getDesc());
        // gmtCreate is turned into its string form by concatenation because stampToDate is given a
        // String to format as a date.
        helper.setText(R.id.tv_time, DateUtil.stampToDate(item.getGmtCreate() + ""));
        helper.setText(R.id.tv_integral, item.getIntegral());
    }
}
