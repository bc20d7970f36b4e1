/*
 * Shows each field of the list as a follow-style tag. It uses the item layout of the follow
 * choices, but with a fixed off background and dark text.
 */
package com.quanevan.xiaoshifu.adapter.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSRealmBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Field (领域) tags of the 行业分类 page; the page handles taps. The page refills the same list.
 */
public class YSAreaTagAdapter extends TagAdapter<YSRealmBean> {

    public YSAreaTagAdapter(List<YSRealmBean> areas) {
        super(areas);
    }

    @Override
    public View getView(FlowLayout parent, int position, YSRealmBean area) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow_tag, parent, false);
        textView.setText(area.getRealm());
        // The look never depends on the item, so there is no selected state to refresh. Background
        // and color are still set on every inflate.
        textView.setBackgroundResource(R.drawable.main_follow_tag_off);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.main_text_dark));
        return textView;
    }
}
