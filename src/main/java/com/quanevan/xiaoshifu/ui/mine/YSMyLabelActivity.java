/*
 * Lets the user keep a list of skill labels. Labels arrive as a comma-separated extra and are
 * shown in a list whose header holds an input and a save button, and whose footer holds fixed
 * example tags. Each add or remove changes mData first, then bindLabels posts the whole list: an
 * accepted reply records it in mSaved, and any other reply restores mData from mSaved. In the
 * audit flow a next button sends the audit request, and leaving after any accepted update returns
 * RESULT_OK.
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
 * 我的标签
 */
public class YSMyLabelActivity extends YSBaseActivity {
    /**
     * Labels shown in the list and sent to the server; restoreLabels refills this same object
     * rather than replacing it.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * The labels the server last accepted; a refused update puts mData back to them.
     */
    private List<String> mSaved = new ArrayList<>();
    private YSAddLabelAdapter mAdapter;
    private YSLabelAdapter mRecAdapter;
    /**
     * Set once any label update is accepted; leftBtnClick and onBackPressed then return RESULT_OK
     * to the caller.
     */
    private boolean mChanged = false;
    /**
     * True when started with the isAduit extra; it picks the step title and shows the next button.
     */
    private boolean isAduit;

    private RecyclerView mRvLabelList;
    private EditText mEtMyValue;
    private Button mBtnSave;

    private View mHeaderView;

