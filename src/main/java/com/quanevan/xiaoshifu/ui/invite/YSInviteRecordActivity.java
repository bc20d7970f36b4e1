/*
 * Shows the user's paged invite records in a list with load-more, plus an invite button and a
 * tappable empty view that both open the invite web page. onCreate builds the views, shows a
 * loading popup and requests page 1. Each successful response advances pageNum, and reloadView
 * appends that page's records to totalList before giving the list to the adapter. Load-more sends
 * the same request again, so pageNum is the shared state that moves the list forward one page at a
 * time.
 */
package com.quanevan.xiaoshifu.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSInviteAdapter;
import com.quanevan.xiaoshifu.bean.activity.YSH5ConfigBean;
import com.quanevan.xiaoshifu.bean.user.YSInviteModel;
import com.quanevan.xiaoshifu.bean.user.YSInviteRecordListModel;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSInviteRecordActivity extends YSBaseActivity {

    private RecyclerView mRvInviteList;
    private YSInviteAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private View mEmptyView;
    private Button btn_invite;
    /**
     * Records from all pages loaded so far; created on the first successful response and after
     * that only appended to.
     */
    private List<YSInviteModel> totalList;
    private LoadingPopupView loadingPopup;
    /**
     * The first request uses pageSize 10 and pageNum 1. pageNum advances only after a success
     * code, so after an error code the next load-more asks for the same page again.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysinvite_record);
        setTitleBarWithText("邀请记录");
        setBackButtonHidden(false);
        initView();
        loadingPopup = (LoadingPopupView) new XPopup.Builder(this).asLoading(null).show();
        getInviteRecord("NONE");
    }

    private void initView() {
        btn_invite = findViewById(R.id.btn_invite);
        // Opens the first H5 config entry with type 1; without a match the intent carries no
        // extras.
        btn_invite.setOnClickListener(v -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSWebViewActivity.class);
            List<YSH5ConfigBean> array = YSH5ConfigBean.getInstance().array;
            for (YSH5ConfigBean bean : array) {
                if (bean.type == 1) {
                    intent.putExtra("webUrl", bean.url);
                    intent.putExtra("title", "邀请赚钱");
                    break;
                }
            }
            startActivity(intent);
        });
        mRvInviteList = findViewById(R.id.rv_inviteList);
        mRvInviteList.setLayoutManager(new LinearLayoutManager(this));
        mRvInviteList.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 3, getResources().getColor(R.color.colorSelepetor)));
        mAdapter = new YSInviteAdapter(new ArrayList<>());
        mRvInviteList.setAdapter(mAdapter);

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DisplayUtils.dpToPx(this, 300);
        mEmptyView.setLayoutParams(layoutParams);
        mEmptyView.setOnClickListener(v -> {
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSWebViewActivity.class);
            List<YSH5ConfigBean> array = YSH5ConfigBean.getInstance().array;
            for (YSH5ConfigBean bean : array) {
                if (bean.type == 1) {
                    intent.putExtra("webUrl", bean.url);
                    intent.putExtra("title", "邀请赚钱");
                    break;
                }
            }
            startActivity(intent);
        });

        mRefreshLayout = findViewById(R.id.inviteList_refreshLayout);
        // Each load-more gesture sends a request built from the current pageNum.
        mRefreshLayout.setOnLoadMoreListener((refreshlayout ->  getInviteRecord("LoadingMore")));
    }

    private void getInviteRecord(String type) {
        HashMap<String, Object> queryMap = new HashMap<>();
        // Sent as a JSON body. With pageNum 2, the body carries pageNum 2, pageSize 10 and
        // cucrrentNum 10.
        queryMap.put("cucrrentNum", pageSize);
        queryMap.put("pageNum", pageNum);
        queryMap.put("pageSize", pageSize);
        Request request = HttpRequest.createJSONBodyRequest("/user/inviteRecord", queryMap);
        HttpClient.sendPostRequest(request, (int code, String msg, JSONObject response) -> {
            loadingPopup.dismiss();
            try {
                if (HttpClient.checkRes(code)) {
                    // Incremented before parsing, so a JSONException after a success code still
                    // moves the next request on to the following page.
                    pageNum ++;
                    JSONObject data = response.getJSONObject("data");
                    YSInviteRecordListModel recordModel = JSON.parseObject(data.toString(), YSInviteRecordListModel.class);
                    reloadView(recordModel);
                } else {
                    // Ends the load-more animation on an error code, because reloadView, which
                    // normally ends it, is not reached.
                    mRefreshLayout.finishLoadMore();
                    toastMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void reloadView(YSInviteRecordListModel recordListModel) {
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }
        List<YSInviteModel> records = recordListModel.getInviteRecords();
        // Created only once, so pages accumulate: after two pages of 10 records each, the list
        // holds 20 entries.
        if (totalList == null) {
            totalList = new ArrayList<>();
        }
        for (YSInviteModel record : records) {
            totalList.add(record);
        }
        // The accumulated list is passed each time, so the adapter receives every page loaded so
        // far.
        mAdapter.setNewData(totalList);
        mAdapter.setHeaderAndEmpty(true);
        addEmptyView(totalList);
    }

    /**
     * The empty view is attached only when no records have been loaded at all. It is detached from
     * any previous parent first because a View can have only one parent.
     */
    private void addEmptyView(List<YSInviteModel> recordList) {
        if (recordList == null || recordList.isEmpty()) {
            if (mEmptyView.getParent() != null) {
                ((ViewGroup)mEmptyView.getParent()).removeView(mEmptyView);
            }
            TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("快去邀请吧~");
            mAdapter.setEmptyView(mEmptyView);
        }
    }

}
