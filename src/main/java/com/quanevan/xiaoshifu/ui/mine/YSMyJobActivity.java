/*
 * Shows a form for one work-history entry. When saved, it sends the user's whole work-history list
 * to the server with that entry added or replaced. The type extra picks the mode: 1 edits the
 * cached entry at the index extra with the form pre-filled, and any other value adds a new entry.
 * The isAduit extra makes the screen a step in a flow: the title and button say so, and a
 * confirmed save opens YSMyLabelActivity instead of returning RESULT_OK. The save button is
 * enabled only while all five fields are non-empty.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserWorkHisModel;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.DatePickerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 添加工作经历
 */
public class YSMyJobActivity extends YSBaseActivity {

    private EditText mEtCompany;
    private EditText mEtPosition;
    private EditText mEtField;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private Button mBtnSave;
    /**
     * Read from the isAduit extra. When true, the title and button text change, and a confirmed
     * save moves on to YSMyLabelActivity.
     */
    private boolean isAduit;
    /**
     * 1 means edit mode. 0, the default, and every other value mean add.
     */
    private int isEdit;
    /**
     * Position in YSUserBean's userWorkHistorys of the entry being edited. It is read only in edit
     * mode.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_job);
        isAduit = getIntent().getBooleanExtra("isAduit", false);
        isEdit = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        // In edit mode fillFromCache replaces this title, so the step prefix shows only when
        // adding.
        setTitleBarWithText(isAduit ? "第三步：添加工作经历" : "添加工作经历");
        setBackButtonHidden(false);
        initView();
        // Must follow initView, which looks up the views this fills and attaches the watchers
        // those writes trigger.
        fillFromCache();
    }

    /**
     * Runs once, from onCreate, so what the user types in edit mode survives the screen leaving
     * and returning to the foreground.
     */
    private void fillFromCache() {
        if (isEdit == 1) {
            setTitleBarWithText("编辑工作经历");
            // Edit mode needs a non-null cached list with index inside it, or this get throws.
            YSUserWorkHisModel workHisModel = YSUserBean.getInstance().userWorkHistorys.get(index);
            // The company name is stored in the moodyhas field, here and when saving.
            mEtCompany.setText(workHisModel.moodyhas);
            mEtPosition.setText(workHisModel.position);
            mEtField.setText(workHisModel.jobArea);
            mTvStartTime.setText(workHisModel.startTime);
            mTvEndTime.setText(workHisModel.endTime);
            // The watchers ran before the dates were filled in.
            updateBtnState();
        }
    }

    private void initView() {
        //初始化控件
        mEtCompany = findViewById(R.id.et_company);
        mEtPosition = findViewById(R.id.et_position);
        mEtField = findViewById(R.id.et_field);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mBtnSave = findViewById(R.id.btn_save);
        // One button saves in both modes; only its label differs.
        mBtnSave.setText(isAduit ? "下一步" : "保存");
        //添加文本监听
        mEtCompany.addTextChangedListener(mTextWatcher);
        mEtPosition.addTextChangedListener(mTextWatcher);
        mEtField.addTextChangedListener(mTextWatcher);
        //选择开始时间
        mTvStartTime.setOnClickListener(view -> showDateDialog(true));
        //选择结束时间
        mTvEndTime.setOnClickListener(view -> showDateDialog(false));
        //保存按钮的点击事件
        mBtnSave.setOnClickListener(view -> {
            saveOrUpdateWorkHistory();
        });
    }

