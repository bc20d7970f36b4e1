/*
 * Displays one order fetched from the server by id and sends the main button either to payment or
 * to the publisher's user page, depending on the order status. The id comes from the intent;
 * getOrder posts it to /order/getOrder, parses the data object into mOrderBean and calls
 * updateView to fill the fields. The activity stays subscribed to EventBus for its whole life, so
 * a PayEvent from the pay page triggers a silent refetch that refreshes the status and button text
 * after a payment attempt.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.order.YSOrderBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.PayEvent;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSTuSuActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.util.DateUtil;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YsOrderDetailActivity extends YSBaseActivity {
    /**
     * Read once from the intent; every fetch sends it unchanged.
     */
    private String mOrderId;
    /**
     * Null until the first successful fetch; each refetch replaces it, and both button handlers
     * read it at click time.
     */
    private YSOrderBean mOrderBean;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvArea;
    private TextView mTvPrice;
    private TextView mTvOrder;
    private TextView mTvCreateTime;
    private TextView mTvPayWay;
    private TextView mTvPayTime;
    private TextView mTvIntegral;
    private TextView mTvIntegralDeduction;
    private TextView mTvPay;

    private Button mBtnRefund;
    private Button mBtnBuy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The subscription is undone in onDestroy; EventBus finds the onEvent handler below by its
        // name.
        EventBus.getDefault().register(this);
        setBackButtonHidden(false);
        setTitleBarWithText("订单详情");

        // Order matters: the id must be read and the views bound before getOrder, whose callback
        // writes into them.
        getIntentData();
        buildViews();
        getOrder(true);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("orderId");
    }

    private void buildViews(){
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvArea = findViewById(R.id.tv_area);
        mTvPrice = findViewById(R.id.tv_price);
        mTvOrder = findViewById(R.id.tv_order);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mTvPayWay = findViewById(R.id.tv_pay_way);
        mTvPayTime = findViewById(R.id.tv_pay_time);
        mTvIntegral = findViewById(R.id.tv_integral);
        mTvIntegralDeduction = findViewById(R.id.tv_deduction_integral);
        mTvPay = findViewById(R.id.tv_actual_pay);
        mBtnRefund = findViewById(R.id.order_refundBtn);
        mBtnBuy = findViewById(R.id.order_buybtn);

        // Starts YSTuSuActivity from the activity YSApplication.getActivity returns, not from this
        // one, and passes no order data.
        mBtnRefund.setOnClickListener(view -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSTuSuActivity.class);
            activity.startActivity(intent);
        });

        mBtnBuy.setOnClickListener(view -> {
            // Taps are ignored until the first fetch has filled mOrderBean.
            if(mOrderBean == null){
                return;
            }

            // Only the exact status string "SUBMITED" leads to payment; any other status opens the
            // publisher's page.
            if(mOrderBean.getStatus().equals("SUBMITED")){
                YSBaseActivity activity = YSApplication.getActivity();
                Intent intent = new Intent(activity, YSPayPageActivity.class);
                intent.putExtra("orderId", mOrderBean.getOrderId());
                // The pay page gets price, not totalPrice, as its amount, as a string it will
                // parse as an integer; stage is stringified the same way.
                intent.putExtra("amount", "" + mOrderBean.getPrice());
                intent.putExtra("title", mOrderBean.getTitle());
                intent.putExtra("stage", "" + mOrderBean.getPriceStage());
                activity.startActivity(intent);
            }else{
                YSBaseActivity activity = YSApplication.getActivity();
                Intent intent = new Intent(activity, YSUserPageActivity.class);
                intent.putExtra("tutorId", mOrderBean.getPublisher());
                activity.startActivity(intent);
            }
        });
    }

    private void getOrder(boolean showLoading){
        if(showLoading) {
            showLoading();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        Request request = HttpRequest.createRequest("POST", "/order/getOrder", map);
        HttpClient.sendPostRequest(request, (code, message, response) -> {
            // Runs even when showLoading was false, so silent refetches also call hideLoading.
            hideLoading();
            // A failed code leaves the previous mOrderBean and views as they were, with no message
            // shown.
            if(HttpClient.checkRes(code)){
                try{
                    JSONObject data = response.getJSONObject("data");
                    // fastjson maps the data object onto YSOrderBean by property name.
                    mOrderBean = JSON.parseObject(data.toString(), YSOrderBean.class);
                    updateView();
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void updateView(){
        if(mOrderBean == null){
            return;
        }

        // The placeholder shows while the image loads; CenterCrop fills the view before the
        // corners are rounded.
        RequestOptions options = new RequestOptions()
                .placeholder(getResources().getDrawable(R.mipmap.default_head))
                .transform(new CenterCrop());
        Glide.with(this)
                .asBitmap()
                .load(mOrderBean.getHeadUrl())
                .apply(options)
                .into(new BitmapImageViewTarget(mIvAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super sets the plain bitmap first, then a rounded drawable with 25dp
                        // corners, converted to pixels, replaces it.
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(YsOrderDetailActivity.this, 25));
                        mIvAvatar.setImageDrawable(roundedBitmapDrawable);
                    }
                });

        mTvName.setText(mOrderBean.getTitle());
        mTvArea.setText(mOrderBean.getJobArea() + "领域");
        // Amounts are divided by 100 for display; this header uses totalPrice, while the
        // actual-pay line uses price.
        mTvPrice.setText("￥" + mOrderBean.getTotalPrice()/100 + "/" + mOrderBean.getPriceStage() + "天");
        mTvOrder.setText(mOrderBean.getOrderId());
        mTvCreateTime.setText(DateUtil.stampToDate("" + mOrderBean.getGmtCreate()));
        mTvPayWay.setText(OrderUtil.getPayWayStr(mOrderBean.getPayType()));
        // A pay time of zero or less counts as unpaid and shows a dash.
        if(mOrderBean.getPayTime() > 0){
            mTvPayTime.setText(DateUtil.stampToDate("" + mOrderBean.getPayTime()));
        }else{
            mTvPayTime.setText("--");
        }
        // The integral count is shown raw here; the next line shows the same count divided by 100
        // as the money deducted.
        mTvIntegral.setText("" + mOrderBean.getIntegralDicount());
        mTvIntegralDeduction.setText("-￥" + mOrderBean.getIntegralDicount()/100);
        mTvPay.setText("￥" + mOrderBean.getPrice()/100);

        // The refund button appears only for COMPLETED orders.
        if(mOrderBean.getStatus().equals("COMPLETED")) {
            mBtnRefund.setVisibility(View.VISIBLE);
        }else{
            mBtnRefund.setVisibility(View.GONE);
        }

        // OrderUtil maps the status to the label; the click handler picks its branch from the same
        // status string.
        mBtnBuy.setText(OrderUtil.transButtonDesc(mOrderBean.getStatus()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any PayEvent triggers a refetch, whatever order id it carries; false skips the loading
     * indicator.
     */
    public void onEvent(PayEvent event){
        getOrder(false);
    }
}
