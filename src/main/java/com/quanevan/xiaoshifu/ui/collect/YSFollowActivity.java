/*
 * Lets the user pick the fields and jobs they follow from tags the server supplies, then submits
 * the choice. onCreate builds two tag grids over the shared lists mJobAreas and mPositions, then
 * getJobsData fetches the tags and refills those lists on the main thread. Tapping a tag flips
 * that LabelBean's selected flag, with at most 3 fields and 5 jobs. The right bar button checks
 * that both grids have a selection, turns the selected beans into names and posts them; on success
 * it stores the follow flag and opens the main screen.
 */
package com.quanevan.xiaoshifu.ui.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.collect.YSFollowAdapter;
import com.quanevan.xiaoshifu.bean.collect.LabelBean;
import com.quanevan.xiaoshifu.bean.collect.YSFollowRequestBean;
import com.quanevan.xiaoshifu.bean.collect.YSHotLabelListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择关注职业页面
 */
public class YSFollowActivity extends YSBaseActivity {

    private TagFlowLayout mPositionFlowLayout;
    private TagFlowLayout mJobAreaFlowLayout;
    /**
     * Backing lists handed to the adapters in initView; updateView refills them in place and never
     * reassigns them.
     */
    private List<LabelBean> mJobAreas = new ArrayList<>();
    private List<LabelBean> mPositions = new ArrayList<>();
    private YSFollowAdapter mJobAreaAdapter, mPositionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_attention_job);
        setTitleBarWithText("请选择您关注的职业和领域");
        setRightBarWithText("完成");
        // initView has to run before getJobsData so the adapters exist when updateView notifies
        // them.
        initView();

        getJobsData();
    }

    /**
     * 提交所选的职业和领域
     */
    @Override
    public void rightBtnClick() {
        super.rightBtnClick();

        List<String> jobAreaList = null;
        List<String> positionList = null;

        // Both grids need at least one selected tag; if either is empty, a toast names it and
        // nothing is sent.
        if (mJobAreaAdapter.getSelectedList().size() <= 0) {
            toastMessage("请先选择您关注的领域！");
            return;
        } else if (mPositionAdapter.getSelectedList().size() <= 0) {
            toastMessage("请先选择您关注的职业！");
            return;
        }

        if (mJobAreaAdapter != null) {
            jobAreaList = handleList(mJobAreaAdapter.getSelectedList());
        }
        if (mPositionAdapter != null) {
            positionList = handleList(mPositionAdapter.getSelectedList());
        }
        updateFollow(jobAreaList, positionList);
    }

    /**
     * 处理数据
     */
    private List<String> handleList(List<LabelBean> list) {
        List<String> handleList = new ArrayList<>();
        // Null and empty input both give an empty list; otherwise the names come out in the order
        // of the given list.
        if (list == null) {
            return handleList;
        }
        if (list.isEmpty()) {
            return handleList;
        }
        for (LabelBean bean : list) {
            handleList.add(bean.name);
        }
        return handleList;
    }

    private void updateFollow(List<String> jobAreaList, List<String> positionList) {
        List<YSFollowRequestBean> ysFollowRequestBeans = new ArrayList<>();
        // Each group is sent as one entry whose value is the JSON text of its names, e.g. selected
        // areas A and B become the string ["A","B"] tagged 1; jobs are tagged 2.
        ysFollowRequestBeans.add(new YSFollowRequestBean(JSON.toJSONString(jobAreaList), 1));
        ysFollowRequestBeans.add(new YSFollowRequestBean(JSON.toJSONString(positionList), 2));
        Request request = HttpRequest.createJSONArrayBodyRequest("/user/follow", ysFollowRequestBeans);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // UI calls are posted to a main-looper handler so they run on the UI thread whatever
            // thread this callback comes in on.
            Handler handler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                try {
                    boolean follow = response.getBoolean("data");
                    // The flag is stored as 1 once the code check passes and data reads as a
                    // boolean, whether true or false; only true shows the success toast.
                    YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_isFollow, 1);
                    if (follow) {
                        handler.post(() -> YSToast.makeTextCenter(YSFollowActivity.this, "关注成功"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This is in finally, so the main screen opens and this page closes even when
                    // data is missing or is not a boolean.
                    Intent intent = new Intent(YSFollowActivity.this, YSMainUIActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                handler.post(() -> YSToast.makeTextCenter(YSFollowActivity.this, msg));
            }
        });
    }

    private void initView() {
        mPositionFlowLayout = findViewById(R.id.positionFlowLayout);
        mJobAreaFlowLayout = findViewById(R.id.jobAreaFlowLayout);

        mJobAreaAdapter = new YSFollowAdapter(mJobAreas);
        mPositionAdapter = new YSFollowAdapter(mPositions);

        mJobAreaFlowLayout.setAdapter(mJobAreaAdapter);
        mPositionFlowLayout.setAdapter(mPositionAdapter);

        mJobAreaFlowLayout.setOnTagClickListener((view, position, parent) -> {

            // Ignores a click index at or past the end of the list.
            if (mJobAreas == null || position >= mJobAreas.size()) {
                return true;
            }
            LabelBean bean = mJobAreas.get(position);

            // With 3 fields already selected, tapping a fourth unselected tag only shows a toast.
            // Tapping one of the selected three still passes, because bean.selected is true, and
            // deselects it.
            if (mJobAreaAdapter != null &&
                    mJobAreaAdapter.getSelectedList().size() >= 3 && !bean.selected) {
                YSToast.makeTextCenter(YSFollowActivity.this, "最多选择3个");
                return true; // 避免再次刷新界面
            }

            if (mJobAreaAdapter != null) {
                // The selection state lives on the bean; the adapter is told to redraw so the tag
                // shows its new state.
                bean.selected = !bean.selected;
                mJobAreaAdapter.notifyDataChanged();
            }
            return true;
        });

        mPositionFlowLayout.setOnTagClickListener((view, position, parent) -> {

            if (mPositions == null || position >= mPositions.size()) {
                return true;
            }
            LabelBean bean = mPositions.get(position);

            // Same cap rule as the field grid, with a limit of 5 jobs.
            if (mPositionAdapter != null &&
                    mPositionAdapter.getSelectedList().size() >= 5 && !bean.selected) {
                YSToast.makeTextCenter(YSFollowActivity.this, "最多选择5个");
                return true; // 避免再次刷新界面
            }

            if (mPositionAdapter != null) {
                bean.selected = !bean.selected;
                mPositionAdapter.notifyDataChanged();
            }
            return true;
        });
    }

    /**
     * 获取职业和行业领域的数据
     */
    private void getJobsData() {
        Request request = HttpRequest.createJSONBodyRequest("/user/hotJobAndPostion", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            Handler handler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The data object is mapped to YSHotLabelListBean; its hotPostions and
                    // hotJobAreas string lists become the job and field grids.
                    YSHotLabelListBean bean = JSON.parseObject(data.toString(), YSHotLabelListBean.class);
                    List<String> positions = bean.hotPostions;
                    List<String> jobAreas = bean.hotJobAreas;
                    // The arguments go positions first, then areas, in the order of updateView's
                    // parameters.
                    handler.post(() -> updateView(getHandleList(positions), getHandleList(jobAreas)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                handler.post(() -> YSToast.makeTextCenter(YSFollowActivity.this, msg));
            }
        });
    }

    /**
     * 处理数据
     */
    private List<LabelBean> getHandleList(List<String> list) {
        // Each name becomes an unselected LabelBean. A null list gives an empty result, so
        // updateView then empties that grid.
        List<LabelBean> handleList = new ArrayList<>();
        if (list == null) {
            return handleList;
        }
        for (String str : list) {
            handleList.add(new LabelBean(str, false));
        }
        return handleList;
    }

    private void updateView(List<LabelBean> positions, List<LabelBean> jobAreas) {
        // Clearing and refilling keeps the list objects the adapters were built with and drops any
        // earlier selection.
        mJobAreas.clear();
        mJobAreas.addAll(jobAreas);
        if (mJobAreaAdapter != null) {
            mJobAreaAdapter.notifyDataChanged();
        }

        mPositions.clear();
        mPositions.addAll(positions);
        if (mPositionAdapter != null) {
            mPositionAdapter.notifyDataChanged();
        }
    }
}
