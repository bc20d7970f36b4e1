/*
 * Shows the user's browsing-record list as a paged list with pull-to-refresh. onCreate builds the
 * views and fires the first load. The refresh and load-more listeners call getData with a mode
 * string, and each response goes to updateView, which replaces or appends rows and moves the
 * pageNum cursor forward. pageNum is the shared paging state: pull-to-refresh resets it to 1, and
 * it advances only after a page that reports a next page. An empty list shows a placeholder whose
 * button opens the main screen.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSTrackAdapter;
import com.quanevan.xiaoshifu.bean.user.YsTrackItemBean;
import com.quanevan.xiaoshifu.bean.user.YsTrackListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YsMyTrackActivity extends YSBaseActivity {


    protected RefreshLayout mRefreshView;
    protected RecyclerView mRvList;
    protected YSTrackAdapter mAdapter;
    protected View mEmptyView;

    /**
     * Page cursor sent with each request. It starts at 1, pull-to-refresh resets it to 1, and
     * updateView increments it only when the server reports a next page, so a failed request
     * leaves it on the same page.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmytrack);
        setTitleBarWithText("我的足迹");
        setBackButtonHidden(false);
        buildViews();
        // "NONE" marks the first load, the only mode that shows and then hides the blocking
        // loading indicator.
        getData("NONE");

    }

    private void buildViews() {
        mRefreshView = (RefreshLayout) findViewById(R.id.srf_list);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.colorSelepetor)));
        mAdapter = new YSTrackAdapter(new ArrayList<>());
        mRvList.setAdapter(mAdapter);

        mRefreshView.setEnableLoadMore(true);
        // Pull-to-refresh restarts from page 1 and turns load-more back on, since updateView or
        // addEmptyView may have switched it off after the last page or an empty list.
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            mRefreshView.setEnableLoadMore(true);
            getData("Refreshing");
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            getData("LoadingMore");
        });

        // Inflated without a parent so it can later be handed to the adapter as its empty view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("还没留下足迹哦~");
        Button btnAction = mEmptyView.findViewById(R.id.btn_action);
        btnAction.setText("去撩老司机吧");
        btnAction.setVisibility(View.VISIBLE);
        // The placeholder button leaves this list for the main screen, passing ItemIndex 0 as an
        // extra.
        btnAction.setOnClickListener(v -> {
            Intent intent = new Intent(YsMyTrackActivity.this, YSMainUIActivity.class);
            intent.putExtra("ItemIndex", 0);
            startActivity(intent);
        });
    }

    /**
     * Posts the page request for a mode: "NONE" for the first load, "Refreshing" for
     * pull-to-refresh, "LoadingMore" for the next page. Only "LoadingMore" appends rows in
     * updateView; the other modes replace the list.
     */
    private void getData(String refreshType) {

        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("pageNum", pageNum);
        queryMap.put("pageSize", pageSize);
        // cucrrentNum carries the same value as pageNum.
        queryMap.put("cucrrentNum", pageNum);
        if ("NONE".equals(refreshType)) {
            showLoading();
        }
        Request request = HttpRequest.createJSONBodyRequest("/user/tutorBrowseRecord", queryMap);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if ("NONE".equals(refreshType)) {
                hideLoading();
            }
            // On a success code the data object is mapped to YsTrackListBean. A missing data field
            // instead calls updateView with null, which shows an empty list and stops paging.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YsTrackListBean ysTrackListBean = JSON.parseObject(data.toString(), YsTrackListBean.class);
                    updateView(refreshType,ysTrackListBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateView(refreshType, null);
                }
            } else {
                // On a failed code both indicators are stopped and the message is shown; the rows
                // and pageNum stay as they were.
                mRefreshView.finishRefresh();
                mRefreshView.finishLoadMore();
                toastMessage(msg);
            }
        });
    }

    /**
     * Ends whichever indicator is running, then merges rows and settles paging. Example: pageNum
     * is 1 and the response has hasNextPage true, so the rows replace the list and pageNum becomes
     * 2, and the next load-more asks for page 2. If hasNextPage is false, load-more is disabled
     * and the no-more-data footer is shown.
     */
    private void updateView(String refreshType,YsTrackListBean ysTrackListBean){
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
        }
        if (mRefreshView.getState() == RefreshState.Loading) {
            mRefreshView.finishLoadMore();
        }
        // A null bean, from a parse failure, is treated as an empty page.
        List<YsTrackItemBean> dataList = ysTrackListBean == null ? new ArrayList<>() : ysTrackListBean.getBrowseRecordByTimes();
        if (TextUtils.equals(refreshType, "LoadingMore")) {
            mAdapter.addData(dataList);
        } else {
            mAdapter.setNewData(dataList);
        }
        addEmptyView();
        boolean hasMore = ysTrackListBean == null ? false : ysTrackListBean.getQuery().isHasNextPage();
        if (hasMore) {
            pageNum++;
        } else {
            mRefreshView.setEnableLoadMore(false);
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Runs after every merge. When the adapter holds no rows it shows the placeholder and disables
     * load-more.
     */
    private void addEmptyView() {
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            // A View can have only one parent, so the placeholder is detached from its previous
            // container before it is set again; re-adding it while still attached would throw.
            if (mEmptyView.getParent() != null) {
                ((ViewGroup) mEmptyView.getParent()).removeAllViews();
            }
            mAdapter.setEmptyView(mEmptyView);
            mRefreshView.setEnableLoadMore(false);
        }
    }
}
