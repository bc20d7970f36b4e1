/*
 * Shows the job categories list. onCreate sets up the title bar and an empty adapter, then a
 * single POST request fetches the job dictionary. On success the adapter's data is replaced; on
 * failure the server message is shown.
 */
package com.quanevan.xiaoshifu.ui.discover;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.discover.YSJobAdapter;
import com.quanevan.xiaoshifu.bean.user.YSJobListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 职业分类页面
 */
public class YSJobListActivity extends YSBaseActivity {

  private RecyclerView mJobList;
  private YSJobAdapter mJobAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_job_list);
    setBackButtonHidden(false);
    setTitleBarWithText("职业分类");

    // initView must run before getJobsData, because the response callback writes to mJobAdapter.
    initView();
    getJobsData();
  }

  private void initView() {
    mJobList = findViewById(R.id.rv_jobList);
    mJobList.setLayoutManager(new LinearLayoutManager(this));
    mJobAdapter = new YSJobAdapter(new ArrayList());
    mJobList.setAdapter(mJobAdapter);
  }

  /** 获取职业信息 */
  private void getJobsData() {

    Request request = HttpRequest.createRequest("POST", "/user/getJobDict", null);

    showLoading();

    HttpClient.sendPostRequest(request, (statusCode, desc, jsonObject) -> {
      // The indicator is hidden on both success and failure.
      hideLoading();
      if (HttpClient.checkRes(statusCode)) {

        // The whole response is parsed, and the list of jobs is read from its data field.
        YSJobListBean ysJobListBean =
            JSON.parseObject(jsonObject.toString(), YSJobListBean.class);

        mJobAdapter.setNewData(ysJobListBean.getData());
      } else {
        toastMessage(desc);
      }
    });
  }
}