    /**
     * All three text fields share this watcher, so an edit to any of them rechecks the save
     * button. The date views are rechecked from the picker callback.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 更新保存按钮的状态
     */
    private void updateBtnState() {
        String company = mEtCompany.getText().toString().trim();
        String position = mEtPosition.getText().toString().trim();
        String field = mEtField.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        // A field holding only spaces counts as empty, because each value is trimmed first.
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(position) || TextUtils.isEmpty(field) ||
                TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setEnabled(true);
        }
    }

    private void showDateDialog(boolean start) {
        // The picker is given today's date as its starting value, not the date already shown.
        // Calendar.MONTH is zero-based, so January is 0.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年月日
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        DatePickerUtils.showDatePickerDialog(this, true, "",
                year, month, day, new DatePickerUtils.OnDatePickerListener() {
                    @Override
                    public void onConfirm(int year, int month, int dayOfMonth) {
                        // Only the tapped date view changes. A cancel leaves the dates and button
                        // state untouched.
                        if (start) {
                            mTvStartTime.setText(DatePickerUtils.convertToDateString(year, month, dayOfMonth));
                        } else {
                            mTvEndTime.setText(DatePickerUtils.convertToDateString(year, month, dayOfMonth));
                        }
                        updateBtnState();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void saveOrUpdateWorkHistory() {
        HashMap<String, Object> params = new HashMap<>();
        List<YSUserWorkHisModel> userWorkHistorys = new ArrayList<>();
        YSUserWorkHisModel workHisModel = new YSUserWorkHisModel();
        workHisModel.moodyhas = mEtCompany.getText().toString().trim();
        workHisModel.position = mEtPosition.getText().toString().trim();
        workHisModel.jobArea = mEtField.getText().toString().trim();
        workHisModel.startTime = mTvStartTime.getText().toString().trim();
        workHisModel.endTime = mTvEndTime.getText().toString().trim();
        workHisModel.userId = YSUserBean.getInstance().baseUser.userId;
        // Add mode puts the new entry ahead of the cached ones: cached [A, B] is sent as [new, A,
        // B]. A null cache sends just [new].
        if (isEdit != 1) {
            userWorkHistorys.add(workHisModel);
            if (YSUserBean.getInstance().userWorkHistorys != null) {
                for (YSUserWorkHisModel item : YSUserBean.getInstance().userWorkHistorys) {
                    userWorkHistorys.add(item);
                }
            }
        } else {
            // Edit mode copies the cached list and puts the form's entry at the same position:
            // cached [A, B, C] with index 1 is sent as [A, new, C].
            if (YSUserBean.getInstance().userWorkHistorys != null) {
                int i = 0;
                for (YSUserWorkHisModel item : YSUserBean.getInstance().userWorkHistorys) {
                    if (i == index) {
                        userWorkHistorys.add(workHisModel);
                    } else {
                        userWorkHistorys.add(item);
                    }
                    i++;
                }
            }
        }
        // The whole list goes out on each save. The user id is set on the new entry and also sent
        // at the top level.
        params.put("userWorkHistorys", JSON.toJSON(userWorkHistorys));
        params.put("userId", YSUserBean.getInstance().baseUser.userId);

        Request request = HttpRequest.createJSONBodyRequest(
                "/user/saveOrUpdateWorkHistory", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                //成功
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    // Only data equal to true moves on. False, a missing field or a non-boolean
                    // value leaves the form open with a toast.
                    final boolean success = response.getBoolean("data");
                    if (success) {
                        mainHandler.post(() -> {
                            // In the flow, the next step opens with isAduit set and no result is
                            // returned. Outside it, the caller gets RESULT_OK. Either way this
                            // screen then finishes.
                            if (isAduit) {
                                //跳转下一个界面
                                Intent intent = new Intent(YSMyJobActivity.this, YSMyLabelActivity.class);
                                intent.putExtra("isAduit", true);
                                startActivity(intent);
                            } else {
                                toastMessage(msg);
                                setResult(RESULT_OK);
                            }
                            finish();
                        });
                    } else {
                        mainHandler.post(() -> YSToast.makeTextCenter(this, "添加失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mainHandler.post(() -> YSToast.makeTextCenter(this, "添加失败"));
                }
            } else {
                //失败
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> YSToast.makeTextCenter(this, msg));
            }
        });
    }
}
