/*
 * Base fragment for a notice list that has pull-to-refresh but no paging. The views are wired in
 * onActivityCreated and the subclass supplies the adapter. Both the lazyLoad callback (mode
 * "NONE") and pull-to-refresh (mode "Refreshing") go to the subclass's getData.
 */
package com.quanevan.xiaoshifu.ui.notice;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSLazyLoadFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class YSBaseNoticeListFragment extends YSLazyLoadFragment {

    protected RefreshLayout mRefreshView;
    protected RecyclerView mRvList;

    protected BaseQuickAdapter mAdapter;

    @Override
    protected int setContentView() {
        return R.layout.layout_base_notice_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here, so mRefreshView stays null until this runs, and subclass
        // getData implementations must allow for that.
        buildViews();
    }

    private void buildViews() {
        mRefreshView = findViewById(R.id.srf_list);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.colorSelepetor)));
        mAdapter = getAdapter();
        mRvList.setAdapter(mAdapter);

        mRefreshView.setOnRefreshListener(refreshLayout -> {
            getData("Refreshing");
        });
    }

    @Override
    protected void lazyLoad() {
        getData("NONE");
    }

    protected abstract BaseQuickAdapter getAdapter();

    public abstract void getData(String refreshType);
}