    private View mFooterView;
    private TagFlowLayout mTagFlowLayout;
    private Button mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_label);
        isAduit = getIntent().getBooleanExtra("isAduit", false);
        setTitleBarWithText(isAduit ? "第四步：添加职业技能" : "添加职业技能");
        setBackButtonHidden(false);
        getIntentData();
        initView();

    }

    /**
     * Splits the MY_LABELS extra on commas, e.g. "A,B" gives [A, B]; an absent or empty extra
     * leaves mData empty, and mSaved starts as a copy so a first refused update falls back to
     * these labels.
     */
    private void getIntentData() {
        String labels = getIntent().getStringExtra("MY_LABELS");
        if (!TextUtils.isEmpty(labels)) {
            String[] strings = labels.split(",");
            if (strings != null) {
                mData.addAll(Arrays.asList(strings));
            }
        }
        mSaved.addAll(mData);
    }

    private void initView() {
        mRvLabelList = findViewById(R.id.rv_labelList);
        mAdapter = new YSAddLabelAdapter(mData);
        mRvLabelList.setAdapter(mAdapter);
        // The label leaves mData before the remaining list is posted. The adapter is refreshed
        // when the server accepts it; a refusal brings the label back.
        mAdapter.setRemoveCallback(label -> {
            if (mData.contains(label)) {
                mData.remove(label);
                bindLabels();
            }
        });
        mRvLabelList.setLayoutManager(new LinearLayoutManager(this));
        // Header is built once and holds the input and save button; the next button comes from the
        // activity layout itself and is shown only in the audit flow.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.my_label_header_layout, null);
            if (mHeaderView.getParent() != null) {
                ((ViewGroup) mHeaderView.getParent()).removeAllViews();
            }
            mAdapter.addHeaderView(mHeaderView);
            mEtMyValue = mHeaderView.findViewById(R.id.et_myValue);
            mBtnSave = mHeaderView.findViewById(R.id.btn_save);
            mBtnNext = findViewById(R.id.btn_next);
            mBtnNext.setVisibility(isAduit ? View.VISIBLE : View.GONE);
            mEtMyValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Save is enabled only when the trimmed text is non-empty, so input of spaces
                    // alone keeps it disabled.
                    mBtnSave.setEnabled(!TextUtils.isEmpty(mEtMyValue.getText().toString().trim()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mBtnSave.setOnClickListener(view -> {
                String myValue = mEtMyValue.getText().toString().trim();
                checkLabel(myValue);
            });

            mBtnNext.setOnClickListener(view -> {
                aduitTutor();
            });
        }

        // Footer shows a fixed set of example tags through YSLabelAdapter in a flow layout; they
        // are not added to mData and are not sent by bindLabels.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.my_label_footer_layout, null);
            mTagFlowLayout = mFooterView.findViewById(R.id.tagLayout);
            List<String> demos = new ArrayList<>();
            demos.add("原型设计");
            demos.add("市场调研");
            demos.add("SEO推广");
            demos.add("Vue.js开发");
            demos.add("数据分析");
            demos.add("活动策划");
            mRecAdapter = new YSLabelAdapter(demos);
            mTagFlowLayout.setAdapter(mRecAdapter);
            if (mFooterView.getParent() != null) {
                ((ViewGroup) mFooterView.getParent()).removeAllViews();
            }
            mAdapter.addFooterView(mFooterView);
        }

    }

    /**
     * A new label is added and the list posted; a duplicate shows a toast and returns without
     * touching the next button, and an empty value skips the add but still refreshes the next
     * button. E.g. with [A], saving "A" toasts, while saving "B" makes [A, B] and sends it; the
     * match is exact, so "a" counts as new.
     */
    private void checkLabel(String myValue) {
        if (!TextUtils.isEmpty(myValue)) {
            if (mData.contains(myValue)) {
                YSToast.makeTextCenter(this, myValue + "标签已经添加");
                return;
            } else {
                mData.add(myValue);
                bindLabels();
            }
        }
        // This runs right after the request is sent, so a newly added label counts before the
        // server answers; a refusal sets it again.
        mBtnNext.setEnabled(mData.size() > 0);
    }

    /**
     * 提交当前标签列表
     */
    private void bindLabels() {
        // Sends the whole current list joined by ListUtils as the labels field, not just the label
        // that changed.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("labels", ListUtils.convertListToString(mData));
        // Snapshot of what was sent; on success it becomes mSaved, so later edits to mData before
        // the reply do not end up in the saved copy.
        List<String> sent = new ArrayList<>(mData);
        Request request = HttpRequest.createRequest("POST", "/user/bindLabels", maps);
        HttpClient.sendPostRequest(request, (resCode, msg, jsonObject) -> {
            if (HttpClient.checkRes(resCode)) {
                try {
                    // A false data field counts as a refusal just like an error code or an
                    // unreadable body; all three restore the last accepted list.
                    boolean data = jsonObject.getBoolean("data");
                    if (data) {
                        mSaved = sent;
                        mChanged = true;
                        mAdapter.notifyDataSetChanged();
                        // Clearing the input also runs the text watcher, which disables save
                        // again.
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
     * A refused update: the list shows the labels the server holds again, so the same label can
     * be added or removed once more.
     */
    private void restoreLabels() {
        mData.clear();
        mData.addAll(mSaved);
        mAdapter.notifyDataSetChanged();
        // Next button follows the restored count, e.g. a refused first label on an empty list
        // disables it again.
        mBtnNext.setEnabled(mData.size() > 0);
    }

    /**
     * Posts the audit request with no parameters. On success it opens the success screen and
     * closes this one; otherwise it shows the server's result text. A body without data.success or
     * data.result throws JSONException and shows a generic failure.
     */
    private void aduitTutor() {
        Request request = HttpRequest.createRequest("POST", "/user/auditTutor", null);
        HttpClient.sendPostRequest(request, (resCode, msg, jsonObject) -> {
            if (HttpClient.checkRes(resCode)) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean success = data.getBoolean("success");
                    String result = data.getString("result");
                    if (success) {
                        Intent intent = new Intent(this, YSAduitSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        YSToast.makeTextCenter(this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    YSToast.makeTextCenter(this, "认证失败");
                }

            } else {
                YSToast.makeTextCenter(this, msg);
            }
        });
    }

    @Override
    public void leftBtnClick() {
        // After an accepted update the screen finishes with RESULT_OK; otherwise the base class
        // handles the back button as usual.
        if (mChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.leftBtnClick();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if (mChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
