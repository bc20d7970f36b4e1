/*
 * Confirms a purchase before payment: it asks the server to price the offer, shows the breakdown,
 * and on submit creates the order and hands off to the pay page. Offer parameters arrive as intent
 * extras and go with the current user id to /order/orderRender, whose data fills
 * mYsOrderRenderItem and the views. Submitting posts the same parameters plus the rendered
 * integral to /order/orderSubmit. The returned order id, the rendered actual price and the
 * intent's title and stage then go to YSPayPageActivity, and this screen closes.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.quanevan.xiaoshifu.bean.order.YsOrderRenderItem;
import com.quanevan.xiaoshifu.bean.order.YsOrderSubmitResult;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YsOrderRenderActivity extends YSBaseActivity {
    /**
     * These intent extras are kept as strings and sent unchanged in both requests.
     */
    private String mPrice;
    private String mPriceStage;
    private String mProvideId;
    private String mPublisher;
    private String mTitle;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvArea;
    private TextView mTvPrice;
    private TextView mTvIntegral;
    private TextView mTvUseIntegral;
    private TextView mTvPay;
    private Button mBtnSubmit;

    /**
     * The server's price breakdown, null until orderRender succeeds; updateView, createOrder and
     * jumpToPayPage all read it.
     */
    private YsOrderRenderItem mYsOrderRenderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_render);
        setBackButtonHidden(false);
        setTitleBarWithText("支付确认");

        // Extras and views must be ready before orderRender, whose request and callback use both.
        getIntentData();
        buildViews();
        orderRender();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        mPrice = intent.getStringExtra("price");
        mPriceStage = intent.getStringExtra("priceStage");
        mProvideId = intent.getStringExtra("provideId");
        mPublisher = intent.getStringExtra("publisher");
        mTitle = intent.getStringExtra("title");
    }

    private void buildViews(){
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvArea = findViewById(R.id.tv_area);
        mTvPrice = findViewById(R.id.tv_price);
        mTvIntegral = findViewById(R.id.tv_integral);
        mTvUseIntegral = findViewById(R.id.tv_use_integral);
        mTvPay = findViewById(R.id.tv_pay);
        mBtnSubmit = findViewById(R.id.submitpay_btn);

        // Can be tapped before the render request returns; createOrder then sends zero integral.
        mBtnSubmit.setOnClickListener(view -> {
            createOrder();
        });
    }

    private void orderRender(){
        showLoading();
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("price", mPrice);
        queryMap.put("priceStage", mPriceStage);
        queryMap.put("provideId", mProvideId);
        queryMap.put("publisher", mPublisher);
        // Needs a logged-in user, because baseUser is dereferenced with no null check.
        queryMap.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/order/orderRender", queryMap);
        HttpClient.sendPostRequest(request, (code, message, response) -> {
            // hideLoading runs on every response; a JSONException is only printed, with no message
            // to the user.
            hideLoading();
            try{
                if(HttpClient.checkRes(code)){
                    JSONObject data = response.getJSONObject("data");
                    mYsOrderRenderItem = JSON.parseObject(data.toString(), YsOrderRenderItem.class);
                    updateView();
                }else{
                    // A failed code shows the server message, and the page stays without pricing.
                    toastMessage(message);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        });
    }

    private void updateView(){
        if(mYsOrderRenderItem == null){
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(getResources().getDrawable(R.mipmap.default_head))
                .transform(new CenterCrop());
        Glide.with(this)
                .asBitmap()
                .load(mYsOrderRenderItem.getMiniHeadUrl())
                .apply(options)
                .into(new BitmapImageViewTarget(mIvAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(YsOrderRenderActivity.this, 25));
                        mIvAvatar.setImageDrawable(roundedBitmapDrawable);
                    }
                });

        // The name line joins the identity name and the position with a dash.
        mTvName.setText(mYsOrderRenderItem.getIdentityName() + "-" + mYsOrderRenderItem.getPosition());
        mTvArea.setText(mYsOrderRenderItem.getJobArea());
        // Amounts are divided by 100 for display; the integral is shown raw below and again
        // divided by 100 as a deduction.
        mTvPrice.setText("￥" + mYsOrderRenderItem.getPrice()/100 + "/" + mYsOrderRenderItem.getPriceStage() + "天");
        mTvIntegral.setText("" + mYsOrderRenderItem.getIntegral());
        mTvUseIntegral.setText("-￥" + mYsOrderRenderItem.getIntegral()/100 );
        // This actual price is the amount the pay page later receives.
        mTvPay.setText("￥" + mYsOrderRenderItem.getActualPrice()/100);
    }

    private void createOrder(){
        showLoading();
        HashMap<String, Object> queryMap = new HashMap<>();
        // Stays zero when pricing has not loaded, so the order is submitted without an integral
        // deduction.
        int integral = 0;
        if(mYsOrderRenderItem != null){
            integral = mYsOrderRenderItem.getIntegral();
        }
        queryMap.put("integral", integral);
        // price and priceStage are the intent values, not the ones returned by the render request.
        queryMap.put("price", mPrice);
        queryMap.put("priceStage", mPriceStage);
        queryMap.put("provideId", mProvideId);
        queryMap.put("publisher", mPublisher);
        queryMap.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/order/orderSubmit", queryMap);
        HttpClient.sendPostRequest(request, (code, message, response) -> {
            hideLoading();
            try{
                if(HttpClient.checkRes(code)){
                    JSONObject data = response.getJSONObject("data");
                    YsOrderSubmitResult submitResult = JSON.parseObject(data.toString(), YsOrderSubmitResult.class);
                    // This server-issued id is the one the pay page charges and reports in its
                    // PayEvent.
                    String orderId = submitResult.getOrderId();
                    jumpToPayPage(orderId);
                }else{
                    toastMessage(message);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        });
    }

    private void jumpToPayPage(String orderId){
        // Without a render result there is no amount to pass, so the order exists on the server
        // but no pay page opens and this screen stays.
        if(mYsOrderRenderItem == null){
            return;
        }
        YSBaseActivity activity = YSApplication.getActivity();
        Intent intent = new Intent(activity, YSPayPageActivity.class);
        intent.putExtra("orderId", orderId);
        // The pay page parses this with Integer.parseInt, so the actual price must turn into an
        // integer string.
        intent.putExtra("amount", "" + mYsOrderRenderItem.getActualPrice());
        intent.putExtra("title", mTitle);
        intent.putExtra("stage", mPriceStage);
        activity.startActivity(intent);
        // Finishing removes the confirm screen, so leaving the pay page does not return here.
        finish();
    }
}
