package com.quanevan.xiaoshifu.adapter.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.collect.LabelBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow choices. The selected look comes from bean.selected, which the screen flips before
 * calling notifyDataChanged(). The screen refills the same list in place.
 */
public class YSFollowAdapter extends TagAdapter<LabelBean> {

    private final List<LabelBean> mLabels;

    public YSFollowAdapter(List<LabelBean> labels) {
        super(labels);
        mLabels = labels;
    }

    @Override
    public View getView(FlowLayout parent, int position, LabelBean bean) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow_tag, parent, false);
        textView.setText(bean.name);
        textView.setBackgroundResource(bean.selected ? R.drawable.main_follow_tag_on : R.drawable.main_follow_tag_off);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(),
                bean.selected ? R.color.main_white : R.color.main_text_dark));
        return textView;
    }

    /**
     * The selected beans in list order; never null.
     */
    public List<LabelBean> getSelectedList() {
        List<LabelBean> selected = new ArrayList<>();
        for (LabelBean bean : mLabels) {
            if (bean.selected) {
                selected.add(bean);
            }
        }
        return selected;
    }
}
