/*
 * Renders orders as list rows showing title, creation time, status label, order number, price per
 * stage and a rounded head image. Each row wires three click targets: a refund button shown only
 * for COMPLETED orders, a buy button routed by status through jumpWithStatus, and the row itself
 * opening the order detail screen with the orderId. Every navigation starts from
 * YSApplication.getActivity().
 */
package com.quanevan.xiaoshifu.adapter.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.quanevan.xiaoshifu.bean.order.YSOrderBean;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTuSuActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.order.OrderUtil;
import com.quanevan.xiaoshifu.ui.order.YSPayPageActivity;
import com.quanevan.xiaoshifu.ui.order.YsOrderDetailActivity;
import com.quanevan.xiaoshifu.util.DateUtil;

import java.util.List;

public class YSOrderListAdapter extends BaseQuickAdapter<YSOrderBean, BaseViewHolder> {

    /**
     * The layout id comes from the caller and must contain every view id used in convert; the raw
     * List is unchecked, so its elements must be YSOrderBean.
     */
    public YSOrderListAdapter(int layoutId, List data){
        super(layoutId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSOrderBean item) {
        helper.setText(R.id.order_title, item.getTitle());
        // The creation stamp is turned into a String before DateUtil.stampToDate formats it.
        helper.setText(R.id.order_time_tv, DateUtil.stampToDate("" + item.getGmtCreate()));
        // Status must be non-null here and below, since equals is called on it; an unknown status
        // yields an empty label.
        helper.setText(R.id.order_status_tv, transStatus(item.getStatus()));
        helper.setText(R.id.order_num_tv, "订单号：" + item.getOrderId());
        Button btnRefund = helper.getView(R.id.order_refundBtn);
        // The else branch hides the button again because holders are recycled; without it a reused
        // row could show refund for a non-completed order.
        if(item.getStatus().equals("COMPLETED")) {
            btnRefund.setVisibility(View.VISIBLE);
            btnRefund.setOnClickListener(view->{
                YSBaseActivity activity = YSApplication.getActivity();
                Intent intent = new Intent(activity, YSTuSuActivity.class);
                activity.startActivity(intent);
            });
        } else {
            btnRefund.setVisibility(View.GONE);
        }
        helper.setText(R.id.order_buybtn, OrderUtil.transButtonDesc(item.getStatus()));
        // Price is divided by 100 for display, while jumpWithStatus passes the undivided value as
        // amount; the stage follows the slash with a fixed unit suffix.
        helper.setText(R.id.order_price, "¥ " + String.valueOf(item.getPrice() / 100) + "/" + String.valueOf(item.getPriceStage()) + "天");
        // The tag holds the bean, so the click handler reads the order currently bound to this
        // holder rather than one captured earlier.
        helper.getView(R.id.order_buybtn).setTag(item);
        helper.getView(R.id.order_buybtn).setOnClickListener((view)-> {
            jumpWithStatus((YSOrderBean) view.getTag());
        });

        RoundedCorners roundedCorners = new RoundedCorners(8);
        // Corner radius is 8 pixels and override forces a 320 by 240 target size before the
        // transform is applied.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(320, 240);
        Glide.with(mContext).load(item.getHeadUrl()).apply(options).into(((ImageView)helper.getView(R.id.order_headimg)));

        // The listener is replaced on each bind, so the captured item is always the row's current
        // order.
        helper.itemView.setOnClickListener(view -> {
            YSBaseActivity baseActivity = YSApplication.getActivity();
            Intent intent = new Intent(baseActivity, YsOrderDetailActivity.class);
            intent.putExtra("orderId", item.getOrderId());
            baseActivity.startActivity(intent);
        });

    }
    /**
     * Styles a TextView as a tag chip: drawable background, fixed color, 12sp centered text,
     * wrap-content size with 10px side and bottom margins and 16px horizontal padding. The params
     * are LinearLayout ones, so the parent should be a LinearLayout.
     */
    private void setTagTextViewDetail(TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(YSApplication.getContext(), R.drawable.bg_hometag_tv);
        textView.setBackground(drawable);
        int color = ContextCompat.getColor(YSApplication.getContext(), R.color.colorTuhaojin);
        textView.setTextColor(color);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 10);
        textView.setLayoutParams(lp);
        textView.setPadding(16, 0, 16, 0);
    }


    /**
     * Maps the three known status codes to display labels; any other code gives an empty string.
     */
    private String transStatus(String status){
        String transedStatus = "";
        if(status.equals("SUBMITED")) {
            transedStatus = "待支付";
        } else if(status.equals("COMPLETED")) {
            transedStatus = "已完成";
        } else if(status.equals("CLOSED")) {
            transedStatus = "已过期";
        }
        return transedStatus;
    }


    /**
     * SUBMITED opens the pay page with orderId, raw price as amount, title and stage as strings;
     * every other status, including COMPLETED and CLOSED, opens the publisher's page with the
     * publisher passed as tutorId.
     */
    private void jumpWithStatus(YSOrderBean item) {
        if(item.getStatus().equals("SUBMITED")) {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSPayPageActivity.class);
            intent.putExtra("orderId", item.getOrderId());
            intent.putExtra("amount", "" + item.getPrice());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("stage", "" + item.getPriceStage());
            activity.startActivity(intent);
        } else {
            YSBaseActivity baseActivity = YSApplication.getActivity();
            Intent intent = new Intent(baseActivity, YSUserPageActivity.class);
            intent.putExtra("tutorId", item.getPublisher());
            baseActivity.startActivity(intent);
        }
    }
}
