/*
 * Two-level job picker: the left list holds job categories and the right list holds the jobs under
 * the selected category, both filled from one POST response. getData stores the parsed categories
 * in mDataList and calls reloadData(0,0). That call builds the left list once and selects the
 * first category and its first job. Taps on either list go through reloadData, which keeps the
 * selected flags, firstPos and secondPos in step. Choosing a new category rebuilds the right list
 * and resets its selection to index 0. The right bar button returns the selected job title under
 * "name" with result code 200.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.user.YSJobListSection;
import com.quanevan.xiaoshifu.adapter.user.YSSelectJobAdapter;
import com.quanevan.xiaoshifu.bean.user.YSHotJobBean;
import com.quanevan.xiaoshifu.bean.user.YSJobBean;
import com.quanevan.xiaoshifu.bean.user.YSJobListBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.RecycleViewDivider;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class YSSelectJobActivity extends YSBaseActivity {

    private RecyclerView mRvFirst;
    private RecyclerView mRvSecond;
    private YSSelectJobAdapter mFirstAdapter;
    private YSSelectJobAdapter mSecondAdapter;
    private ArrayList<YSJobListSection> mFistList;
    private ArrayList<YSJobListSection> mSecondList;
    private List<YSJobBean> mDataList;
    /**
     * -1 means nothing is selected yet. A tap reloads only when its position differs from the
     * stored one, so tapping the current selection does nothing.
     */
    private int firstPos = -1;
    private int secondPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysselect_job);

        setBackButtonHidden(false);
        setTitleBarWithText("选择当前职位");
        setRightBarWithText("确定");

        assignView();
        getData();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        // Nothing is returned while the right list is empty or no job is selected.
        if(secondPos >= 0 && secondPos < mSecondList.size()) {
            YSJobListSection bean = mSecondList.get(secondPos);
            Intent intent = new Intent();
            intent.putExtra("name", bean.getmTitle());
            setResult(200,intent);
            finish();
        }
    }

    private void assignView(){
        mRvFirst = findViewById(R.id.rv_firstMenu);
        mRvFirst.setLayoutManager(new LinearLayoutManager(this));
        mRvFirst.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,1, getResources().getColor(R.color.colorSelepetor)));
        mRvFirst.setItemAnimator(new DefaultItemAnimator());

        mRvSecond = findViewById(R.id.rv_secondMenu);
        mRvSecond.setLayoutManager(new LinearLayoutManager(this));
        mRvSecond.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,1, getResources().getColor(R.color.colorSelepetor)));
        mRvSecond.setItemAnimator(new DefaultItemAnimator());

        mFistList = new ArrayList<>();
        mFirstAdapter = new YSSelectJobAdapter(mFistList);
        mRvFirst.setAdapter(mFirstAdapter);

        mSecondList = new ArrayList<>();
        mSecondAdapter = new YSSelectJobAdapter(mSecondList);
        mRvSecond.setAdapter(mSecondAdapter);

        mFirstAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(position == firstPos){
                return;
            }
            // Passing -1 for the second index skips the job-list branch of reloadData. The
            // category branch itself rebuilds the right list.
            reloadData(position,-1);
        });

        mSecondAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(position == secondPos){
                return;
            }
            reloadData(-1,position);
        });

    }

    /**
     * first and second are indexes into the left and right lists; either can be -1 or out of range
     * to skip that part. For example, with first=2, category 2 is flagged, the right list is
     * rebuilt from its jobs with job 0 flagged, and firstPos becomes 2 while secondPos becomes 0.
     */
    private void reloadData(int first,int second){
        /**
         * 使用字典把数据自包裹
         */
        if(mDataList != null && !mDataList.isEmpty() && mFistList.isEmpty()){
            for (YSJobBean ysJobBean:mDataList) {
                YSJobListSection jobSection = new YSJobListSection(ysJobBean.getJobName());
                jobSection.setmItemType(YSJobListSection.JOB_TITLE);
                mFistList.add(jobSection);
            }
        }

        if(first >= 0 && first < mFistList.size()){
            for (int i =0; i < mFistList.size(); i++) {
                YSJobListSection ysJobListSection = mFistList.get(i);
                ysJobListSection.setSel(i == first);
            }
            // The same list object is cleared and refilled, so the right adapter stays bound to
            // it.
            mSecondList.clear();
            // The index lines up with mDataList because mFistList was built from it in the same
            // order.
            YSJobBean ysJobBean = mDataList.get(first);
            int i = 0;
            for (YSHotJobBean ysHotJobBean:ysJobBean.getJobDictList()) {
                YSJobListSection ysJobListSection = new YSJobListSection(ysHotJobBean.jobName);
                ysJobListSection.setmItemType(YSJobListSection.JOB_CONTENT);
                ysJobListSection.setSel(i == 0);
                i++;
                mSecondList.add(ysJobListSection);
            }

            //无论那条都更新一下
            mFirstAdapter.setNewData(mFistList);
            mSecondAdapter.setNewData(mSecondList);
            firstPos = first;
            // A newly chosen category always starts with its first job selected.
            secondPos = 0;
        }

        // When called as reloadData(0,0), this runs after the category branch and flags job 0
        // again, so the result is the same.
        if(second >= 0 && second < mSecondList.size()){
            for (int i = 0; i < mSecondList.size(); i++) {
                YSJobListSection ysJobListSection = mSecondList.get(i);
                ysJobListSection.setSel(i==second);
            }
            mSecondAdapter.setNewData(mSecondList);
            secondPos = second;
        }
    }


    private void getData(){

        Request request = HttpRequest.createRequest("POST", "/user/getJobDict", null);
        HttpClient.sendPostRequest(request, (code, msg, response)->{
            if (HttpClient.checkRes(code)) {
                YSJobListBean ysJobListBean = JSON.parseObject(response.toString(), YSJobListBean.class);
                mDataList = ysJobListBean.getData();
                // Selects the first category and its first job as soon as the data arrives.
                reloadData(0,0);
            } else {
                runOnUiThread(()->YSToast.makeTextCenter(this,msg));
            }
        });
    }
}
