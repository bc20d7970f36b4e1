/*
 * Shows one fixed page of tutors from "/user/totorList", filtered by the "position" extra when one
 * is passed, as when YSTutorSetActivity is opened from a type-2 banner. onCreate sets the title
 * bar, builds the list and sends a single request. The reply is parsed in the HTTP callback and
 * posted to the main looper, where reloadData swaps in the new rows. This screen has no paging or
 * refresh.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSTeachSetAdapter;
import com.quanevan.xiaoshifu.bean.discover.YSTeacherListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSTutorSetActivity extends YSBaseActivity {

    private RecyclerView mRecyclerView;
    private YSTeachSetAdapter itemArrayAdapter;
    /**
     * Null until reloadData runs; the adapter shows this same list, and row clicks index into it.
     */
    private List<YSTeacherListBean> mArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ystutor_set);
        setTitleBarWithText("职场老司机特辑");
        setBackButtonHidden(false);

        // This may be null, in which case getTotorList sends no position filter.
        String position = getIntent().getStringExtra("position");
        assignView();
        getTotorList(position);
    }

    private void assignView() {
        mRecyclerView = findViewById(R.id.recyclerView_teachsetlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.colorSelepetor)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画样式

        itemArrayAdapter = new YSTeachSetAdapter(R.layout.discover_teach_item, new ArrayList<YSTeacherListBean>());
        mRecyclerView.setAdapter(itemArrayAdapter);

        //老司机列表
        itemArrayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row is opened only when the position falls within mArray.
                if (position < mArray.size()) {
                    YSTeacherListBean teacherListBean = mArray.get(position);
                    YSBaseActivity activity = YSApplication.getActivity();
                    Intent intent = new Intent(activity, YSUserPageActivity.class);
                    intent.putExtra("tutorId", teacherListBean.userId);
                    // The row position is used as the request code on the activity returned by
                    // YSApplication.getActivity.
                    activity.startActivityForResult(intent, position);
                }
            }
        });

    }

    /**
     * 数据刷新
     */
    private void reloadData(List list) {
        // The new list replaces the old one outright, and mArray and the adapter share the same
        // list instance.
        mArray = list;
        itemArrayAdapter.setNewData(mArray);
    }


    /**
     * 老司机列表
     */
    private void getTotorList(String position) {
        HashMap baseQuery = new HashMap<>();
        // Always pageNum 0 and pageSize 20, and no later page is ever requested.
        baseQuery.put("pageNum", 0);
        baseQuery.put("pageSize", 20);
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("baseQuery", baseQuery);
        // The "position" field is added only when a filter was passed in.
        if (position != null) {
            parameter.put("position", position);
        }
        Request request = HttpRequest.createJSONBodyRequest("/user/totorList", parameter);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // On a failed code or parse error the list stays empty and no message is shown.
            if (HttpClient.checkRes(code)) {
                try {
                    JSONArray array = response.getJSONObject("data").getJSONArray("list");
                    ArrayList<YSTeacherListBean> dataList = new ArrayList<>();
                    // Entries that are not JSON objects are skipped.
                    for (int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject jsobj = (JSONObject) obj;
                            YSTeacherListBean teacherListBean = JSON.parseObject(jsobj.toString(), YSTeacherListBean.class);
                            dataList.add(teacherListBean);
                        }
                    }
                    // Get a handler that can be used to post to the main thread
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // reloadData updates the adapter, so it runs on the main looper.
                    mainHandler.post(() -> reloadData(dataList));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
