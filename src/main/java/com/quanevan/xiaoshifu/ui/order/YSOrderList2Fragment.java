/*
 * Shows the user's closed (expired) orders in a pull-to-refresh, load-more list, one page of 10 at
 * a time from the order-by-status endpoint. lazyLoad sends the first request, pull-down restarts
 * at page 1 and pull-up asks for the next page; each successful response advances pageNum and its
 * orders are appended to mArray on the main thread. Unlike the other two lists it doesn't
 * subscribe to payment events, so it changes only on user refresh or paging.
 */
package com.quanevan.xiaoshifu.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSOrderList2Fragment extends YSLazyLoadFragment {
    private RecyclerView mRecyclerView;
    private YSOrderListAdapter itemArrayAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Every expired order loaded since the last clear; null until the first successful response.
     */
    private List<YSOrderBean> mArray;
    //请求参数
    private int pageNum = 1;
    /**
     * With pageNum as the next page to request and 10 per page, after two successful loads pageNum
     * is 3 and up to 20 orders are shown.
     */
    private int pageSize = 10;

    @Override
    protected int setContentView() {
        return R.layout.fm_ysorder_list;
    }

    /**
     * lazyLoad requests the current pageNum without resetting it; on a fresh fragment that is page
     * 1.
     */
    @Override
    protected void lazyLoad() {
        //刷新数据
        getOrdrListData("NONE");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        emptyComment.setText("您还没有失效的订单~");
        // Displayed while the adapter has no rows, including before the first response arrives.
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
            // pageNum was already advanced by the last success, so this fetches the following
            // page.
            getOrdrListData("LoadingMore");
        });

    }

    //刷新UI
    private void reloadData(ArrayList<YSOrderBean> array) {
        if (mArray == null) {
            mArray = new ArrayList<>();
        }

        // Stops only whichever spinner is running so one kind of load doesn't end the other.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }

        // Appends to what is already loaded; the whole accumulated list, not just the new page, is
        // handed to the adapter.
        for (YSOrderBean item : array) {
            mArray.add(item);
        }

        itemArrayAdapter.setNewData(mArray);
    }

    //失效订单列表数据
    private void getOrdrListData(String loadType) {
        // Only a refresh resets to page 1; NONE and LoadingMore reuse the current value.
        if (loadType == "Refreshing") {
            pageNum = 1;
        }

        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("pageNum", pageNum);
        query.put("pageSize", pageSize);
        // The page number goes out under both keys.
        query.put("cucrrentNum", pageNum);

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("baseQuery", query);
        // Closed status selects expired orders; the array comes back under data.expireOrders.
        parameter.put("status", "CLOSED");
        final Request request = HttpRequest.createJSONBodyRequest("/order/orderListByStatus", parameter);
        HttpClient.sendPostRequest(request, (code, msg, resultObj) -> {
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject json = resultObj.getJSONObject("data");
                    JSONArray jsonArray = json.getJSONArray("expireOrders");
                    // Incremented only once data and the array have parsed, so a failed or
                    // malformed reply leaves the same page to be asked for again.
                    pageNum++;

                    ArrayList<YSOrderBean> jsonDataArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object obj = jsonArray.get(i);
                        // Non-object entries are dropped instead of failing the page.
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject) obj;
                            YSOrderBean orderListBean = JSON.parseObject(jsobj.toString(), YSOrderBean.class);
                            jsonDataArray.add(orderListBean);
                        }
                    }

                    // 切换主线程刷新ui
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // UI changes go through the main looper since the HTTP callback's thread isn't
                    // assumed to be the UI thread.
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
}
