/*
 * Confirms a finished tutor application. On creation it enables the finish button and posts to
 * /user/getUserInfo; on success the returned data object replaces the shared YSUserBean instance
 * and its user id is used to log into IM, and on failure the server message is toasted. Pressing
 * the button opens YSUserPageActivity for the current user and closes this screen.
 */
package com.quanevan.xiaoshifu.ui.aduit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YSAduitSuccessActivity extends YSBaseActivity {

    private Button finishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysaduit_success);

        this.finishBtn = findViewById(R.id.btn_save);
        finishBtn.setEnabled(true);
        loginInImSystem();

        finishBtn.setOnClickListener(view -> {

            //启动老师页面
            Intent intent = new Intent(YSAduitSuccessActivity.this, YSUserPageActivity.class);
            // The user id is read from YSUserBean at click time, so once the refresh in
            // loginInImSystem has finished, the freshly stored bean is used.
            intent.putExtra("tutorId",YSUserBean.getInstance().baseUser.userId);
            startActivity(intent);

            finish();
        });
    }

    private void loginInImSystem() {
        Request request = HttpRequest.createRequest("POST","/user/getUserInfo",null);
        HttpClient.sendPostRequest(request, (errCode, errMsg, response) -> {
            if (HttpClient.checkRes(errCode)) {
                try {
                    JSONObject jsonObject= response.getJSONObject("data");
                    YSUserBean userBean = JSON.parseObject(jsonObject.toString(),YSUserBean.class);
                    YSUserBean.setInstance(userBean);
                    // IM login only runs after the new bean has been stored, so both use the same
                    // server data.
                    LoginManger.loginInIM(userBean.baseUser.userId);
                } catch (JSONException e) {
                    // A missing or malformed "data" object is only printed: YSUserBean is left
                    // unchanged and there is no IM login.
                    e.printStackTrace();
                }
            } else {
                toastMessage(errMsg);
            }
        });
    }
}
