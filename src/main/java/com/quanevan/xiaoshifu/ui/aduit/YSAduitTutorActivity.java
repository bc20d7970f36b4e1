/*
 * Collects and submits a tutor application. onCreate fetches the server's price stages and wires
 * the views; onResume fills the form from the shared YSUserBean unless a job or area has just been
 * picked. Submitting validates the form and then runs a chain of requests, each started only when
 * the previous one succeeds: identity binding (skipped if already certified), then prices with
 * their stages, then the base profile. The chain ends by opening YSMyValueActivity. Any failed
 * step shows the server message and stops the chain.
 */
package com.quanevan.xiaoshifu.ui.aduit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSBaseUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSAddPhotoActivity;
import com.quanevan.xiaoshifu.ui.mine.YSMyValueActivity;
import com.quanevan.xiaoshifu.ui.mine.YSSelectAreaActivity;
import com.quanevan.xiaoshifu.ui.mine.YSSelectJobActivity;
import com.quanevan.xiaoshifu.util.ui.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSAduitTutorActivity extends YSBaseActivity {

    private ImageView headView;
    private TextView editHeadTf;
    private Button finishBtn;

    private EditText nameEf;
    private EditText idNumEf;
    private EditText cmpEf;
    private TextView jobEf;
    private TextView areaEf;
    private EditText jobAgeEf;
    private EditText cityEf;
    private EditText introduceEf;

    private EditText price1Ef;
    private EditText price2Ef;
    private EditText price3Ef;
    private TextView price1StageEf;
    private TextView price2StageEf;
    private TextView price3StageEf;
    /**
     * Filled together by getPriceStage, so index i of each list refers to the same stage:
     * stageList holds the raw stage value and stageStrList its label.
     */
    private ArrayList<String> stageList, stageStrList;

    /**
     * Both texts are shown in the area and job fields when the profile has no value. They are not
     * empty, so uploadDataAction compares against them to tell an unfilled choice.
     */
    private static final String jobAreaInit = "请输入您所在的领域";
    private static final String positionInit = "请输入您所从事的职位";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysaduit_tutor);
        setTitleBarWithText("第一步：填写基本资料");
        setBackButtonHidden(false);

        // 获取服务阶段
        getPriceStage();

        assignViews();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The avatar is reloaded from YSUserBean every time this screen comes back to the
        // foreground, even on the early-return path below.
        Glide.with(this).load(YSUserBean.getInstance().baseUser.miniHeadUrl).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(YSAduitTutorActivity.this)).into(headView);
        if (selectName != null) {
            areaEf.setText(selectName);
        }
        if (selectJob != null) {
            jobEf.setText(selectJob);
        }

        // After a picker returns, the rest of the form is not reloaded from the profile, so text
        // the user typed before opening the picker is kept.
        if (selectName != null || selectJob != null) {
            return;
        }

        YSUserBean userInfo = YSUserBean.getInstance();
        YSBaseUserBean baseUserBean = userInfo.baseUser;
        String idName = "";
        String idCard = "";
        String company = "";
        String jobArea = jobAreaInit;
        String job = positionInit;
        String address = "";
        String workingTime = "";
        String introduce = "";
        // A "jobAge" extra takes priority over the profile's workingAge. The profile value is only
        // used when the extra is absent.
        String jobAge = getIntent().getStringExtra("jobAge");
        if (jobAge != null) {
            workingTime = jobAge;
        }
        if (!TextUtils.isEmpty(baseUserBean.identityName)) {
            idName = baseUserBean.identityName;
        }

        if (!TextUtils.isEmpty(baseUserBean.identityCard)) {
            idCard = baseUserBean.identityCard;
        }

        if (!TextUtils.isEmpty(baseUserBean.company)) {
            company = baseUserBean.company;
        }

        if (!TextUtils.isEmpty(baseUserBean.jobArea)) {
            jobArea = baseUserBean.jobArea;
        }

        if (!TextUtils.isEmpty(baseUserBean.position)) {
            job = baseUserBean.position;
        }

        if (!TextUtils.isEmpty(baseUserBean.cityName)) {
            address = baseUserBean.cityName;
        }

        if (jobAge == null && !TextUtils.isEmpty(baseUserBean.workingAge)) {
            workingTime = baseUserBean.workingAge;
        }

        if (!TextUtils.isEmpty(baseUserBean.introduce)) {
            introduce = baseUserBean.introduce;
        }

        String communication = null;
        if (!TextUtils.isEmpty(baseUserBean.communicationStyle)) {
            communication = baseUserBean.communicationStyle;
        }

        Glide.with(this).load(baseUserBean.miniHeadUrl).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(YSAduitTutorActivity.this)).into(headView);

        nameEf.setText(idName);
        idNumEf.setText(idCard);
        cmpEf.setText(company);
        cityEf.setText(address);
        jobAgeEf.setText(workingTime);
        introduceEf.setText(introduce);
        if (this.selectName != null) {
            areaEf.setText(this.selectName);
        } else {
            areaEf.setText(jobArea);
        }
        if (this.selectJob != null) {
            jobEf.setText(this.selectJob);
        } else {
            jobEf.setText(job);
        }

        if (YSUserBean.getInstance().tutorServiceEntity != null) {
            if (YSUserBean.getInstance().tutorServiceEntity.prices != null) {
                String priceStr = YSUserBean.getInstance().tutorServiceEntity.prices;
                // Prices are stored as a comma list and shown divided by 100 with integer
                // division. For example "15000,20050" fills 150 and 200, and the third field keeps
                // its text because the list has only two entries.
                String[] array = priceStr.split(",");
                if (array.length >= 1) {
                    price1Ef.setText("" + Integer.parseInt(array[0])/100);
                }

                if (array.length >= 2) {
                    price2Ef.setText("" + Integer.parseInt(array[1])/100);
                }

                if (array.length >= 3) {
                    price3Ef.setText("" + Integer.parseInt(array[2])/100);
                }
            }
        }
    }

    private void getPriceStage() {
        // The lists are recreated before the request, so a later response only adds to a fresh
        // list.
        stageList = new ArrayList<>();
        stageStrList = new ArrayList<>();
        Request request = HttpRequest.createRequest("POST","/order/getPriceStage",null);
        HttpClient.sendPostRequest(request, (errCode, errMsg, response) -> {
            if (HttpClient.checkRes(errCode)) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int index = 0; index < jsonArray.length(); index ++) {
                        Object obj = jsonArray.get(index);
                        // Entries that are not JSON objects are skipped, so list positions follow
                        // only the object entries.
                        if (obj instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) obj;
                            String stage = jsonObject.getString("stage");
                            // For example, a stage of "7" becomes the label "/ 7天", shown next to
                            // a price field.
                            String stageStr = "/ " + jsonObject.getString("stage") + "天";
                            stageStrList.add(stageStr);
                            stageList.add(stage);
                        }
                    }

                    // The labels are set on the UI thread via runOnUiThread, after the whole array
                    // has been read.
                    runOnUiThread(() -> renderPriceStage());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(() -> YSToast.makeTextCenter(YSAduitTutorActivity.this,errMsg));
            }
        });
    }

    private void assignViews() {

        headView = findViewById(R.id.edit_head);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo screen is started through the activity returned by
                // YSApplication.getActivity(), not directly from this instance. The text link
                // below does the same.
                YSBaseActivity baseActivity = YSApplication.getActivity();
                Intent intent = new Intent(baseActivity, YSAddPhotoActivity.class);
                baseActivity.startActivity(intent);
            }
        });

        editHeadTf = findViewById(R.id.edit_tf);
        editHeadTf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSBaseActivity baseActivity = YSApplication.getActivity();
                Intent intent = new Intent(baseActivity, YSAddPhotoActivity.class);
                baseActivity.startActivity(intent);
            }
        });

        finishBtn = findViewById(R.id.edit_finish_btn);
        finishBtn.setOnClickListener(view -> {
            uploadDataAction();
        });

        nameEf = findViewById(R.id.idname_et);
        idNumEf = findViewById(R.id.idcard_et);
        cmpEf = findViewById(R.id.cmpy_et);
        jobEf = findViewById(R.id.job_et);
        areaEf = findViewById(R.id.area_et);
        jobAgeEf = findViewById(R.id.jobage_ef);
        cityEf = findViewById(R.id.city_ef);
        introduceEf = findViewById(R.id.introduce_ef);
        price1Ef = findViewById(R.id.price1_ef);
        price2Ef = findViewById(R.id.price2_ef);
        price3Ef = findViewById(R.id.price3_ef);

        price1StageEf = findViewById(R.id.pricestage1_tf);
        price2StageEf = findViewById(R.id.pricestage2_tf);
        price3StageEf = findViewById(R.id.pricestage3_tf);
        LinearLayout layout = findViewById(R.id.price_liner);
        // The price section is always made visible here, whatever the layout's default.
        layout.setVisibility(View.VISIBLE);

        // Job and area are picked on separate screens started for a result. Their choices come
        // back through onActivityResult.
        jobEf.setOnClickListener(view -> {
            Intent intent = new Intent(YSAduitTutorActivity.this, YSSelectJobActivity.class);
            startActivityForResult(intent, SELECTJOB_ACTIVITY);
        });

        areaEf.setOnClickListener(view -> {
            Intent intent = new Intent(YSAduitTutorActivity.this, YSSelectAreaActivity.class);
            startActivityForResult(intent, SELECTAREA_ACTIVITY);
        });
    }

    private void renderPriceStage() {
        // Only the first three stages get a label, one per price field. Any further stages are
        // still joined into priceStage when submitting.
        if (stageStrList.size() >= 1) {
            price1StageEf.setText(stageStrList.get(0));
        }
        if (stageStrList.size() >= 2) {
            price2StageEf.setText(stageStrList.get(1));
        }
        if (stageStrList.size() >= 3) {
            price3StageEf.setText(stageStrList.get(2));
        }
    }

    private void uploadDataAction() {
        YSBaseUserBean userBean = YSUserBean.getInstance().baseUser;
        // Submission needs both avatar URLs to be set on the shared user first.
        if (userBean.miniHeadUrl == null || userBean.headUrl == null) {
            YSToast.makeTextCenter(YSAduitTutorActivity.this,"请先上传您的头像");
            return;
        }

        String name = nameEf.getText().toString();
        String idNum = idNumEf.getText().toString();
        String cmp = cmpEf.getText().toString();
        String job = jobEf.getText().toString();
        String jobArea = areaEf.getText().toString();
        String jobAge = jobAgeEf.getText().toString();
        String city = cityEf.getText().toString();
        String introduce = introduceEf.getText().toString();
        // City is not among the required fields and may be sent empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNum) || TextUtils.isEmpty(cmp) || TextUtils.isEmpty(job) ||
                TextUtils.isEmpty(jobArea) || TextUtils.isEmpty(jobAge) || TextUtils.isEmpty(introduce)) {
            YSToast.makeTextCenter(YSAduitTutorActivity.this,"必填项不能为空");
            return;
        }

        if (jobArea.equals(jobAreaInit) || job.equals(positionInit)) {
            YSToast.makeTextCenter(YSAduitTutorActivity.this,"必填项不能为空");
            return;
        }

        String price1 = price1Ef.getText().toString();
        String price2 = price2Ef.getText().toString();
        String price3 = price3Ef.getText().toString();
        if (TextUtils.isEmpty(price1) || TextUtils.isEmpty(price2) || TextUtils.isEmpty(price3)) {
            YSToast.makeTextCenter(YSAduitTutorActivity.this,"服务价格不能为空");
            return;
        }

        // The entered amounts are whole numbers with a minimum of 100 each. For example 99 is
        // rejected, while 100 passes and is sent as 10000.
        if (Integer.parseInt(price1) < 100 || Integer.parseInt(price2) < 100 || Integer.parseInt(price3) < 100) {
            YSToast.makeTextCenter(YSAduitTutorActivity.this,"服务价格不能低于100元");
            return;
        }

        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("identityName", name);
        parameterMap.put("identityCard", idNum);
        parameterMap.put("jobArea", jobArea);
        parameterMap.put("workingAge", jobAge);
        parameterMap.put("company", cmp);
        parameterMap.put("position", job);
        parameterMap.put("introduce", introduce);
        parameterMap.put("cityName", city);

        // Each price is multiplied by 100 and the three are joined in field order. For example
        // 150, 200 and 300 become "15000,20000,30000", the same format onResume divides back down.
        String prices = "" + Integer.parseInt(price1) * 100 + "," + Integer.parseInt(price2) * 100 + "," + Integer.parseInt(price3) * 100;
        // An identity that is already certified skips the binding request and goes straight to the
        // price upload.
        if (userBean.isIdCertified()) {
            uploadPriceServiceRequest(prices, parameterMap);
        } else {
            realNameRequest(name, idNum, parameterMap, prices);
        }

    }

    /**
     * Binds the typed name and ID number first. The price and profile uploads follow only if this
     * succeeds, and they run on the UI thread.
     */
    private void realNameRequest(String idName, String idCard, Map baseInfoMap, String prices) {
        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("identityName", idName);
        parameterMap.put("identityCard", idCard);
        Request request = HttpRequest.createRequest("POST","/user/bindDentityCard",parameterMap);
        HttpClient.sendPostRequest(request, (errCode, errMsg, response) -> {
            if (HttpClient.checkRes(errCode)) {
                runOnUiThread(() -> uploadPriceServiceRequest(prices, baseInfoMap));
            } else {
                runOnUiThread(() -> YSToast.makeTextCenter(YSAduitTutorActivity.this,errMsg));
            }
        });
    }

    /**
     * Sends the price list with the stage list and the current user id as a JSON body. On success
     * it goes on to the profile upload.
     */
    private void uploadPriceServiceRequest(String prices, Map baseInfoMap) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("prices",prices);

        String priceStage = "";
        // Joins the stages with commas and no trailing comma. For example ["7","30","90"] gives
        // "7,30,90", and an empty list gives "". stageList is empty until the getPriceStage
        // response has been processed.
        for (int index = 0; index < stageList.size(); index ++ ) {
            String str = stageList.get(index);
            if (index < stageList.size() - 1) {
                priceStage = priceStage + str + ",";
            } else {
                priceStage = priceStage + str;
            }
        }
        parameterMap.put("priceStage",priceStage);
        parameterMap.put("userId",YSUserBean.getInstance().baseUser.userId);

        Request request = HttpRequest.createJSONBodyRequest("/product/saveOrUpdateTutorProvide",parameterMap);
        HttpClient.sendPostRequest(request, (errCode, errMsg, response) -> {
            if (HttpClient.checkRes(errCode)) {
                runOnUiThread(() -> uploadBaseInfoDataRequest(baseInfoMap));
            } else {
                runOnUiThread(() -> YSToast.makeTextCenter(YSAduitTutorActivity.this,errMsg));
            }
        });
    }

    /**
     * The collected fields are sent nested under a "baseUser" key. Success opens YSMyValueActivity
     * with "isAduit" set to true and closes this form.
     */
    private void uploadBaseInfoDataRequest(Map baseInfoMap) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("baseUser", baseInfoMap);

        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserInfo",parameterMap);
        HttpClient.sendPostRequest(request, (errCode, errMsg, response) -> {
            if (HttpClient.checkRes(errCode)) {
                runOnUiThread(() -> {
                    Intent intent = new Intent(YSAduitTutorActivity.this, YSMyValueActivity.class);
                    intent.putExtra("isAduit", true);
                    startActivity(intent);
                    finish();
                });
            } else {
                runOnUiThread(() -> YSToast.makeTextCenter(YSAduitTutorActivity.this,errMsg));
            }
        });
    }

    /**
     * Loads the avatar only when a mini head URL exists, with no placeholder. onResume loads it
     * again with the default head as placeholder.
     */
    private void bindViews() {

        YSBaseUserBean baseUserBean = YSUserBean.getInstance().baseUser;
        if (baseUserBean != null) {
            String head = baseUserBean.miniHeadUrl;
            if (!TextUtils.isEmpty(head)) {
                Glide.with(this).load(head).transform(new GlideCircleTransform(YSAduitTutorActivity.this)).into(headView);
            }
        }
    }

    /**
     * Request codes for the area and job picker screens.
     */
    public static final int SELECTAREA_ACTIVITY = 100;
    public static final int SELECTJOB_ACTIVITY = 200;
    /**
     * Once set, each of these values is shown in its field and makes onResume skip refilling the
     * form from the profile.
     */
    private String selectName;
    private String selectJob;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked name is kept in a field as well as being shown, so it survives the onResume
        // that follows the picker's return.
        if (resultCode == SELECTAREA_ACTIVITY) {
            selectName = data.getStringExtra("name");
            areaEf.setText(selectName);
        } else if (resultCode == SELECTJOB_ACTIVITY) {
            selectJob = data.getStringExtra("name");
            jobEf.setText(selectJob);
        }
    }
}
