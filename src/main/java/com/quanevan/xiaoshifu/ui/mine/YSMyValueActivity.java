/*
 * Lets the user add a new value statement or edit one at a given position, then saves the user's
 * whole list of values to the server. Intent extras choose the mode: type 1 edits the entry at
 * index in YSUserBean's userValues, and isAduit makes this the audit step whose success moves on
 * to the job screen. The typed text is merged with the values held in YSUserBean and posted as
 * JSON, and reply handling is posted to the main looper.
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
import com.quanevan.xiaoshifu.bean.user.YSUserValueModel;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 添加我的价值
 */
public class YSMyValueActivity extends YSBaseActivity {

    private EditText mEtMyValue;
    private Button mBtnSave;
    /**
     * Mode from the type extra: 1 edits an existing entry, and any other value adds one.
     */
    private int isEdit;
    private TextView mTitle;
    /**
     * Position in YSUserBean's userValues of the entry being edited; read only in edit mode, and 0
     * when the extra is absent.
     */
    private int index;
    private boolean isAduit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_my_value);
        isAduit = getIntent().getBooleanExtra("isAduit", false);
        isEdit = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        setTitleBarWithText(isAduit ? "第二步：添加您的价值" : "添加我的价值");
        setBackButtonHidden(false);
        initView();
        // Called after initView because it writes into the views that method looks up.
        fillFromCache();
    }

    /**
     * Runs once, from onCreate, so text typed before opening the demo screen is still there when
     * the user returns.
     */
    private void fillFromCache() {
        if (isEdit == 1) {
            setTitleBarWithText("编辑我的价值");
            mTitle.setText("编辑我的价值");
            // In edit mode userValues must be non-null and index in range, or get throws.
            YSUserValueModel valueModel = YSUserBean.getInstance().userValues.get(index);
            // Setting the text runs the watcher added in initView, so save becomes enabled when
            // the stored value is not blank.
            mEtMyValue.setText(valueModel.myValue);
        }
    }

    private void initView() {
        mTitle = findViewById(R.id.title_tip_tv);
        mEtMyValue = findViewById(R.id.et_myValue);
        TextView tvHere = findViewById(R.id.tv_here);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnSave.setText(isAduit ? "下一步" : "保存");
        mEtMyValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only input keeps save disabled.
                mBtnSave.setEnabled(!TextUtils.isEmpty(mEtMyValue.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the example screen with plain startActivity, so nothing comes back from it.
        tvHere.setOnClickListener(view -> {
            Intent intent = new Intent(this, YSMyValuesDemoActivity.class);
            startActivity(intent);
        });

        mBtnSave.setOnClickListener(view -> {
            String myValue = mEtMyValue.getText().toString().trim();
            saveOrUpdateValue(myValue);
        });
    }

    /**
     * Builds the full list to send. In add mode the new value goes first, followed by every
     * existing entry, e.g. [x, y] plus a new z sends [z, x, y]; in edit mode entries keep their
     * order and only the one at index gets the new text. A null userValues sends just the new
     * value when adding, or an empty list when editing.
     */
    private void saveOrUpdateValue(String myValue) {
        HashMap<String, Object> maps = new HashMap<>();
        List<YSUserValueModel> values = new ArrayList<>();
        if (isEdit != 1) {//add
            values.add(new YSUserValueModel(myValue, YSUserBean.getInstance().baseUser.userId));
            if (YSUserBean.getInstance().userValues != null) {
                for (YSUserValueModel model : YSUserBean.getInstance().userValues) {
                    values.add(model);
                }
            }

        } else {
            if (YSUserBean.getInstance().userValues != null) {
                int pos = 0;
                for (YSUserValueModel model : YSUserBean.getInstance().userValues) {
                    if (pos == index) {
                        // This writes into the shared model object itself, so YSUserBean holds the
                        // new text whatever the server replies.
                        model.myValue = myValue;
                    }
                    values.add(model);
                    pos++;
                }
            }
        }
        // fastjson turns the model list into a JSON structure for the JSON body, next to the
        // userId from the singleton.
        maps.put("userValues", JSON.toJSON(values));
        maps.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserValue", maps);
        HttpClient.sendPostRequest(request, (resCode, msg, jsonObject) -> {
            // All UI work from the reply is posted to the main looper through this handler.
            Handler handler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(resCode)) {
                try {
                    boolean data = jsonObject.getBoolean("data");
                    if (data) {
                        handler.post(() -> {
                            // In the audit flow success opens the job step with isAduit set;
                            // otherwise the server message is shown and RESULT_OK returned. Both
                            // paths finish this screen.
                            if (isAduit) {
                                Intent intent = new Intent(this, YSMyJobActivity.class);
                                intent.putExtra("isAduit", true);
                                startActivity(intent);
                            } else {
                                toastMessage(msg);
                                setResult(RESULT_OK);
                            }

                            finish();
                        });
                    } else {
                        handler.post(() -> {
                            YSToast.makeTextCenter(this, "添加失败");
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        YSToast.makeTextCenter(this, "添加失败");
                    });
                }
            } else {
                // An error code also ends in the generic toast, not in the server message.
                handler.post(() -> {
                    YSToast.makeTextCenter(this, "添加失败");
                });
            }
        });

    }
}
