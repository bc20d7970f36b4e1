/*
 * Lets the signed-in user edit profile fields and, for the tutor role, three service prices, then
 * saves them to the server. onCreate requests the price stages, wires the views and loads the
 * avatar; onResume fills the fields from the shared YSUserBean singleton unless a picker result is
 * pending. The job and area pickers return a name through onActivityResult, which is kept in
 * selectJob or selectName so onResume does not overwrite it. On finish, uploadDataAction validates
 * the input. If the ID is not yet certified, it binds the real name first; it then sends the price
 * and base-info requests, and a successful base-info reply closes the screen.
 */
package com.quanevan.xiaoshifu.ui.mine;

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
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.ui.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads from and writes to the YSUserBean singleton and the server only; no profile data is kept
 * in fields other than the views and the two picker results.
 */
public class YSEditUserInfoActivity extends YSBaseActivity {

    private ImageView headView;
    private TextView editHeadTf;

    private EditText nameEf;
    private EditText idNumEf;
    private EditText cmpEf;
    private TextView jobEf;
    private TextView areaEf;
    private EditText jobAgeEf;
    private EditText cityEf;
    private EditText introduceEf;
    private EditText serviceStyleEf;

    private EditText price1Ef;
    private EditText price2Ef;
    private EditText price3Ef;

    private TextView price1StageEf;
    private TextView price2StageEf;
    private TextView price3StageEf;

    private Button finishBtn;

    /**
     * Raw stage values from /order/getPriceStage, in server order; they are joined with commas as
     * priceStage when prices are saved.
     */
    private ArrayList<String> stageList;
    /**
     * Display labels built from the same stages, e.g. stage 7 becomes "/ 7天"; index i labels price
     * field i+1.
     */
    private ArrayList<String> stageStrList;

    /**
     * Placeholder texts shown in the area and job fields when the profile has none;
     * uploadDataAction treats them as unfilled.
     */
    private static final String jobAreaInit = "请输入您所在的领域";
    private static final String positionInit = "请输入您所从事的职位";

    /**
     * Request codes passed to startActivityForResult when opening the area and job pickers.
     */
    public static final int SELECTAREA_ACTIVITY = 100;
    public static final int SELECTJOB_ACTIVITY = 200;

