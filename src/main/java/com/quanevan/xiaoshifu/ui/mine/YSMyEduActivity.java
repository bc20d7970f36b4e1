/*
 * Shows a form for one education entry. When saved, it sends the user's whole education list to
 * the server with that entry added or replaced. The type extra picks the mode: 1 edits the cached
 * entry at the index extra and pre-fills the form, and any other value adds a new entry. The save
 * button is enabled only while all five fields are non-empty, rechecked by a shared TextWatcher
 * and after each date pick. The YSUserBean list is only read; a confirmed save returns RESULT_OK
 * and closes the screen.
 */
package com.quanevan.xiaoshifu.ui.mine;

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
import com.quanevan.xiaoshifu.bean.user.YSUserEduHisModel;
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
 * 添加教育经历
 */
public class YSMyEduActivity extends YSBaseActivity {

    private EditText mEtSchoolName;
    private EditText mEtEducation;
    private EditText mEtMajor;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private Button mBtnSave;
    /**
     * 1 means edit mode. 0, the default when the extra is absent, and every other value mean add.
     */
    private int isEdit;
    /**
     * Position in YSUserBean's userEduExperiences of the entry being edited. It is read only in
     * edit mode and defaults to 0.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_edu);
        setTitleBarWithText("添加教育经历");
        setBackButtonHidden(false);
        isEdit = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        // initView must run first, because fillFromCache writes into the views initView looks up,
        // and the watchers initView attaches react to those writes.
        initView();
        fillFromCache();
    }

    /**
     * Runs once, from onCreate, so what the user types in edit mode survives the screen leaving
     * and coming back to the foreground.
     */
    private void fillFromCache() {
        if (isEdit == 1) {
            setTitleBarWithText("编辑教育经历");
            // Edit mode needs the cached list to be non-null with index inside it, or this get
            // throws.
            YSUserEduHisModel hisModel = YSUserBean.getInstance().userEduExperiences.get(index);
            mEtSchoolName.setText(hisModel.organization);
            // The education field is read from and saved to certificateUrls, here and in
            // saveOrUpdateEduExperience.
            mEtEducation.setText(hisModel.certificateUrls);
            mEtMajor.setText(hisModel.speciality);
            mTvStartTime.setText(hisModel.startTime);
            mTvEndTime.setText(hisModel.endTime);
            // The watchers ran before the dates were filled in.
            updateBtnState();
        }
    }

    private void initView() {
        //初始化控件
        mEtSchoolName = findViewById(R.id.et_schoolName);
        mEtEducation = findViewById(R.id.et_education);
        mEtMajor = findViewById(R.id.et_major);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mBtnSave = findViewById(R.id.btn_save);
        //添加文本监听
        mEtSchoolName.addTextChangedListener(mTextWatcher);
        mEtEducation.addTextChangedListener(mTextWatcher);
        mEtMajor.addTextChangedListener(mTextWatcher);
        //选择开始时间
        mTvStartTime.setOnClickListener(view -> showDateDialog(true));
        //选择结束时间
        mTvEndTime.setOnClickListener(view -> showDateDialog(false));
        //保存按钮的点击事件
        mBtnSave.setOnClickListener(view -> {
            saveOrUpdateEduExperience();
        });
    }

    /**
     * All three text fields share this watcher, so an edit to any of them rechecks the save
     * button. The date views are rechecked from the picker callback instead.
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

    private void showDateDialog(boolean start) {
        // The picker is given today's date as its starting value, not the date already shown.
        // Calendar.MONTH is zero-based, so in March month is 2.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年月日
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        DatePickerUtils.showDatePickerDialog(this, true, "",
                year, month, day, new DatePickerUtils.OnDatePickerListener() {
                    @Override
                    public void onConfirm(int year, int month, int dayOfMonth) {
                        // Only the tapped date view changes. A cancel leaves both dates and the
                        // button state as they were.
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

    /**
     * 更新保存按钮的状态
     */
    private void updateBtnState() {
        String schoolName = mEtSchoolName.getText().toString().trim();
        String education = mEtEducation.getText().toString().trim();
        String major = mEtMajor.getText().toString().trim();
        String startTime = mTvStartTime.getText().toString().trim();
        String endTime = mTvEndTime.getText().toString().trim();
        // A field holding only spaces counts as empty, because each value is trimmed first.
        if (TextUtils.isEmpty(schoolName) || TextUtils.isEmpty(education) || TextUtils.isEmpty(major) ||
                TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setEnabled(true);
        }
    }

    private void saveOrUpdateEduExperience() {
        HashMap<String, Object> params = new HashMap<>();
        List<YSUserEduHisModel> eduHisModels = new ArrayList<>();
        YSUserEduHisModel eduHisModel = new YSUserEduHisModel();
        eduHisModel.organization = mEtSchoolName.getText().toString().trim();
        eduHisModel.certificateUrls = mEtEducation.getText().toString().trim();
        eduHisModel.speciality = mEtMajor.getText().toString().trim();
        eduHisModel.startTime = mTvStartTime.getText().toString().trim();
        eduHisModel.endTime = mTvEndTime.getText().toString().trim();
        eduHisModel.userId = YSUserBean.getInstance().baseUser.userId;
        // Add mode puts the new entry ahead of the cached ones: cached [A, B] is sent as [new, A,
        // B]. A null cache sends just [new].
        if (isEdit != 1) {
            eduHisModels.add(eduHisModel);
            if (YSUserBean.getInstance().userEduExperiences != null) {
                for (YSUserEduHisModel item : YSUserBean.getInstance().userEduExperiences) {
                    eduHisModels.add(item);
                }
            }
        } else {
            // Edit mode copies the cached list and puts the form's entry at the same position:
            // cached [A, B, C] with index 1 is sent as [A, new, C].
            if (YSUserBean.getInstance().userEduExperiences != null) {
                int i = 0;
                for (YSUserEduHisModel item : YSUserBean.getInstance().userEduExperiences) {
                    if (i == index) {
                        eduHisModels.add(eduHisModel);
                    } else {
                        eduHisModels.add(item);
                    }
                    i++;
                }
            }
        }
        // The full list goes out on each save. The user id is set on the new entry and also sent
        // at the top level.
        params.put("userEduExperiences", JSON.toJSON(eduHisModels));
        params.put("userId", YSUserBean.getInstance().baseUser.userId);

        Request request = HttpRequest.createJSONBodyRequest(
                "/user/saveOrUpdateEduExperience", params);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                //成功
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    // Only data equal to true closes the screen. False, a missing field or a
                    // non-boolean value leaves the form open with a toast, so the user can save
                    // again.
                    final boolean success = response.getBoolean("data");
                    if (success) {
                        mainHandler.post(() -> {
                            toastMessage(msg);
                            // Tells the calling screen the server list changed; this screen does
                            // not update the YSUserBean list itself.
                            setResult(RESULT_OK);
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
