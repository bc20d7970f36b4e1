/*
 * Shows a friend list built from YSFriendListSection entries, each drawn with one of three layouts
 * chosen by its item type: a header with a title, a friend row, or an empty-state row. For a
 * friend row it loads the small head image as a bitmap, rounds its corners, sets the name and
 * shows an expiry label taken from the bean's status. Clicks on the friend row and the empty row
 * are only registered here; they are handled by whatever child-click listener is set on the
 * adapter.
 */
package com.quanevan.xiaoshifu.adapter.friend;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserFriendRoleRelationBean;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;

import java.util.List;

public class YSFriendCenterAdapter extends BaseMultiItemQuickAdapter<YSFriendListSection, BaseViewHolder> {

    public YSFriendCenterAdapter(List<YSFriendListSection> data) {
        super(data);
        // Maps each section type constant to its layout; the three cases in convert switch on
        // these same constants.
        addItemType(YSFriendListSection.FRIEND_TITLE, R.layout.common_header_layout);
        addItemType(YSFriendListSection.FRIEND_CONTENT, R.layout.friendlist_item);
        addItemType(YSFriendListSection.FRIEND_EMPTY, R.layout.friend_empty_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSFriendListSection item) {
        switch (item.getItemType()) {
            case YSFriendListSection.FRIEND_TITLE:
                helper.setText(R.id.common_header_tv, item.getTitle());
                break;
            case YSFriendListSection.FRIEND_CONTENT:
                YSUserFriendRoleRelationBean roleRelationBean = item.getBean();

                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                // The default head image is shown while loading (placeholder) and when miniHeadUrl
                // is null (fallback).
                Glide.with(mContext).asBitmap().placeholder(R.mipmap.default_head).fallback(R.mipmap.default_head).load(roleRelationBean.miniHeadUrl).apply(options).into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.friendcenter_imgv)) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        // After the plain bitmap is set, it is replaced by a drawable with 5 dp
                        // corners, converted to pixels for this screen.
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(mContext, 5));
                        ((ImageView) helper.getView(R.id.friendcenter_imgv)).setImageDrawable(roundedBitmapDrawable);
                    }
                });
                helper.setText(R.id.friendcenter_tv, roleRelationBean.title);

                // status is compared as a string and must be non-null here: "2" shows the expired
                // label, "1" the expiring-soon label.
                if (roleRelationBean.status.equals("2")) {
                    helper.getView(R.id.tv_time_tips).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_time_tips, "已到期");
                } else if (roleRelationBean.status.equals("1")) {
                    helper.getView(R.id.tv_time_tips).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_time_tips, "即将到期");
                } else {
                    // Rows are reused, so the label is hidden explicitly; otherwise a label from
                    // an earlier friend would remain.
                    helper.getView(R.id.tv_time_tips).setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.ll_content);
                break;
            case YSFriendListSection.FRIEND_EMPTY:
                helper.setText(R.id.tv_tips, item.getEmptyText());
                helper.addOnClickListener(R.id.ll_empty);
                break;
        }
    }

}