    /**
     * Names returned by the pickers. Once either is set, onResume only re-applies them and skips
     * reloading from YSUserBean, so other edits the user has not saved survive the return.
     */
    private String selectName;
    private String selectJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysedituserinfo);

        setTitleBarWithText("编辑资料");
        setBackButtonHidden(false);

        // Sends the stage request first; its reply fills the stage labels through
        // renderPriceStage.
        getPriceStage();

        assignViews();
        bindViews();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Coming back from a picker: show the chosen value and stop, so fields the user already
        // typed are not reset from the stored profile.
        if (selectName != null){
            areaEf.setText(selectName);
        }
        if (selectJob != null) {
            jobEf.setText(selectJob);
        }

        if (selectName != null || selectJob != null){

            return;
        }

        YSUserBean userBean = YSUserBean.getInstance();
        YSBaseUserBean baseUserBean = userBean.baseUser;

        // Defaults for a stored value that is null or empty; area and job fall back to the
        // placeholder prompts so the validation can spot them.
        String identityName = "";
        String identityCard = "";
        String company = "";
        String jobArea = jobAreaInit;
        String position = positionInit;
        String cityName = "";
        String workingAge = "";
        String introduce = "";
        String communicationStyle = "";

        if (!TextUtils.isEmpty(baseUserBean.identityName)) {
            identityName = baseUserBean.identityName;
        }
        if (!TextUtils.isEmpty(baseUserBean.identityCard)) {
            identityCard = baseUserBean.identityCard;
        }
        if (!TextUtils.isEmpty(baseUserBean.company)) {
            company = baseUserBean.company;
        }
        if (!TextUtils.isEmpty(baseUserBean.jobArea)) {
            jobArea = baseUserBean.jobArea;
        }
        if (!TextUtils.isEmpty(baseUserBean.position)) {
            position = baseUserBean.position;
        }
        if (!TextUtils.isEmpty(baseUserBean.cityName)) {
            cityName = baseUserBean.cityName;
        }
        if (!TextUtils.isEmpty(baseUserBean.workingAge)) {
            workingAge = baseUserBean.workingAge;
        }
        if (!TextUtils.isEmpty(baseUserBean.introduce)) {
            introduce = baseUserBean.introduce;
        }
        if (!TextUtils.isEmpty(baseUserBean.communicationStyle)) {
            communicationStyle = baseUserBean.communicationStyle;
        }

        // Loads the avatar on each full refresh, showing the default head while it loads and
        // cropping it to a circle.
        Glide.with(this)
                .load(baseUserBean.miniHeadUrl)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(this))
                .into(headView);

        nameEf.setText(identityName);
        idNumEf.setText(identityCard);
        cmpEf.setText(company);

        if (selectName != null) {
            areaEf.setText(selectName);
        }
        else {
            areaEf.setText(jobArea);
        }
        if (selectJob != null) {
            jobEf.setText(selectJob);
        }
        else {
            jobEf.setText(position);
        }

        cityEf.setText(cityName);
        jobAgeEf.setText(workingAge);
        introduceEf.setText(introduce);
        serviceStyleEf.setText(communicationStyle);

        // Prices are stored as a comma list at 100 times the shown amount and divided with integer
        // division: "15000,20000,30000" shows 150, 200 and 300, and 15050 would show 150. Missing
        // parts leave the later fields unchanged.
        if (YSUserBean.getInstance().tutorServiceEntity != null &&
                YSUserBean.getInstance().tutorServiceEntity.prices != null) {

            String prices = YSUserBean.getInstance().tutorServiceEntity.prices;
            String[] parts = prices.split(",");
            if (parts.length >= 1) {
                price1Ef.setText("" + Integer.parseInt(parts[0]) / 100);
            }
            if (parts.length >= 2) {
                price2Ef.setText("" + Integer.parseInt(parts[1]) / 100);
            }
            if (parts.length >= 3) {
                price3Ef.setText("" + Integer.parseInt(parts[2]) / 100);
            }
        }
    }

    /**
     * Creates fresh lists before sending the request, so both lists stay empty until the reply
     * arrives, and a repeated call starts over.
     */
    private void getPriceStage(){

        stageList = new ArrayList<>();
        stageStrList = new ArrayList<>();
        Request request = HttpRequest.createRequest("POST", "/order/getPriceStage", null);

        HttpClient.sendPostRequest(request, (code, msg, response) -> {

            if (HttpClient.checkRes(code)) {
                try {
                    JSONArray results = response.getJSONArray("data");
                    for (int i = 0; i < results.length(); i++) {
                        Object object =  results.get(i);
                        // Entries that are not JSON objects are skipped, so the two lists stay the
                        // same length and in the same order.
                        if (object instanceof JSONObject) {
                            JSONObject result = (JSONObject) object;

                            String stage =  result.getString("stage");
                            String stageStr = "/ " + result.getString("stage") + "天";

                            stageStrList.add(stageStr);
                            stageList.add(stage);
                        }
                    }

                    // A JSONException, such as a missing "stage" key, jumps past this call: stages
                    // parsed so far stay in the lists, but no label is updated.
                    renderPriceStage();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                // On a rejected code, only the server message is shown and the lists stay empty.
                YSToast.makeTextCenter(this, msg);
            }
        });
    }

    private void assignViews(){
        
        headView = findViewById(R.id.edit_head);
        // Both the avatar and the text beside it open YSAddPhotoActivity, started from the
        // activity that YSApplication.getActivity returns.
        headView.setOnClickListener(v -> {

            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSAddPhotoActivity.class);
            activity.startActivity(intent);

        });

        editHeadTf = findViewById(R.id.edit_tf);
        editHeadTf.setOnClickListener(v -> {

            YSBaseActivity activity = YSApplication.getActivity();
            Intent intent = new Intent(activity, YSAddPhotoActivity.class);
            activity.startActivity(intent);
        });
        
        finishBtn = findViewById(R.id.edit_finish_btn);
        finishBtn.setOnClickListener(v -> {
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
        serviceStyleEf = findViewById(R.id.canservice_ef);

        price1Ef = findViewById(R.id.price1_ef);
        price2Ef = findViewById(R.id.price2_ef);
        price3Ef = findViewById(R.id.price3_ef);

        price1StageEf = findViewById(R.id.pricestage1_tf);
        price2StageEf = findViewById(R.id.pricestage2_tf);
        price3StageEf = findViewById(R.id.pricestage3_tf);

        LinearLayout priceLiner = findViewById(R.id.price_liner);
        LinearLayout goutongLiner = findViewById(R.id.goutong_liner);

        // The price and communication sections are shown only for the tutor role; both expressions
        // give the same result and match the role checks in uploadDataAction.
        priceLiner.setVisibility(LoginManger.isTutorRole() ? View.VISIBLE :View.GONE);
        goutongLiner.setVisibility(!LoginManger.isTutorRole() ? View.GONE :View.VISIBLE);

        // Job and area are chosen in separate screens rather than typed; the choice comes back
        // through onActivityResult.
        jobEf.setOnClickListener(v -> {
            Intent intent = new Intent(this, YSSelectJobActivity.class);
            startActivityForResult(intent, SELECTJOB_ACTIVITY);
        });
        areaEf.setOnClickListener(v -> {
            Intent intent = new Intent(this, YSSelectAreaActivity.class);
            startActivityForResult(intent, SELECTAREA_ACTIVITY);
        });

    }

    /**
     * Only the first three stages get a label, matching the three price fields; with fewer stages
     * the remaining labels keep their layout text.
     */
    private void renderPriceStage(){

        if (stageStrList.size() >= 1) price1StageEf.setText(stageStrList.get(0));
        if (stageStrList.size() >= 2) price2StageEf.setText(stageStrList.get(1));
        if (stageStrList.size() >= 3) price3StageEf.setText(stageStrList.get(2));
    }

    private void uploadDataAction(){

        String name = nameEf.getText().toString();
        String idNum = idNumEf.getText().toString();
        String cmp = cmpEf.getText().toString();
        String job = jobEf.getText().toString();
        String jobArea = areaEf.getText().toString();
        String jobAge = jobAgeEf.getText().toString();

        String city = cityEf.getText().toString();
        String introduce = introduceEf.getText().toString();

        String service = serviceStyleEf.getText().toString();


        // City is the one text field not required here; service style is checked below, and only
        // for tutors.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNum) || TextUtils.isEmpty(cmp)
                || TextUtils.isEmpty(job) || TextUtils.isEmpty(jobArea) || TextUtils.isEmpty(jobAge)
                || TextUtils.isEmpty(introduce)) {

            YSToast.makeTextCenter(this, "必填项不能为空");
            return;
        }
        // A placeholder still showing means no area or job was chosen, even though the text is not
        // empty.
        if (jobArea.equals(jobAreaInit) || job.equals(positionInit)) {

            YSToast.makeTextCenter(this, "必填项不能为空");
            return;
        }
        if (LoginManger.isTutorRole() && TextUtils.isEmpty(service)) {

            YSToast.makeTextCenter(this, "必填项不能为空");
            return;
        }

        if (LoginManger.isTutorRole()) {

            String price1 = price1Ef.getText().toString();
            String price2 = price2Ef.getText().toString();
            String price3 = price3Ef.getText().toString();

            if (TextUtils.isEmpty(price1) || TextUtils.isEmpty(price2) || TextUtils.isEmpty(price3)) {
                YSToast.makeTextCenter(this, "服务价格不能为空");
                return;
            }

            // Each price must be at least 100 in the entered unit, e.g. 99 is rejected and 100
            // passes.
            if (Integer.parseInt(price1) < 100 ||  Integer.parseInt(price2) < 100 || Integer.parseInt(price3) < 100) {
                YSToast.makeTextCenter(this, "服务价格不能低于100元");
                return;
            }
        }

        YSBaseUserBean baseUserBean = YSUserBean.getInstance().baseUser;
        HashMap<String, Object> map = new HashMap<>();
        map.put("identityName", name);
        map.put("identityCard", idNum);
        map.put("jobArea", jobArea);
        map.put("workingAge", jobAge);
        map.put("company", cmp);
        map.put("position", job);
        map.put("introduce", introduce);
        map.put("cityName", city);
        map.put("communicationStyle", service);

        // The loading indicator is hidden by the base-info reply, or earlier by a failing
        // real-name or price reply.
        showLoading();
        // Certified users skip the ID binding; otherwise the name and ID number are bound first,
        // and the saves run only if that succeeds.
        if (baseUserBean.isIdCertified()) {
            // The price and base-info requests go out one after the other without waiting for each
            // other; only the base-info reply closes the screen.
            uploadPriceServiceRequest();
            uploadBaseInfoDataRequest(map);
        }else {
            realNameRequest(name, idNum, map);
        }
    }

    /**
     * Binds the name and ID card, then continues with the same two saves; on failure it hides the
     * loading indicator and shows the server message.
     */
    private void realNameRequest(String idName, String idCard, Map map){

        HashMap<String, String> idMap = new HashMap<>();
        idMap.put("identityName", idName);
        idMap.put("identityCard", idCard);

        Request request = HttpRequest.createRequest("POST", "/user/bindDentityCard", idMap);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {

            if (HttpClient.checkRes(code)) {

                uploadPriceServiceRequest();
                uploadBaseInfoDataRequest(map);
            } else {

                hideLoading();
                YSToast.makeTextCenter(this, msg);
            }
        });
    }

    /**
     * Does nothing for other roles. Each entered price is multiplied by 100, e.g. 150, 200 and 300
     * become "15000,20000,30000", the same format onResume splits.
     */
    private void uploadPriceServiceRequest(){

        if (!LoginManger.isTutorRole()) return;

        String price1 = price1Ef.getText().toString();
        String price2 = price2Ef.getText().toString();
        String price3 = price3Ef.getText().toString();
        String priceString = "" + Integer.parseInt(price1) * 100 + "," + Integer.parseInt(price2) * 100 + "," +
                Integer.parseInt(price3) * 100;
        HashMap<String, Object> priceMap = new HashMap<>();
        priceMap.put("prices", priceString);

        // Joins all loaded stages with commas and no trailing comma, e.g. ["a","b","c"] gives
        // "a,b,c"; with no stages loaded, the value sent has no stages.
        String stageStr = "";
        for (int i = 0; i < stageList.size(); i++) {
            String item = stageList.get(i);
            if (i < stageList.size() - 1) {
                stageStr = stageStr + item + ",";
            }
            else {
                stageStr = stageStr + item;
            }
        }
        priceMap.put("priceStage", stageStr);
        priceMap.put("userId", YSUserBean.getInstance().baseUser.userId);

        Request request = HttpRequest.createJSONBodyRequest("/product/saveOrUpdateTutorProvide", priceMap);
        // Only a failure is reported here; success handling is left to the base-info reply.
        HttpClient.sendPostRequest(request, (code, msg, response) -> {

            if (!HttpClient.checkRes(code)) {
                hideLoading();
                YSToast.makeTextCenter(this, msg);
            }
        });
    }

    /**
     * Wraps the profile fields under a "baseUser" key and saves them; on success it shows a toast
     * and closes the activity, and on failure it shows the server message.
     */
    private void uploadBaseInfoDataRequest(Map map){

        HashMap<String, Object> baseInfoMap = new HashMap<>();
        baseInfoMap.put("baseUser", map);

        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserInfo", baseInfoMap);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {

            hideLoading();
            if (HttpClient.checkRes(code)) {
                YSToast.makeTextCenter(this, "修改成功！");
                finish();
            }else {
                YSToast.makeTextCenter(this, msg);
            }
        });
    }

    /**
     * Loads the avatar once at creation, only when a non-empty URL exists; onResume loads it again
     * with a placeholder.
     */
    private void bindViews(){

        YSBaseUserBean user = YSUserBean.getInstance().baseUser;

        if (user != null && !TextUtils.isEmpty(user.miniHeadUrl)) {
            Glide.with(this)
                 .load(user.miniHeadUrl)
                 .transform(new GlideCircleTransform(this))
                 .into(headView);
        }
    }

    /**
     * Keeps the picker's "name" extra in selectName or selectJob and shows it, so the next
     * onResume keeps it instead of reloading the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == SELECTAREA_ACTIVITY) {
            selectName = data.getStringExtra("name");
            areaEf.setText(selectName);
        }else if(resultCode == SELECTJOB_ACTIVITY) {
            selectJob = data.getStringExtra("name");
            jobEf.setText(selectJob);
        }
    }

}
