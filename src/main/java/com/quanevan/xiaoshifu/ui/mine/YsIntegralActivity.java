/*
 * Shows a paged ranking list under a header with the user's remaining integral, total integral,
 * rank and round avatar. onCreate builds the views through buildViews and then requests the first
 * page with getData("NONE"). Pull-to-refresh calls getData with "Refreshing" and load-more calls
 * it with "LoadingMore". getData posts pageNum and pageSize to the rank endpoint and passes the
 * parsed bean to updateView, which fills the header, replaces or appends the rows, and advances
 * pageNum while the server reports a further page. pageNum is shared by every request, and the key
 * string is the only thing carried from the trigger to the view update.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.integral.YSIntegralRankAdapter;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralRankItemBean;
import com.quanevan.xiaoshifu.bean.integral.YsIntegralRankListBean;
import com.quanevan.xiaoshifu.bean.integral.YsMyRankIntegral;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.util.ui.DisplayUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分排名页
 */
public class YsIntegralActivity extends YSBaseActivity {
    private RefreshLayout mRefreshView;
    private RecyclerView mRvList;
    private YSIntegralRankAdapter mAdapter;
    private View mEmptyView;

    /**
     * Number of the next page to request. It is 1 at start and after a pull-to-refresh, goes up by
     * one in updateView after each success that reports a further page, and stays the same after a
     * failed request.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page, sent as pageSize with every request.
     */
    private int pageSize = 10;

