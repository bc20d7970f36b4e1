/*
 * Shows a track of visits grouped by date. Each row prints its date only when that date differs
 * from the previous row's date, and each row holds a nested list of user entries bound with
 * YSTrackUserAdapter.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YsTrackItemBean;

import java.util.List;

public class YSTrackAdapter extends BaseQuickAdapter<YsTrackItemBean, BaseViewHolder> {

    public YSTrackAdapter(List<YsTrackItemBean> data) {
        super(R.layout.adapter_track_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YsTrackItemBean item) {

        int position = helper.getAdapterPosition();

        // The date header appears on the first row and wherever the time string changes, so dates
        // A, A, B show headers only on rows 0 and 2. Both branches set visibility explicitly
        // because holders are recycled.
        if (position != 0) {
            YsTrackItemBean preItemBean = mData.get(position - 1);

            TextView tvDate = helper.getView(R.id.tv_date);

            if (preItemBean != null && preItemBean.getTimeStr().equals(item.getTimeStr())) {
                tvDate.setVisibility(View.GONE);
            }else {
                tvDate.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_date, item.getTimeStr());
            }

        }else {
            helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_date, item.getTimeStr());
        }

        // A new layout manager and a new inner adapter are made on every bind, so the nested list
        // always shows this item's info list rather than a recycled row's list.
        RecyclerView rvRecordList = helper.getView(R.id.rv_list);
        rvRecordList.setLayoutManager(new LinearLayoutManager(mContext));
        rvRecordList.setItemAnimator(new DefaultItemAnimator());
        YSTrackUserAdapter userAdapter = new YSTrackUserAdapter(item.getInfoList());
        rvRecordList.setAdapter(userAdapter);

    }
}
