/*
 * Shows the hot industry fields as tags and opens a search for the one tapped. onCreate sets up
 * the grid over mDataList before getData posts to /user/hotRealmDict. A good response is parsed
 * whole, refills mDataList in place and redraws the adapter; a failure code shows the server
 * message as a toast.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSAreaTagAdapter;
import com.quanevan.xiaoshifu.bean.YsHotAreaListBean;
import com.quanevan.xiaoshifu.bean.user.YSRealmBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 行业分类
 */
public class YSAreaListActivity extends YSBaseActivity {

    private TagFlowLayout mAreaList;
    private List<YSRealmBean> mDataList = new ArrayList<>();
    private YSAreaTagAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        setBackButtonHidden(false);
        setTitleBarWithText("行业分类");
        initView();
        getData();
    }

    private void initView() {
        mAreaList = findViewById(R.id.area_list);
        mAdapter = new YSAreaTagAdapter(mDataList);
        mAreaList.setAdapter(mAdapter);

        mAreaList.setOnTagClickListener((view, position, parent) -> {

            // Ignores tap indexes at or past the list size.
            if (mDataList.size() <= position) {
                return true;
            }

            // The search screen is started from YSApplication's current activity and is told,
            // through intentKey "jobArea", to search by the tapped realm value.
            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSSearchActivity.class);
            intent.putExtra("intentKey", "jobArea");
            intent.putExtra("intentValue", mDataList.get(position).getRealm());
            activity.startActivity(intent);

            return true;
        });
    }

    private void getData() {
        Request request = HttpRequest.createRequest("POST", "/user/hotRealmDict", null);
        HttpClient.sendPostRequest(request, (code, message, response) -> {
            if (HttpClient.checkRes(code)) {
                // The whole response is mapped to YsHotAreaListBean, and its data list replaces
                // the contents of the list the adapter was built over.
                YsHotAreaListBean data = JSON.parseObject(response.toString(),YsHotAreaListBean.class);
                mDataList.clear();
                mDataList.addAll(data.getData());

                if (mAdapter!=null){
                    mAdapter.notifyDataChanged();
                }
            } else {
                toastMessage(message);
            }
        });
    }
}
