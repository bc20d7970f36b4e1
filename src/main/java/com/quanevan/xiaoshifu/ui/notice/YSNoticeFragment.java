/*
 * Shows the list of notice categories and routes a tap to the matching category screen. getData
 * fetches every category in one unpaged request and replaces the rows. Tapping a row first asks
 * the server to mark that category read, then opens the category's list activity. When the server
 * confirms the read, the categories are reloaded and a NoticeChangeEvent is posted on the default
 * EventBus.
 */
package com.quanevan.xiaoshifu.ui.notice;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.adapter.message.YSNoticeAdapter;
import com.quanevan.xiaoshifu.bean.message.YSNoticeItemBean;
import com.quanevan.xiaoshifu.bean.message.YSNoticeListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.NoticeChangeEvent;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSNoticeFragment extends YSBaseNoticeListFragment implements YSNoticeInterface {

    @Override
    public void getData(String refreshType) {
        // Returns early when called before onActivityCreated has built the views.
        if (mRefreshView == null) {
            return;
        }
        // If pull-to-refresh is in progress, the indicator is finished and a NoticeChangeEvent is
        // posted before the request is sent, not when it completes. The refreshType argument is
        // never read; the layout state decides.
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
            NoticeChangeEvent event = new NoticeChangeEvent();
            EventBus.getDefault().post(event);
        }
        // No parameters are sent; the endpoint returns every category in one response.
        HashMap<String, String> params = new HashMap<>();
        Request request = HttpRequest.createRequest("POST", "/notice/queryNoticesInfo", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YSNoticeListBean listBean = JSON.parseObject(data.toString(), YSNoticeListBean.class);
                    List<YSNoticeItemBean> items = listBean.getItems();
                    // Always replaces the rows, since there is no paging. A missing data field
                    // leaves the current rows in place.
                    mAdapter.setNewData(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(msg);
            }
        });
    }


    @Override
    public BaseQuickAdapter getAdapter() {
        YSNoticeAdapter noticeAdapter = new YSNoticeAdapter(new ArrayList());
        // Uses the application's current activity as both the Intent context and the starter, so
        // any result returns to that activity.
        noticeAdapter.setOnItemClickListener((adapter, view, position) -> {
            YSBaseActivity ysMainUIActivity = YSApplication.getActivity();
            YSNoticeItemBean item = noticeAdapter.getItem(position);
            String bizType = item.getBizType();
            // The read request is sent without waiting for its reply, and the category screen
            // opens at once.
            readNotices(bizType);
            Intent intent;
            if ("ORDER".equals(bizType)) {
                intent = new Intent(ysMainUIActivity, YSNoticeOrderListActivity.class);
            } else if ("FEEDBACK".equals(bizType)) {
                intent = new Intent(ysMainUIActivity, YSNoticeFeedbackListActivity.class);
            } else if ("ACCOUNT".equals(bizType)) {
                intent = new Intent(ysMainUIActivity, YSNoticeAccountListActivity.class);
            } else if ("ACTIVITY".equals(bizType)) {
                intent = new Intent(ysMainUIActivity, YSNoticeActivityListActivity.class);
            } else if ("SYSTEM".equals(bizType)) {
                intent = new Intent(ysMainUIActivity, YSNoticeSystemListActivity.class);
            } else {
                // Any other bizType, including null, opens the system list.
                intent = new Intent(ysMainUIActivity, YSNoticeSystemListActivity.class);
            }
            // The category screen reads this extra as its bizType and uses "SYSTEM" when it is
            // null or empty.
            intent.putExtra("bizType", bizType);
            // The tapped position is used as the request code.
            ysMainUIActivity.startActivityForResult(intent, position);
        });
        return noticeAdapter;
    }

    /**
     * Skips a null or empty category. Only a success code with isSuccess true triggers a reload
     * and a NoticeChangeEvent; any other outcome is dropped without a message.
     */
    private void readNotices(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", bizType);
        Request request = HttpRequest.createRequest("POST", "/notice/readNotices", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    boolean isSuccess = data.getBoolean("isSuccess");
                    if (isSuccess) {
                        getData("Refreshing");
                        NoticeChangeEvent event = new NoticeChangeEvent();
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
