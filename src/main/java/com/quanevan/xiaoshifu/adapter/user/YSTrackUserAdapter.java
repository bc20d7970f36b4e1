/*
 * Binds tutor summary rows inside a track entry: name and position, level, area, a red starting
 * price, a rounded avatar and a cloud of label tags. A tap on the row opens the tutor's user page.
 * A tap on the chat icon first posts a query for the tutor's due status, then opens either the
 * user page or a chat conversation, depending on the status returned. Each bind resets the area
 * text and the tags, so a recycled row never shows the previous tutor's data.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.YSLabelAdapter;
import com.quanevan.xiaoshifu.bean.user.YSSimpleInfoItemBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.im.YsConversationActivity;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSTrackUserAdapter extends BaseQuickAdapter<YSSimpleInfoItemBean, BaseViewHolder> {

    public YSTrackUserAdapter(List<YSSimpleInfoItemBean> data) {
        super(R.layout.adapter_track_user_item, data);
    }

    /**
     *
     * @param helper ViewHolder
     * @param itemBean 数据
     */
    @Override
    protected void convert(BaseViewHolder helper, YSSimpleInfoItemBean itemBean) {

        helper.setText(R.id.techlist_name, itemBean.getIdName() + "-" + itemBean.getPosition());

        //领域级别
        helper.setText(R.id.teachlist_rank, itemBean.getRoleLevel());

        if (!TextUtils.isEmpty(itemBean.getJobArea())) {
            //领域
            helper.setText(R.id.techlist_desc, itemBean.getJobArea()+ "领域");
        } else {
            // A recycled row must not keep the previous tutor's area.
            helper.setText(R.id.techlist_desc, "");
        }

        // The stored price is divided by 100 before it is joined to the currency sign, so the red
        // span covers only the sign and the number.
        String priceStr = "¥" + itemBean.getPrice() / 100;

        SpannableStringBuilder sb = new SpannableStringBuilder(priceStr);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorRed));

        sb.setSpan(fcsRed, 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The suffix stays uncoloured because an exclusive-exclusive span does not grow over text
        // appended after its end.
        sb.append(" 起");

        //咨询价格
        helper.setText(R.id.tv_price, sb);

        //头像
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop());

        // Glide loads the avatar as a bitmap with a centre crop. The custom target then wraps it
        // in a RoundedBitmapDrawable: super.setResource shows the plain bitmap first, and the
        // rounded drawable then replaces it.
        Glide.with(mContext)
                .asBitmap()
                .load(itemBean.getMiniHeadUrl())
                .apply(options)
                .into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.teachlist_head)) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);

                        // Converting 5 dp to pixels keeps the corner radius the same size across
                        // screen densities.
                        roundedBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(mContext,5));

                        ((ImageView) helper.getView(R.id.teachlist_head)).setImageDrawable(roundedBitmapDrawable);
                    }
                });

        //打标签
        if (itemBean.getLabels() != null && itemBean.getLabels().length() > 0) {


            // Labels arrive as one comma-separated string, so "a,b,c" gives three tags.
            String[] labelsArray = itemBean.getLabels().split(",");

            List<String> labelList = Arrays.asList(labelsArray);

            TagFlowLayout flowLayout = helper.getView(R.id.labelsLayout);

            YSLabelAdapter tagAdapter = new YSLabelAdapter(labelList, true);

            // A new adapter replaces whatever tags the recycled layout showed before.
            flowLayout.setAdapter(tagAdapter);
        } else {
            // Nor the previous tutor's tags.
            ((TagFlowLayout) helper.getView(R.id.labelsLayout)).removeAllViews();
        }

        // The chat icon does not open the conversation directly; it goes through getTutorDueInfo,
        // which chooses the destination from the server's answer.
        helper.getView(R.id.iv_chat).setOnClickListener(view -> {
            getTutorDueInfo(itemBean.getTutorId());
        });

        //进入用户主页
        helper.itemView.setOnClickListener(view -> {
            // The intent is started from the application's current activity rather than from
            // mContext. It carries the tutor id under "tutorId", the same key the status-2 path in
            // getTutorDueInfo uses.
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSUserPageActivity.class);
            intent.putExtra("tutorId", itemBean.getTutorId());
            activity.startActivity(intent);
        });
    }

    /**
     * 查询状态，状态为2时进入用户主页，否则进入会话
     * @param tutorId
     */
    private void getTutorDueInfo(String tutorId) {

        // A missing tutor id returns before any request is made, so the chat tap does nothing.
        if (TextUtils.isEmpty(tutorId)) return;

        HashMap<String, String> params = new HashMap<>();

        params.put("tutorId", tutorId);
        // The current user's id from the YSUserBean singleton is sent alongside the tutor id in
        // the POST to /user/getTutorDueInfo.
        params.put("userId", YSUserBean.getInstance().baseUser.userId);

        Request requestPost = HttpRequest.createRequest("POST", "/user/getTutorDueInfo", params);

        HttpClient.sendPostRequest(requestPost,(code, message, response) -> {

            // A response whose code fails HttpClient.checkRes is dropped with no navigation and no
            // message.
            if (!HttpClient.checkRes(code)) return;

            try {

                JSONObject dataObj = response.getJSONObject("data");

                int status = dataObj.getInt("status");

                // Status 2 leads to the user page. Any other status, including unexpected values,
                // opens the conversation with the tutor id passed as LCIMConstants.PEER_ID.
                if (status == 2) {
                    YSBaseActivity activity = YSApplication.getActivity();
                    Intent intent = new Intent(activity, YSUserPageActivity.class);
                    intent.putExtra("tutorId", tutorId);
                    activity.startActivity(intent);
                }else {
                    YSBaseActivity activity = YSApplication.getActivity();
                    Intent intent = new Intent(activity, YsConversationActivity.class);
                    intent.putExtra(LCIMConstants.PEER_ID, tutorId);
                    activity.startActivity(intent);
                }

            } catch (JSONException e) {
                // A missing data object or status field ends here with a logged stack trace and no
                // navigation.
                e.printStackTrace();
            }
        });

    }
}
