/*
 * Shows the user's integral detail records as a paged list with pull-to-refresh, load-more and an
 * empty view when there are no records. It has the same flow as the ranking screen but no header.
 * onCreate builds the views and requests page one with the "NONE" key. The refresh and load-more
 * listeners call getData with their own keys. updateView replaces or appends the detail items and
 * advances pageNum while the server reports a further page.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.integral.YSIntegralDetailAdapter;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralDetailItemBean;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralDetailListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细列表页
 */
public class YsIntegralDetailListActivity extends YSBaseActivity {
    private RefreshLayout mRefreshView;
    private RecyclerView mRvList;
    private YSIntegralDetailAdapter mAdapter;
    private View mEmptyView;

    /**
     * Next page to request. It is reset to 1 by a refresh, raised by updateView only after a
     * success that reports a further page, and unchanged after a failed request.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_integral_detail_list);

        setTitleBarWithText("积分明细");
        setBackButtonHidden(false);

        buildViews();
        // The "NONE" key is the only one that shows the loading indicator. Like "Refreshing", it
        // makes updateView replace the list.
        getData("NONE");
    }

    private void buildViews() {
        //刷新相关
        mRefreshView = (RefreshLayout) findViewById(R.id.srf_list);
        //列表
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.colorSelepetor)));

        //适配器
        mAdapter = new YSIntegralDetailAdapter(new ArrayList<>());
        mRvList.setAdapter(mAdapter);
        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            // Load-more is re-enabled because a previous last page or empty list turned it off.
            pageNum = 1;
            mRefreshView.setEnableLoadMore(true);
            getData("Refreshing");
        });

        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            // No increment here: pageNum already names the next page after the previous success.
            getData("LoadingMore");
        });



        //添加footView
        View footView = LayoutInflater.from(this).inflate(R.layout.space_layout, mRvList, false);
        mAdapter.addFooterView(footView);

        //空布局
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无积分明细~");
    }


    /**
     * Example: on the first load, the body carries pageNum=1, pageSize=10 and cucrrentNum=1. After
     * one page that reports a next page, load-more sends 2 for both page fields.
     */
    private void getData(String loadMoreKey) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("cucrrentNum", pageNum);

        if ("NONE".equals(loadMoreKey)) {
            showLoading();
        }

        okhttp3.Request request = HttpRequest.createJSONBodyRequest(
                "/integral/integralDetailed", params);
        HttpClient.sendPostRequest(request, ((code, msg, response) -> {
            if ("NONE".equals(loadMoreKey)) {
                hideLoading();
            }
            // A missing or non-object "data" raises JSONException. It is handled as a null bean,
            // which clears the list (or appends nothing) and stops paging.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YsIntegralDetailListBean ysIntegralDetailListBean = JSON.parseObject(data.toString(), YsIntegralDetailListBean.class);
                    updateView(loadMoreKey, ysIntegralDetailListBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateView(loadMoreKey, null);
                }
            } else {
                // On a failed code a toast is shown and the running animation ends; pageNum is
                // unchanged.
                mRefreshView.finishRefresh();
                mRefreshView.finishLoadMore();
                toastMessage(msg);
            }
        }));
    }

    private void updateView(String loadMoreKey, YsIntegralDetailListBean ysIntegralDetailListBean) {
        // Only the animation that is currently running is ended, checked through the layout's
        // state.
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
        }
        if (mRefreshView.getState() == RefreshState.Loading) {
            mRefreshView.finishLoadMore();
        }

        List<YsIntegralDetailItemBean> data;
        if (null == ysIntegralDetailListBean) {
            data = new ArrayList<>();
        } else {
            data = ysIntegralDetailListBean.getDetaileds();
        }
        // Load-more appends the new records. The first load and refresh replace all rows.
        if (TextUtils.equals("LoadingMore", loadMoreKey)) {
            mAdapter.addData(data);
        } else {
            mAdapter.setNewData(data);
        }
        addEmptyView();

        // With no bean or no next page, load-more is disabled and the footer shows that there is
        // no more data. Otherwise pageNum moves to the following page, for example from 1 to 2.
        boolean hasMore = null == ysIntegralDetailListBean ? false : ysIntegralDetailListBean.getBaseQuery().isHasNextPage();
        if (hasMore) {
            pageNum++;
        } else {
            mRefreshView.setEnableLoadMore(false);
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Shows the empty view only when the adapter has no rows. First it clears the view's earlier
     * parent of all its children, because a view cannot be attached to two parents. Load-more is
     * then disabled.
     */
    private void addEmptyView() {
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            if (null != mEmptyView.getParent()) {
                ((ViewGroup) mEmptyView.getParent()).removeAllViews();
            }
            mAdapter.setEmptyView(mEmptyView);
            mRefreshView.setEnableLoadMore(false);
        }
    }
}
