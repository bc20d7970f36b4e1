/*
 * Shows a paged list of tutors from "/user/totorList" below a banner header loaded from
 * "/activity/getBannerActivity". onActivityCreated builds the list, the header and the pull
 * listeners, and lazyLoad then requests the first page and the banner. Each HTTP callback parses
 * its JSON and posts the result to the main looper, where reloadData or reloadBanner updates the
 * adapter or the banner. mRefreshType records the type of the latest list request: the reply
 * handler uses it to drop superseded replies, and reloadData uses it to choose between replacing
 * and appending rows. Tapping a row opens the user page, and tapping a banner opens a web page or
 * YSTutorSetActivity.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSTeachSetAdapter;
import com.quanevan.xiaoshifu.bean.discover.YSBannerBean;
import com.quanevan.xiaoshifu.bean.discover.YSTeacherListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSTeacherListFragment extends YSLazyLoadFragment implements OnBannerListener {
    /**
     * Null until the first reply reaches reloadData; it is also the list the adapter shows, and
     * row clicks index into it.
     */
    private List<YSTeacherListBean> mArray;
    /**
     * Holds YSBannerBean items in the order reloadBanner received them; OnBannerClick looks up the
     * tapped banner by its position here.
     */
    private List mBannerArray;
    private YSTeachSetAdapter itemArrayAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Set by getListData before each request is sent and read when its reply comes back.
     */
    private String mRefreshType = "NONE";
    private Banner mBanner;
    private View mBannerView;
    /**
     * Sent as pageNum; only a pull-down resets it to 1, and each accepted successful reply
     * advances it by one.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 20;

    @Override
    protected int setContentView() {
        return R.layout.fm_teachlist_layout;
    }

    @Override
    protected void lazyLoad() {
        // Starts the first page and the banner request; the two replies are handled independently.
        getListData("NONE");
        getBannerData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        builAllView();
    }

    private void builAllView() {
        mRecyclerView = findViewById(R.id.recyclerView_teachlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.colorSelepetor)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画样式
        /**顶部Banner*/
        mBannerView = LayoutInflater.from(getContext()).inflate(R.layout.discover_banenr_layout, mRecyclerView, false);
        mBanner = mBannerView.findViewById(R.id.discover_banner);

        itemArrayAdapter = new YSTeachSetAdapter(R.layout.discover_teach_item, new ArrayList<YSTeacherListBean>());
        itemArrayAdapter.addHeaderView(mBannerView);
        mRecyclerView.setAdapter(itemArrayAdapter);
        //老司机列表
        itemArrayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row is opened only when the position falls within mArray.
                if (position < mArray.size()) {
                    YSTeacherListBean teacherListBean = mArray.get(position);
                    YSBaseActivity ysMainUIActivity = YSApplication.getActivity();
                    Intent intent = new Intent(ysMainUIActivity, YSUserPageActivity.class);
                    intent.putExtra("tutorId", teacherListBean.userId);
                    // The row position is used as the request code, and the launch goes through
                    // the activity returned by YSApplication.getActivity, so that activity
                    // receives the result.
                    ysMainUIActivity.startActivityForResult(intent, position);
                }
            }
        });

        mRefreshLayout = findViewById(R.id.techlist_refreshLayout);
        mRefreshLayout.setOnRefreshListener(refreshlayout -> getListData("Refreshing"));
        mRefreshLayout.setOnLoadMoreListener(refreshlayout -> getListData("LoadingMore"));
    }

    @Override
    public void OnBannerClick(int position) {
        // The cast relies on reloadBanner having filled mBannerArray with YSBannerBean items.
        YSBannerBean ysBannerBean = (YSBannerBean) mBannerArray.get(position);
        if (ysBannerBean != null) {
            // Type 1 opens the link as a web page, type 2 passes the link as the "position" filter
            // to YSTutorSetActivity, and any other type does nothing.
            if (ysBannerBean.type == 1) {
                Intent intent = new Intent(getContext(), YSWebViewActivity.class);
                intent.putExtra("webUrl", ysBannerBean.link);
                startActivity(intent);
            } else if (ysBannerBean.type == 2) {
                Intent intent = new Intent(getContext(), YSTutorSetActivity.class);
                intent.putExtra("position", ysBannerBean.link);
                startActivity(intent);
            }
        }
    }

    /**
     * 数据刷新
     */
    private void reloadData(ArrayList array) {
        if (mArray == null) {
            mArray = new ArrayList<>();
        }
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }

        // The first load and load-more append rows, while refresh replaces them: with 20 rows
        // shown, a pull-up returning 20 gives 40 rows, and a pull-down returning 20 leaves 20.
        if (mRefreshType == "NONE") {
            mArray.addAll(array);
        } else if (mRefreshType == "Refreshing") {
            mArray.clear();
            mArray.addAll(array);
        } else if (mRefreshType == "LoadingMore") {
            mArray.addAll(array);
        }
        itemArrayAdapter.setNewData(mArray);
    }

    /**
     * 数据刷新
     */
    private void reloadBanner(ArrayList list) {
        mBannerArray = list;
        // The listener and image loader are set before start, so the banner is configured before
        // it begins displaying.
        mBanner.setImages(mBannerArray)
                .setOnBannerListener(this)
                .setImageLoader(new YSDiscoverBannerImageLoader()).start();
    }


    /**
     * 获取老司机列表
     */
    private void getListData(String refreshType) {
        // The type is recorded before sending, so a reply can tell whether a newer request has
        // been sent since.
        mRefreshType = refreshType;
        // "NONE" keeps the current pageNum, which is 1 on the first load.
        if (refreshType == "Refreshing") {
            pageNum = 1;
        }
        // The body has the form {"baseQuery": {"pageNum": n, "pageSize": 20}}.
        HashMap baseQuery = new HashMap<>();
        baseQuery.put("pageNum", pageNum);
        baseQuery.put("pageSize", pageSize);
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("baseQuery", baseQuery);
        Request request = HttpRequest.createJSONBodyRequest("/user/totorList", parameter);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // The reply to a request that a newer one replaced (a pull while the first load is on
            // its way) is dropped, so only the latest is handled with its own type and moves pageNum.
            if (refreshType != mRefreshType) {
                return;
            }
            if (HttpClient.checkRes(code)) {
                try {
                    // Advanced before parsing, so the next pull-up asks for the page after this
                    // one.
                    pageNum++;
                    JSONArray array = response.getJSONObject("data").getJSONArray("list");
                    ArrayList<YSTeacherListBean> dataList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        // Entries that are not JSON objects are skipped.
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject) obj;
                            YSTeacherListBean teacherListBean = JSON.parseObject(jsobj.toString(), YSTeacherListBean.class);
                            dataList.add(teacherListBean);
                        }
                    }
                    // Get a handler that can be used to post to the main thread
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // reloadData touches views, so it runs on the main looper.
                    mainHandler.post(() -> reloadData(dataList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error ends any running pull, so the refresh indicator does not stay
                    // shown.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
            } else {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 获取Banner列表
     */
    private void getBannerData() {
        // The banner request is a POST with no body parameters.
        Request request = HttpRequest.createRequest("POST", "/activity/getBannerActivity", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // On a failed code or parse error the banner keeps its current images and no message
            // is shown.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    ArrayList<YSBannerBean> dataList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject) obj;
                            YSBannerBean bean = JSON.parseObject(jsobj.toString(), YSBannerBean.class);
                            dataList.add(bean);
                        }
                    }
                    // Get a handler that can be used to post to the main thread
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> reloadBanner(dataList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
