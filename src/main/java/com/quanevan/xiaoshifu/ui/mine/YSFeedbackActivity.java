/*
 * Collects a tutor number and free feedback text and posts them to the order comment endpoint. One
 * shared TextWatcher enables the submit button while either field has text that is not blank. A
 * reply whose "data" field is true clears both fields and hides the keyboard; a false reply or a
 * rejected code only shows a toast.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;

public class YSFeedbackActivity extends YSBaseActivity {

    private EditText mEtTeacherNum;
    private EditText mEtDetail;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysfeedback);
        setTitleBarWithText("反馈/投诉/建议");
        setBackButtonHidden(false);
        initView();
    }

    private void initView() {
        mEtTeacherNum = findViewById(R.id.et_teacherNum);
        mEtDetail = findViewById(R.id.et_inputDetail);
        mBtnSubmit = findViewById(R.id.btn_submit);

        mEtTeacherNum.addTextChangedListener(mTextWatcher);
        mEtDetail.addTextChangedListener(mTextWatcher);

        mBtnSubmit.setOnClickListener(v -> commentPush());
    }

    /**
     * Shared by both fields. It reads both fields on every change, so the button is disabled only
     * when both are blank after trimming.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String teacherNum = mEtTeacherNum.getText().toString().trim();
            String detail = mEtDetail.getText().toString().trim();
            if (TextUtils.isEmpty(teacherNum) && TextUtils.isEmpty(detail)) {
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * 反馈/投诉/建议提交
     */
    private void commentPush() {
        // Sends the trimmed text. The fixed values mark this as a type 2 entry titled "信箱", with
        // empty provider and tutor IDs and the current user's ID.
        String teacherNum = mEtTeacherNum.getText().toString().trim();
        String detail = mEtDetail.getText().toString().trim();
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("coding", teacherNum);           // 导师编号
        queryMap.put("content", detail);              // 详细内容
        queryMap.put("provideId", "");
        queryMap.put("title", "信箱");                 // 标题
        queryMap.put("tutorId", "");
        queryMap.put("type", 2);
        queryMap.put("userId", YSUserBean.getInstance().baseUser.userId);

        HashMap<String, Object> map = new HashMap<>();
        map.put("commentRequest", queryMap);
        Request request = HttpRequest.createJSONBodyRequest("/order/commentPush", queryMap);
        HttpClient.sendPostRequest(request, (code, msg, json) -> {
            try {
                if (HttpClient.checkRes(code)) {
                    // Success needs both an accepted code and a true "data" field; a missing or
                    // non-boolean field throws, and the exception is only logged.
                    boolean data = json.getBoolean("data");
                    if (data) {
                        toastMessage("操作成功");
                        reset();
                    } else {
                        toastMessage("操作失败");
                    }
                } else {
                    toastMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void reset() {
        // Posts the reset to the UI thread, so it works from whichever thread delivers the HTTP
        // callback.
        runOnUiThread(() -> {
            hideKeyboard();
            mEtTeacherNum.setText("");
            mEtDetail.setText("");
        });
    }
}
