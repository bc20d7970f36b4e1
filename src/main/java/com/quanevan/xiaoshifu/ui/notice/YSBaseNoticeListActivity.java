/*
 * Base screen that shows one category of notifications as a paged list with pull-to-refresh.
 * onCreate runs buildViews, then reads the category from the intent, then loads page 1; the
 * category must be read before getData, because getData sends it. Subclasses supply the adapter,
 * the empty-list text and an optional initView hook. Responses go through reloadUi, which replaces
 * or appends rows and moves the shared pageNum cursor.
 */
package com.quanevan.xiaoshifu.ui.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.message.YSNoticeOrderListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YSBaseNoticeListActivity extends YSBaseActivity implements YSNoticeInterface {
    /**
     * Intent extra key that holds the notice category, sent to the server as bizType.
     */
    public static final String BIZ_TYPE = "bizType";

    protected View mTitleView;
    protected RefreshLayout mRefreshView;
    protected RecyclerView mRvList;
    protected BaseQuickAdapter mAdapter;
    protected View mEmptyView;

    protected String mBizType;
    /**
     * Page cursor. It starts at 1, pull-to-refresh resets it, and it is incremented only after a
     * page that reports a next page.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_notice_list);
        buildViews();
        getIntentData();
        getData("NONE");
    }

    private void buildViews() {
        mTitleView = findViewById(R.id.title_view);
        mTitleView.setVisibility(View.VISIBLE);
        mRefreshView = findViewById(R.id.srf_list);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.colorSelepetor)));
        // The subclass adapter is created here, before initView runs and before any data arrives.
        mAdapter = getAdapter();
        mRvList.setAdapter(mAdapter);

        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            mRefreshView.setEnableLoadMore(true);
            getData("Refreshing");
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            getData("LoadingMore");
        });

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText(getEmptyText());
        // Subclass hook that runs last in buildViews, so the views and adapter already exist;
        // subclasses set their title here.
        initView();
    }

    protected void initView() {

    }

    /**
     * A missing or empty extra falls back to "SYSTEM".
     */
    private void getIntentData() {
        mBizType = getIntent().getStringExtra(BIZ_TYPE);
        if (TextUtils.isEmpty(mBizType)) {
            mBizType = "SYSTEM";
        }
    }

    /**
     * Sends category, page and page size. In reloadUi "LoadingMore" appends rows and any other
     * mode replaces them. On a failed code the indicators stop, a message is shown and pageNum is
     * unchanged.
     */
    @Override
    public void getData(String refreshType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizType", mBizType);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Request request = HttpRequest.createJSONBodyRequest("/notice/queryNotifications", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                reloadUi(response, refreshType);
            } else {
                endRefreshing();
                toastMessage(msg);
            }
        });
    }

    /**
     * Stops the running indicator first, so it ends even if parsing fails. Example: page 1 with
     * hasNextPage true replaces the rows and sets pageNum to 2; with hasNextPage false, load-more
     * is turned off and the no-more-data footer is shown. A missing data field keeps the current
     * rows and only checks for the empty state.
     */
    protected void reloadUi(JSONObject response, String refreshType) {
        endRefreshing();
        try {
            JSONObject data = response.getJSONObject("data");
            YSNoticeOrderListBean listBean = JSON.parseObject(data.toString(), YSNoticeOrderListBean.class);
            if (TextUtils.equals(refreshType, "LoadingMore")) {
                mAdapter.addData(listBean.getNoticeList());
            } else {
                mAdapter.setNewData(listBean.getNoticeList());
            }
            addEmptyView();
            if (listBean.getPage().isHasNextPage()) {
                pageNum++;
            } else {
                mRefreshView.setEnableLoadMore(false);
                mRefreshView.finishLoadMoreWithNoMoreData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            addEmptyView();
        }
    }

    /**
     * When the adapter has no rows, attaches the placeholder and disables load-more;
     * pull-to-refresh turns load-more back on. The placeholder is first detached from any previous
     * parent, since a View can have only one.
     */
    protected void addEmptyView() {
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            if (mEmptyView.getParent() != null) {
                ((ViewGroup) mEmptyView.getParent()).removeAllViews();
            }
            mAdapter.setEmptyView(mEmptyView);
            mRefreshView.setEnableLoadMore(false);
        }
    }

    /**
     * Each state is checked separately, so only the indicator that is actually running is
     * finished.
     */
    private void endRefreshing() {
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
        }
        if (mRefreshView.getState() == RefreshState.Loading) {
            mRefreshView.finishLoadMore();
        }
    }

    /**
     * Declared both here and in YSNoticeInterface; it is called once, from buildViews.
     */
    @Override
    public abstract BaseQuickAdapter getAdapter();

    /**
     * Text placed in the empty-list placeholder.
     */
    protected abstract String getEmptyText();
}
