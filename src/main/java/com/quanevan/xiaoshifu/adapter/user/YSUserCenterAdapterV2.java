/*
 * Builds the user-centre menu: each row shows a name and an icon on its own background resource or
 * on white, and a tap starts the row's target activity. Extras come from the item's parameter map.
 * A web-view target also gets the URL of the first H5 config entry of type 2, plus a fixed title.
 * The row's adapter position is passed as the request code, so the caller can tell which entry
 * returned a result.
 */
package com.quanevan.xiaoshifu.adapter.user;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSUserCenterItemBean;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSUserCenterAdapterV2 extends BaseQuickAdapter<YSUserCenterItemBean, BaseViewHolder> {

    public YSUserCenterAdapterV2(List<YSUserCenterItemBean> data) {
        super(R.layout.usercenter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YSUserCenterItemBean item) {
        helper.setText(R.id.usercenter_tv, item.name);
        helper.setImageResource(R.id.usercenter_imgv, item.icon);

        View llLayout = helper.getView(R.id.ll_layout);

        // A background id of 0 or less means none was given, so white is applied instead. Setting
        // the background in both branches stops recycled rows from keeping an old background.
        if (item.getBackgroundRes() > 0) {
            llLayout.setBackgroundResource(item.getBackgroundRes());
        }else {
            llLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it reflects any
                // moves made since the row was bound.
                int adapterPosition = helper.getAdapterPosition();

                jumpPage(item, adapterPosition);
            }
        });
    }

    /**
     * 跳转到对应页面
     * @param itemBean
     */
    private void jumpPage(YSUserCenterItemBean itemBean, int position) {

        YSBaseActivity activity = YSApplication.getActivity();

        Intent intent = new Intent(activity, itemBean.jumpToClz);

        HashMap<String, String> intentParams = itemBean.getIntentParams();

        // Only the first entry of type 2 is used. If none matches, this step adds no "webUrl" or
        // "title", although the item's own parameters may still supply them.
        if (itemBean.jumpToClz == YSWebViewActivity.class) {

            for (YSH5ConfigBean h5ConfigBean: YSH5ConfigBean.getInstance().array) {
                if (h5ConfigBean.type == 2) {
                    intent.putExtra("webUrl", h5ConfigBean.url);
                    intent.putExtra("title", "老司机入驻");
                    break;
                }
            }
        }

        // Item parameters are added after the H5 extras, so a "webUrl" or "title" key in the map
        // overrides them.
        if (intentParams != null && !intentParams.isEmpty()) {
            for (Map.Entry<String, String> entry : intentParams.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }



        // The position doubles as the request code, so a tap on row 2 comes back to the activity's
        // onActivityResult with requestCode 2.
        activity.startActivityForResult(intent, position);

    }
}
