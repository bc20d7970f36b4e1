/*
 * Fills each row of a teacher list from a YSTeacherListBean: the title, role level and
 * introduction go into three TextViews, and Glide loads the head image URL into an ImageView. The
 * adapter library calls convert for each bound row and reuses row views, so each bind overwrites
 * every field it touches. A private helper styles a TextView as a small tag with a drawable
 * background, a fixed text color, a single centered line, and margins and padding.
 */
package com.quanevan.xiaoshifu.adapter.discover;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.discover.YSTeacherListBean;
import com.quanevan.xiaoshifu.ui.main.YSApplication;

import java.util.List;

public class YSTeachSetAdapter extends BaseQuickAdapter<YSTeacherListBean, BaseViewHolder> {
    public YSTeachSetAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSTeacherListBean item) {
        helper.setText(R.id.techlist_name, item.title);
        helper.setText(R.id.teachlist_rank,item.roleLevel);
        helper.setText(R.id.techlist_desc, item.introduce);
        RoundedCorners roundedCorners = new RoundedCorners(8);
        // bitmapTransform makes the 8-pixel rounded-corner transform the only transform, and
        // override decodes the image at 320 by 240 pixels whatever the ImageView's size.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(320, 240);
        Glide.with(mContext).load(item.headUrl).apply(options).into((ImageView) helper.getView(R.id.teachlist_head));
    }

    private void setTagTextViewDetail(TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(YSApplication.getContext(), R.drawable.bg_hometag_tv);
        textView.setBackground(drawable);
        int color = ContextCompat.getColor(YSApplication.getContext(), R.color.colorTuhaojin);
        textView.setTextColor(color);
        textView.setTextSize(12);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        // Margins and padding below are raw pixels, while setTextSize(12) is in sp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 10);
        textView.setLayoutParams(lp);
        textView.setPadding(16, 2, 16, 2);
    }
}
