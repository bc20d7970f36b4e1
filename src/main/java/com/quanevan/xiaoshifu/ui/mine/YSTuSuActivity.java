/*
 * Complaint form, titled as a refund request, whose code field and detail field feed one JSON POST
 * to the comment endpoint. A shared text watcher enables the submit button while at least one
 * field has text. Submitting sends both values with a fixed title, type 1 and the current user id.
 * If the response's "data" is true, it opens the refund-success screen and closes this one;
 * otherwise it shows a toast.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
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

public class YSTuSuActivity extends YSBaseActivity {

    private EditText mEtTeacherNum;
    private EditText mEtDetail;
    private Button   mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ystusu);
        setTitleBarWithText("我要退款");
        setBackButtonHidden(false);

        initView();
    }

    private void initView() {
        mEtTeacherNum = findViewById(R.id.et_teacherNum);
        mEtDetail     = findViewById(R.id.et_inputDetail);
        mBtnSubmit    = findViewById(R.id.btn_submit);

        mEtTeacherNum.addTextChangedListener(mTextWatcher);
        mEtDetail.addTextChangedListener(mTextWatcher);
        mBtnSubmit.setOnClickListener(view -> commentPush());
    }

    /**
     * The watcher is registered on both fields and reads both, so the button state reflects them
     * together. The button is disabled only when both are empty after trimming.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String teacherNum = mEtTeacherNum.getText().toString().trim();
            String detail     = mEtDetail.getText().toString().trim();
            if (TextUtils.isEmpty(teacherNum) && TextUtils.isEmpty(detail)) {
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    private void commentPush(){
        String teacherNum = mEtTeacherNum.getText().toString().trim();
        String detail     = mEtDetail.getText().toString().trim();
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("coding",   teacherNum);
        queryMap.put("content",  detail);
        // provideId and tutorId are sent as empty strings.
        queryMap.put("provideId", "");
        queryMap.put("title",     "投诉");
        queryMap.put("tutorId",   "");
        queryMap.put("type",      1);
        queryMap.put("userId",    YSUserBean.getInstance().baseUser.userId);

        HashMap<String, Object> queryMap2 = new HashMap<>();
        queryMap2.put("commentRequest", queryMap);

        // The JSON body is built from queryMap itself.
        Request request = HttpRequest.createJSONBodyRequest("/order/commentPush", queryMap);
        showLoading();
        HttpClient.sendPostRequest(request, (code, msg, response)->{
            // Loading is hidden first so that it ends on every outcome, including a JSON error.
            hideLoading();
            try {
                if(HttpClient.checkRes(code)) {
                    // A missing or non-boolean "data" throws JSONException, which is only printed,
                    // so no toast appears.
                    boolean success = response.getBoolean("data");
                    if (success) {
                        toSuccess();
                    } else {
                        toastMessage("退款失败，请稍后重试");
                    }
                } else {
                    toastMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void toSuccess(){
        Intent intent = new Intent(this, YsRefundSuccessActivity.class);
        startActivity(intent);
        // finish removes the form from the back stack, so pressing back on the success screen does
        // not return to it.
        finish();
    }

    private void reset(){
        runOnUiThread(()->{
            hideKeyboard();
            mEtTeacherNum.setText("");
            mEtDetail.setText("");
        });
    }
}
