/*
 * Binds each integral leaderboard entry to a row: a two-digit rank, a rounded avatar, the name,
 * the integral followed by "pts", and a background that marks the signed-in user's own row. That
 * row is found by comparing the entry's userId with the userId held by the YSUserBean singleton.
 */
package com.quanevan.xiaoshifu.adapter.integral;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralRankItemBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;

import java.util.List;

public class YSIntegralRankAdapter extends BaseQuickAdapter<YsIntegralRankItemBean, BaseViewHolder> {

    public YSIntegralRankAdapter(List<YsIntegralRankItemBean> data) {
        super(R.layout.adapter_integral_rank_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, YsIntegralRankItemBean item) {
        String rank;
        // Ranks below 10 get a leading zero, so rank 3 shows as "03" while rank 12 stays "12".
        if (item.getRanking() < 10) {
            rank = "0" + item.getRanking();
        } else {
            rank = item.getRanking() + "";
        }
        helper.setText(R.id.tv_rank, rank);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.default_head)).transform(new CenterCrop());
        // The bitmap is first set as is, then replaced by a drawable with 20 dp corners converted
        // to pixels; the default head image shows while loading.
        Glide.with(mContext).asBitmap().load(item.getMiniHeadUrl()).apply(requestOptions).into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.iv_avatar)) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(mContext, 20));
                ((ImageView) helper.getView(R.id.iv_avatar)).setImageDrawable(roundedBitmapDrawable);
            }
        });
        helper.setText(R.id.tv_name, item.getIdName());
        helper.setText(R.id.tv_integral, item.getIntegral() + "pts");
        // Highlight the current user's own row
        View view = helper.getView(R.id.integral_item_layout);
        // The entry's userId is compared as text with the singleton's userId; a null userId there
        // never matches, so the row stays white.
        if (String.valueOf(item.getUserId()).equals(YSUserBean.getInstance().userId)) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
        } else {
            // Rows are reused, so the white background must be set explicitly or a recycled row
            // could stay pink.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }
    }
}
