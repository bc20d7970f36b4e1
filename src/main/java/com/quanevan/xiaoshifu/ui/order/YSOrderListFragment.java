/*
 * Shows the user's completed orders in a pull-to-refresh, load-more list that pages through the
 * order-by-status endpoint ten orders at a time. lazyLoad sends the first request, pull-down
 * restarts at page 1, pull-up fetches the next page, and each successful reply advances pageNum
 * and is appended to mArray on the main thread. While nothing is listed, the empty view offers a
 * button that opens the main screen. A PayEvent clears the list and reloads page 1 so a newly paid
 * order shows up here; the subscription runs from onActivityCreated to onDestroy.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.order.YSOrderListAdapter;
import com.quanevan.xiaoshifu.bean.order.YSOrderBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.eventbus.PayEvent;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSOrderListFragment extends YSLazyLoadFragment {
    private RecyclerView mRecyclerView;
    private YSOrderListAdapter itemArrayAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Orders loaded since the last clear, across all pages; null until the first successful reply.
     */
    private ArrayList<YSOrderBean> mArray;
    //请求参数
    private int pageNum = 1;
    /**
     * Ten orders per request; pageNum above is the next page to ask for, starting at 1 and reset
     * there on refresh.
     */
    private int pageSize = 10;

    @Override
    protected int setContentView() {
        return R.layout.fm_ysorder_list;
    }

    /**
     * lazyLoad passes NONE, which leaves pageNum as it is, so a fresh fragment asks for page 1.
     */
    @Override
    protected void lazyLoad() {
        //刷新数据
        getOrdrListData("NONE");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus refuses to register the same subscriber twice.
            EventBus.getDefault().register(this);
        }
        builAllView();
    }

    private void builAllView() {
        mRecyclerView = findViewById(R.id.recyclerView_orderList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.colorSelepetor)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        itemArrayAdapter = new YSOrderListAdapter(R.layout.order_list_item, new ArrayList<>());
        mRecyclerView.setAdapter(itemArrayAdapter);

        View empty = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        final TextView emptyComment = empty.findViewById(R.id.tv_empty);
        emptyComment.setText("您还没有拜过师哦~");
        Button btnAction = empty.findViewById(R.id.btn_action);
        // Of the three order lists, only this one makes the action button visible in its empty
        // view, linking back to the main screen.
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText("去拜师");
        btnAction.setOnClickListener(view -> {
            // The main screen is launched from the application's tracked current activity rather
            // than from this fragment's host.
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSMainUIActivity.class);
            intent.putExtra("ItemIndex", 0);
            activity.startActivity(intent);
        });
        itemArrayAdapter.setEmptyView(empty);

        mRefreshLayout = findViewById(R.id.orderList_refreshLayout);
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // Cleared first so page 1 replaces the list instead of being appended to it; before
            // the first reloadData there is no list to clear.
            if (mArray != null) {
                mArray.clear();
                itemArrayAdapter.notifyDataSetChanged();
            }
            getOrdrListData("Refreshing");
        });
        mRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Relies on pageNum having been advanced by the last success: after page 1 loads it is
            // 2.
            getOrdrListData("LoadingMore");
        });
    }

    //刷新UI
    private void reloadData(ArrayList<YSOrderBean> array) {
        if (mArray == null) {
            mArray = new ArrayList<>();
        }

        // Each spinner is finished only when it is the one running, so refresh and load-more
        // endings stay separate.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }

        // Pages accumulate; a refresh or PayEvent empties mArray first so page 1 isn't added after
        // stale rows.
        for (YSOrderBean item : array) {
            mArray.add(item);
        }

        itemArrayAdapter.setNewData(mArray);
    }

    //订单列表数据
    private void getOrdrListData(String loadType) {
        // Only a refresh resets to page 1; NONE and LoadingMore continue from the current value.
        if (loadType == "Refreshing") {
            pageNum = 1;
        }

        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("pageNum", pageNum);
        query.put("pageSize", pageSize);
        // The page number is sent under both keys.
        query.put("cucrrentNum", pageNum);

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("baseQuery", query);
        // Completed status; the matching array is read from data.completedOrders.
        parameter.put("status", "COMPLETED");
        final Request request = HttpRequest.createJSONBodyRequest("/order/orderListByStatus", parameter);
        HttpClient.sendPostRequest(request, (code, msg, resultObj) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject json = resultObj.getJSONObject("data");
                    JSONArray jsonArray = json.getJSONArray("completedOrders");
                    // Advanced only after data and its array parse, so a failed or malformed reply
                    // leaves the same page to be retried: a failed load-more at page 2 requests
                    // page 2 again.
                    pageNum++;

                    ArrayList<YSOrderBean> jsonDataArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object obj = jsonArray.get(i);
                        // Array entries that aren't objects are skipped.
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject) obj;
                            YSOrderBean orderListBean = JSON.parseObject(jsobj.toString(), YSOrderBean.class);
                            jsonDataArray.add(orderListBean);
                        }
                    }

                    // 切换主线程刷新ui
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Adapter and refresh-layout updates are posted to the main looper since the
                    // HTTP callback's thread isn't assumed to be the UI thread.
                    mainHandler.post(() -> reloadData(jsonDataArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
            } else {
                //echo msg
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // On failure the server message is shown on the main thread and the spinner is
                // stopped; the list is left as it is.
                mainHandler.post(() -> {
                    YSToast.makeTextCenter(getContext(), msg);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //订阅者，订阅事件并做相应处理(支付成功)
    public void onEvent(PayEvent event) {
        // Same reset as pull-to-refresh: empty the list, then request with Refreshing so pageNum
        // goes back to 1.
        if (mArray != null) {
            mArray.clear();
            itemArrayAdapter.notifyDataSetChanged();
        }
        getOrdrListData("Refreshing");
    }

}
