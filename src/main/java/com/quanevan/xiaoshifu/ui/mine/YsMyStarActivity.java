/*
 * Lists the tutors the user follows, in pages, with pull-to-refresh, load-more and an empty view
 * whose button opens the main screen. Loading goes from getData to updateView: pageNum and
 * pageSize are posted to the starred-tutor endpoint, the parsed bean's info list replaces or
 * extends the adapter rows, and pageNum advances while a next page exists. Between onCreate and
 * onDestroy, the activity is registered on the default EventBus. When a StarCancelEvent arrives,
 * onEvent finds the row with the event's tutor id through getPosition and removes it from the list
 * without a new request.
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
import com.quanevan.xiaoshifu.adapter.user.YSTrackUserAdapter;
import com.quanevan.xiaoshifu.bean.user.YSSimpleInfoItemBean;
import com.quanevan.xiaoshifu.bean.user.YsStarListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.StarCancelEvent;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class YsMyStarActivity extends YSBaseActivity {
    protected RefreshLayout mRefreshView;
    protected RecyclerView mRvList;
    protected YSTrackUserAdapter mAdapter;
    protected View mEmptyView;

    /**
     * Next page to request. It starts at 1, is reset by a refresh, and is raised only after a
     * success that reports a further page.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysmystar);
        // Registers before any request so that cancel events posted while this screen exists reach
        // onEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        setTitleBarWithText("我的关注");
        setBackButtonHidden(false);

        buildViews();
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
        mAdapter = new YSTrackUserAdapter(new ArrayList<>());
        mRvList.setAdapter(mAdapter);
        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            // Turns load-more back on, since an earlier last page or empty list disabled it.
            pageNum = 1;
            mRefreshView.setEnableLoadMore(true);
            getData("Refreshing");
        });

        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            getData("LoadingMore");
        });

        //空布局
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("还没关注喜欢的老司机哦~");

        Button btnAction = mEmptyView.findViewById(R.id.btn_action);
        btnAction.setText("去撩喜欢的老司机吧");
        btnAction.setVisibility(View.VISIBLE);
        // The empty view's button starts the main screen with the "ItemIndex" extra set to 0.
        btnAction.setOnClickListener(view -> {
            Intent intent = new Intent(this, YSMainUIActivity.class);
            intent.putExtra("ItemIndex", 0);
            startActivity(intent);
        });
    }


    /**
     * Example: the first load sends pageNum=1, pageSize=10, cucrrentNum=1 and shows the loading
     * indicator. Only the "NONE" key shows and hides it.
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
                "/user/getStarTutor", params);
        HttpClient.sendPostRequest(request, ((code, msg, response) -> {
            if ("NONE".equals(loadMoreKey)) {
                hideLoading();
            }
            // A response without an object "data" throws JSONException and is handled as a null
            // bean. The list then empties (or gets nothing appended on load-more) and paging
            // stops.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YsStarListBean ysStarListBean = JSON.parseObject(data.toString(), YsStarListBean.class);
                    updateView(loadMoreKey, ysStarListBean);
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

    private void updateView(String loadMoreKey, YsStarListBean ysStarListBean) {
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
        }
        if (mRefreshView.getState() == RefreshState.Loading) {
            mRefreshView.finishLoadMore();
        }

        List<YSSimpleInfoItemBean> data;
        if (null == ysStarListBean) {
            data = new ArrayList<>();
        } else {
            data = ysStarListBean.getInfoList();
        }
        // Load-more appends the tutors. The first load and refresh replace the whole list.
        if (TextUtils.equals("LoadingMore", loadMoreKey)) {
            mAdapter.addData(data);
        } else {
            mAdapter.setNewData(data);
        }
        addEmptyView();

        // Paging here reads the bean's query object. A null bean counts as having no next page,
        // which disables load-more and shows the no-more-data state. Otherwise pageNum goes up by
        // one.
        boolean hasMore = null == ysStarListBean ? false : ysStarListBean.getQuery().isHasNextPage();
        if (hasMore) {
            pageNum++;
        } else {
            mRefreshView.setEnableLoadMore(false);
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Shows the empty view, with its button, only when the adapter has no rows. Before attaching
     * the view again, it clears the view's earlier parent of all its children, because a view can
     * have only one parent. Load-more is then disabled.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that the default EventBus no longer delivers events to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The default EventBus finds this method by its onEvent name and calls it on the thread that
     * posts the event. It returns early if the adapter is not built yet, the event is null, or no
     * row has the event's tutor id.
     */
    public void onEvent(StarCancelEvent event) {
        if (null == mAdapter || null == event) {
            return;
        }
        String tutorId = event.getTutorId();
        int position = getPosition(tutorId);
        if (position == -1) {
            return;
        }
        // Removes the row at the data index found by getPosition, then notifies a removal and a
        // change at that same position.
        mAdapter.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Scans the adapter rows in order and returns the index of the first one whose tutor id equals
     * the given id. If ids repeat, the earliest row wins. It returns -1 when the adapter is null
     * or no row matches.
     */
    private int getPosition(String tutorId) {
        if (null == mAdapter) return -1;
        List<YSSimpleInfoItemBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            YSSimpleInfoItemBean bean = data.get(i);
            if (bean.getTutorId().equals(tutorId)) {
                return i;
            }
        }
        return -1;
    }
}
