/*
 * Lets the user keep a list of business-function labels, starting from a comma-separated string
 * passed in the intent. The list shows in a RecyclerView. Its header holds an input field and a
 * save button, and its footer holds a tag layout of six fixed sample labels. Each add through
 * checkLabel, or removal through the adapter callback, edits mData first. Then bindLabels posts
 * the whole list: a successful answer commits it to mSaved, and a refused one rolls mData back
 * through restoreLabels. Leaving the screen returns RESULT_OK once any bind has succeeded.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.adapter.YSLabelAdapter;
import com.quanevan.xiaoshifu.adapter.user.YSAddLabelAdapter;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.aduit.YSAduitSuccessActivity;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.ListUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加业务功能页面
 */
public class YSMyBusinessActivity extends YSBaseActivity {

    private EditText mEtMyValue;
    private Button mBtnSave;
    private Button mBtnNext;
    private View mHeaderView;
    private View mFooterView;
    private RecyclerView mRvLabelList;
    private TagFlowLayout mTagFlowLayout;
    private YSAddLabelAdapter mAdapter;
    /**
     * Labels currently bound to the user. The list is handed to YSAddLabelAdapter at construction,
     * and the view only redraws on notifyDataSetChanged once the server answers a bind.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * The labels the server last accepted; a refused bind puts mData back to them.
     */
    private List<String> mSaved = new ArrayList<>();
    private YSLabelAdapter mRecAdapter;
    /**
     * Set after the first successful bind and never cleared. leftBtnClick and onBackPressed read
     * it to decide whether the caller gets RESULT_OK.
     */
    private boolean mChanged = false;
    private boolean isAduit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_business);
        isAduit = getIntent().getBooleanExtra("isAduit", false);
        setTitleBarWithText("添加业务功能");
        setBackButtonHidden(false);
        getIntentData();
        initView();
    }

    private void getIntentData(){
        // Example: A,B becomes two labels. String.split drops trailing empty pieces, so a trailing
        // comma adds nothing. An empty or missing extra leaves the list empty.
        String labels = getIntent().getStringExtra("MY_BUSINESSFUNCTIONS");
        if (!TextUtils.isEmpty(labels)){
            String[] labelArray = labels.split(",");
            if (labelArray != null){
                mData.addAll(Arrays.asList(labelArray));
            }
        }
        // Both lists start equal, so a bind refused before any success restores exactly the labels
        // passed in.
        mSaved.addAll(mData);
    }

    private void initView() {
        //初始化控件
        mRvLabelList = findViewById(R.id.rv_labelList);
        //设置adapter
        mAdapter = new YSAddLabelAdapter(mData);
        mRvLabelList.setAdapter(mAdapter);
        // Removal edits mData, then sends the shortened list; if the server refuses, restoreLabels
        // puts the label back. The contains check ignores a label that is already gone, and remove
        // drops only the first equal entry.
        mAdapter.setRemoveCallback(label -> {
            //处理删除操作
            if (mData.contains(label)){
                mData.remove(label);
                bindLabels();
            }
        });
        //设置布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvLabelList.setLayoutManager(layoutManager);
        //添加headerView 和 footerView
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.my_business_header_layout, null);
            //把headerView从父布局中移除
            if (mHeaderView.getParent() != null) {
                ((ViewGroup)mHeaderView.getParent()).removeAllViews();
            }
            mAdapter.addHeaderView(mHeaderView);
            mEtMyValue = mHeaderView.findViewById(R.id.et_myValue);
            mBtnSave = mHeaderView.findViewById(R.id.btn_save);
            // The next button belongs to the activity layout, not the header. It is hidden here,
            // and checkLabel and restoreLabels only keep its enabled state in step with whether
            // the list is empty.
            mBtnNext = findViewById(R.id.btn_next);
            mBtnNext.setVisibility(View.GONE);
            //Et添加监听
            mEtMyValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //更新保存按钮的状态
                    mBtnSave.setEnabled(!TextUtils.isEmpty(mEtMyValue.getText().toString().trim()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //设置保存按钮的点击事件
            mBtnSave.setOnClickListener(view -> {
                //保存输入的业务功能
                String myValue = mEtMyValue.getText().toString().trim();
                //判断已经存在 添加提示
                checkLabel(myValue);
            });
        }

        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.my_label_footer_layout, null);
            mTagFlowLayout = mFooterView.findViewById(R.id.tagLayout);
            //添加数据源
            List<String> demos = new ArrayList<>();
            demos.add("会员系统");
            demos.add("直播功能开发");
            demos.add("游戏开发");
            demos.add("数据统计系统");
            demos.add("物流系统");
            demos.add("供应链模块");
            //设置adapter
            mRecAdapter = new YSLabelAdapter(demos);
            mTagFlowLayout.setAdapter(mRecAdapter);
            if (mFooterView.getParent() != null) {
                ((ViewGroup)mFooterView.getParent()).removeAllViews();
            }
            mAdapter.addFooterView(mFooterView);
        }

    }

    /**
     * 检查当前输入的标签是否已经存在
     *
     * @param label
     */
    private void checkLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            // The match is exact and case-sensitive, so ABC and abc count as different labels. A
            // duplicate only shows a toast and sends nothing.
            if (mData.contains(label)) {
                YSToast.makeTextCenter(this, (label + "标签已经添加"));
                return;
            }
            // The label is appended locally before the request; if the server rejects the bind,
            // it is taken out again.
            mData.add(label);
            bindLabels();
        }
        // Runs before the server answers, and also when the label was empty. A refused bind
        // recomputes it in restoreLabels.
        mBtnNext.setEnabled(mData.size() > 0);
    }

    /**
     * 绑定业务列表
     */
    private void bindLabels() {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessFunctions", ListUtils.convertListToString(mData));
        // Snapshot of the list this request carries. mData may change again before the answer
        // arrives, and on success mSaved must become what the server received, not the later local
        // list.
        List<String> sent = new ArrayList<>(mData);
        Request request = HttpRequest.createRequest("POST", "/user/bindBusinessFunctions", params);

        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // Every failure path rolls back: a non-success code, data equal to false, or a missing
            // or non-boolean data field that makes getBoolean throw JSONException.
            if (HttpClient.checkRes(code)) {//成功
                try {
                    final boolean success = response.getBoolean("data");
                    if (success) {
                        //刷新列表
                        mSaved = sent;
                        mChanged = true;
                        mAdapter.notifyDataSetChanged();
                        // Clearing the input fires the header TextWatcher, which disables the save
                        // button until new text is typed.
                        mEtMyValue.setText("");
                    } else {
                        YSToast.makeTextCenter(this, "添加失败");
                        restoreLabels();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    YSToast.makeTextCenter(this, "添加失败");
                    restoreLabels();
                }
            } else {
                YSToast.makeTextCenter(this, msg);
                restoreLabels();
            }
        });
    }

    /**
     * A refused bind: the list shows the labels the server holds again, so the same label can be
     * added or removed once more.
     */
    private void restoreLabels() {
        mData.clear();
        mData.addAll(mSaved);
        mAdapter.notifyDataSetChanged();
        mBtnNext.setEnabled(mData.size() > 0);
    }

    /**
     * 辅导人信息审核
     */
    private void aduitTutor(){
        Request request = HttpRequest.createRequest("POST", "/user/auditTutor", null);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)){
                try {
                    JSONObject data = response.getJSONObject("data");
                    boolean success = data.getBoolean("success");
                    String result = data.getString("result");
                    if (success){
                        //成功跳转审核通过界面
                        Intent intent = new Intent(this, YSAduitSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        YSToast.makeTextCenter(this,result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    YSToast.makeTextCenter(this,"认证失败");
                }
            } else {
                YSToast.makeTextCenter(this,msg);
            }
        });
    }

    @Override
    public void leftBtnClick() {
        // Once a bind has succeeded, the caller gets RESULT_OK and the screen closes here.
        // Otherwise the base class handles the button.
        if(mChanged){
            setResult(RESULT_OK);
            finish();
        }else {
            super.leftBtnClick();
        }
    }

    @Override
    public void onBackPressed() {
        if(mChanged){
            // The result has to be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