    //头部
    private TextView mTvRemainIntegral, mTvRank;
    private ImageView mIvAvatar;
    private TextView mTvTotalIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_integral);

        setTitleBarWithText("积分排名");
        setBackButtonHidden(false);

        buildViews();
        // The "NONE" key marks the first load. It is the only key that shows and hides the
        // blocking loading indicator, and like "Refreshing" it makes updateView replace the rows
        // instead of appending them.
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
        mAdapter = new YSIntegralRankAdapter(new ArrayList<>());
        mRvList.setAdapter(mAdapter);
        // Load-more starts enabled. updateView and addEmptyView turn it off once a last page or an
        // empty list arrives.
        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            // Going back to page 1 and turning load-more on again is needed because an earlier
            // last page or empty result disabled it. Without this, a refreshed list could never
            // page again.
            pageNum = 1;
            mRefreshView.setEnableLoadMore(true);
            getData("Refreshing");
        });

        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            // pageNum is not changed here. It already names the next page because updateView
            // raised it after the previous success.
            getData("LoadingMore");
        });


        //添加列表头部
        View header = LayoutInflater.from(this).inflate(R.layout.header_integral_layout, mRvList, false);
        mTvRemainIntegral = header.findViewById(R.id.tv_integral);
        mTvRank = header.findViewById(R.id.tv_rank);
        mIvAvatar = header.findViewById(R.id.iv_avatar);
        mTvTotalIntegral = header.findViewById(R.id.tv_my_integral);
        // The intro link opens the fixed page in the in-app web view through jumpWebPage, and the
        // detail link opens the integral detail list.
        header.findViewById(R.id.tv_intro).setOnClickListener(view -> {
            jumpWebPage("http://mp.weixin.qq.com/s?__biz=MzAxMjg5MTM2MA==&mid=100000084&idx=1&sn=a880e1d8520762137f4649c182d41f6b&chksm=1baba4db2cdc2dcd98bfefc0e096e8c51b9aa67ab444723303bd8f9a7b6e0b33c8c16ad04b44#rd", "积分说明");
        });
        header.findViewById(R.id.tv_detail).setOnClickListener(view -> {
            Intent intent = new Intent(YsIntegralActivity.this, YsIntegralDetailListActivity.class);
            startActivity(intent);
        });
        // The header is built once here. updateView later changes only its text and image.
        mAdapter.addHeaderView(header);
        //添加footView
        View footView = LayoutInflater.from(this).inflate(R.layout.space_layout, mRvList, false);
        mAdapter.addFooterView(footView);

        //空布局
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无积分排名~");
    }

    /**
     * Starts the web view activity with the address in the "webUrl" extra and the title in the
     * "title" extra.
     */
    private void jumpWebPage(String webUrl, String webTitle) {
        Intent intent = new Intent(this, YSWebViewActivity.class);
        intent.putExtra("title", webTitle);
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }


    /**
     * cucrrentNum is sent with the same value as pageNum. Example: after two successful pages that
     * each reported a next page, pageNum is 3, so a load-more posts pageNum=3, pageSize=10,
     * cucrrentNum=3.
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
                "/integral/integralRank", params);
        HttpClient.sendPostRequest(request, ((code, msg, response) -> {
            // Matches the showLoading above: only the first load hid the screen behind the
            // indicator.
            if ("NONE".equals(loadMoreKey)) {
                hideLoading();
            }
            // On success, the "data" object is parsed again with fastjson into the list bean. A
            // missing or non-object "data" throws JSONException and is handled as a null bean.
            // updateView then clears the rows (or appends none on load-more) and stops paging.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    YsIntegralRankListBean ysIntegralRankListBean = JSON.parseObject(data.toString(), YsIntegralRankListBean.class);
                    updateView(loadMoreKey, ysIntegralRankListBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateView(loadMoreKey, null);
                }
            } else {
                // On a failed code a toast is shown and the running animation ends. The list,
                // header and pageNum keep their current state.
                mRefreshView.finishRefresh();
                mRefreshView.finishLoadMore();
                toastMessage(msg);
            }
        }));
    }

    private void updateView(String loadMoreKey, YsIntegralRankListBean ysIntegralRankListBean) {
        // Ends only the animation that is running, judged by the layout's current state, so one
        // update serves refresh, load-more and the first load.
        if (mRefreshView.getState() == RefreshState.Refreshing) {
            mRefreshView.finishRefresh();
        }
        if (mRefreshView.getState() == RefreshState.Loading) {
            mRefreshView.finishLoadMore();
        }
        //更新我的积分排名信息
        YsMyRankIntegral myRankIntegral = null == ysIntegralRankListBean ? null : ysIntegralRankListBean.getMyRanking();
        // The header changes only when the response holds the user's own ranking. With a null bean
        // or no ranking object, it keeps its earlier values.
        if (null != myRankIntegral) {
            // Remaining integral is read from the list bean itself. Total integral and rank are
            // read from the nested ranking object.
            mTvRemainIntegral.setText("" + ysIntegralRankListBean.getIntegral());
            mTvTotalIntegral.setText("" + myRankIntegral.getIntegral());
            mTvRank.setText("" + myRankIntegral.getRanking());
            RequestOptions options = new RequestOptions().transform(new CenterCrop());
            // Loads the avatar as a bitmap, centre-cropped, and shows the default head while it
            // loads.
            Glide.with(this)
                    .asBitmap()
                    .load(myRankIntegral.getMiniHeadUrl())
                    .placeholder(getResources().getDrawable(R.mipmap.default_head))
                    .apply(options).into(new BitmapImageViewTarget(mIvAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    // After the default handling sets the plain bitmap, it is replaced by a
                    // drawable with a 30 dp corner radius, converted to pixels for the current
                    // screen.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(DisplayUtils.dpToPx(YsIntegralActivity.this, 30));
                    mIvAvatar.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        List<YsIntegralRankItemBean> data;
        if (null == ysIntegralRankListBean) {
            data = new ArrayList<>();
        } else {
            data = ysIntegralRankListBean.getRanking();
        }
        // Only load-more appends. "NONE" and "Refreshing" both replace the rows, so a refresh
        // drops every earlier page.
        if (TextUtils.equals("LoadingMore", loadMoreKey)) {
            mAdapter.addData(data);
        } else {
            mAdapter.setNewData(data);
        }
        addEmptyView();

        // A null bean counts as having no next page. Example: page 1 reports a next page, so
        // pageNum goes from 1 to 2. A later page without one disables load-more and shows the
        // no-more-data footer state.
        boolean hasMore = null == ysIntegralRankListBean ? false : ysIntegralRankListBean.getBaseQuery().isHasNextPage();
        if (hasMore) {
            pageNum++;
        } else {
            mRefreshView.setEnableLoadMore(false);
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Acts only when the adapter holds no rows. An Android view can have only one parent, so the
     * empty view's earlier parent is cleared of all its children before setEmptyView attaches it
     * again. Load-more is then disabled so that an empty list cannot page.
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
