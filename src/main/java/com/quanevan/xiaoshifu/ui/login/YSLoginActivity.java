/*
 * Runs the phone-number and SMS-code sign-in screen: it asks the server for a code, submits phone,
 * code and invite code to log in, saves the returned user, then opens the main or follow screen.
 * The shared stored agreement flag gates a one-time policy popup. Both the popup and the tip line
 * carry agreement and policy links that open the web view. After a successful login the device
 * installation is saved to LeanCloud, and its installation id is posted back to the server as a
 * device token.
 */
package com.quanevan.xiaoshifu.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.leancloud.AVInstallation;
import cn.leancloud.AVObject;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.collect.YSFollowActivity;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.ActivityCollector;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.util.CountDownTimerUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so one onClick routes every button by comparing the clicked
 * view with the stored fields.
 */
public class YSLoginActivity extends YSBaseActivity implements View.OnClickListener {

    /**
     * The selected state doubles as the enabled flag that onClick checks before logging in.
     */
    private Button loginBtn;
    private Button sendMsgBtn;
    private TextView loginTip;
    private EditText phoneTextView;
    private EditText msgView;
    /**
     * Optional in practice; its text is always sent, even when empty.
     */
    private EditText mInviteCode;

    /**
     * assignViews must run before addListener, which dereferences the buttons and the tip it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yslogin);
        assignViews();
        addListener();
        showRuleAlertView();

    }

    /**
     * Shows nothing once the agreement flag is stored true; otherwise the user must agree or every
     * activity is closed.
     */
    private void showRuleAlertView() {
        boolean isAgreement = YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_agreement, false);
        if (isAgreement) {
            return;
        }

        String text = "我们依据最新的法律，向您说明“小师府”软件的隐私政策，特向您推送本提示。请您阅读并充分理解相关条款。\n" +
                "\n" +
                "我们承诺：\n" +
                "我们会严格按照《网络安全法》，《信息网络传播保护条例》等保护您的个人信息；\n" +
                "如果未经您的授权，我们不会使用您的个人信息用于您未授权的其他途径或目的。\n" +
                "\n" +
                "您点击“同意”，即表示您已阅读并同意更新后的《用户协议》及《隐私政策》\n\n";
        String text1 = "《用户协议》";
        String text2 = "《隐私政策》";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // Each span covers the first match of the bracketed title, for example six characters from
        // start to start plus six; a title missing from the text would give -1 and setSpan would
        // throw.
        ClickableSpan clickableSpan = getClickableSpan(text1, "http://image.host.example/user_agreement.html");
        int start = text.indexOf(text1);
        int end = start + text1.length();
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = getClickableSpan(text2, "http://image.host.example/privacy_policy.html");
        int start2 = text.indexOf(text2);
        int end2 = start2 + text2.length();
        spannableStringBuilder.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The popup first shows the plain string; the spannable copy is swapped in later.
        ConfirmPopupView popupView = new XPopup.Builder(this)
                .asConfirm("温馨提示", text, "不同意", "同意", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Storing true makes later launches return early at the flag check.
                        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_agreement, true);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Refusing closes all collected activities rather than just this one.
                        ActivityCollector.finishAll();
                    }
                }, false).bindLayout(R.layout.my_confim_popup);

        popupView.show();
        // One second after showing, the content view is looked up inside the popup and given the
        // linked text and a link movement method; only from then on are the two titles clickable.
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView tv_content = popupView.findViewById(R.id.tv_content);
                tv_content.setText(spannableStringBuilder);
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }, 1000);


    }

    /**
     * Binds views, makes the login button track input, and turns the tip text into two links.
     */
    private void assignViews() {
        loginBtn = findViewById(R.id.login_btn);
        sendMsgBtn = findViewById(R.id.sendMsg_btn);
        phoneTextView = findViewById(R.id.et_phone);
        msgView = findViewById(R.id.et_vcode);
        mInviteCode = findViewById(R.id.et_inviteCode);
        loginTip = findViewById(R.id.login_tip);
        loginBtn.setSelected(false);

        // One watcher is shared by all three fields, so each edit re-checks all of them together.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is unselected only when all three fields are empty; any single
                // non-empty field selects it, so the finer checks happen in onClick.
                if (TextUtils.isEmpty(phoneTextView.getText().toString()) &&
                        TextUtils.isEmpty(msgView.getText().toString()) &&
                        TextUtils.isEmpty(mInviteCode.getText().toString())) {
                    loginBtn.setSelected(false);
                } else {
                    loginBtn.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        phoneTextView.addTextChangedListener(watcher);
        msgView.addTextChangedListener(watcher);
        mInviteCode.addTextChangedListener(watcher);

        // The resource string must contain both four-character words, or indexOf returns -1 and
        // setSpan throws.
        String text = getResources().getString(R.string.logintip2_name);
        String text1 = "用户协议";
        String text2 = "隐私协议";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        ClickableSpan clickableSpan = getClickableSpan(text1, "http://image.host.example/user_agreement.html");
        int start = text.indexOf(text1);
        int end = start + text1.length();
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = getClickableSpan(text2, "http://image.host.example/privacy_policy.html");
        int start2 = text.indexOf(text2);
        int end2 = start2 + text2.length();
        spannableStringBuilder.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginTip.setText(spannableStringBuilder);
        loginTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a link span that opens the web view with the given title and address, drawn in a
     * fixed gold color without an underline.
     */
    private ClickableSpan getClickableSpan(String title, String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YSLoginActivity.this, YSWebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("webUrl", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#DAB077"));
                ds.setUnderlineText(false);
            }
        };
    }

    private void addListener() {
        loginBtn.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        // The tip has no branch in onClick, so a tap on it falls through and does nothing there;
        // its spans handle the links.
        loginTip.setOnClickListener(this);
    }

    /**
     * All three field values are read up front for either button, even though the send-code path
     * uses only the phone.
     */
    @Override
    public void onClick(View view) {

        String phone = phoneTextView.getText().toString();
        String vcode = msgView.getText().toString();
        String inviteCode = mInviteCode.getText().toString();

        if (view == loginBtn) {
            // Ignores taps while every field is empty.
            if (!view.isSelected()) return;
            // Only the length is checked: exactly 11 characters of any kind pass.
            if (phone.length() != 11) {
                YSToast.makeTextCenter(this, "手机格式不正确");
                return;
            }

            if (vcode.length() <= 0) {
                YSToast.makeTextCenter(this, "验证码不能为空");
                return;
            }

            hideKeyboard();
            LoadingPopupView loadingPopup = (LoadingPopupView) new XPopup.Builder(this).asLoading("登录中...").show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("vcode", vcode);
            hashMap.put("cellphone", phone);
            // The invite code is sent even when blank, as an empty string.
            hashMap.put("inviteCode", inviteCode);
            Request request = HttpRequest.createRequest("POST", "/user/userLogin", hashMap);
            // The callback dismisses the loading popup first, so it closes on success and failure
            // alike.
            HttpClient.sendPostRequest(request, (code, msg, response) -> {
                loadingPopup.dismiss();
                if (HttpClient.checkRes(code)) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // The installation save runs asynchronously, so parsing, saving and
                        // navigation below do not wait for the device token to be bound.
                        getInstallId();
                        YSUserBean ysUserBean = JSON.parseObject(data.toString(), YSUserBean.class);
                        YSUserBean.setInstance(ysUserBean);
                        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_token, ysUserBean.token);
                        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_phone, phone);
                        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_isFollow, ysUserBean.isFollow);

                        // A follow value of 1 goes to the main screen; any other value goes to the
                        // follow screen, and either way this screen finishes.
                        if (ysUserBean.isFollow == 1) {
                            // 已经关注了
                            Intent intent = new Intent(this, YSMainUIActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(this, YSFollowActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastMessage(msg);
                }
            });
        } else if (view == sendMsgBtn) {
            // Same 11-character rule as login, shown with a different toast helper.
            if (phone.length() != 11) {
                toastMessage("手机格式不正确");
                return;
            }
            LoadingPopupView loadingPopup = (LoadingPopupView) new XPopup.Builder(this).asLoading(null).show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("cellphone", phone);
            Request request = HttpRequest.createRequest("POST", "/user/sendVcode", hashMap);
            // A failed send only dismisses the popup, so no error is shown and no countdown
            // starts.
            HttpClient.sendPostRequest(request, (code, msg, response) -> {
                loadingPopup.dismiss();
                if (HttpClient.checkRes(code)) {
                    phoneTextView.clearFocus();
                    msgView.requestFocus();
                    toastMessage("验证码已发送");
                    // Runs for 60000 ms with 1000 ms ticks on the send button, about sixty ticks.
                    new CountDownTimerUtils(sendMsgBtn, 60000, 1000).start();
                }
            });
        }
    }

    /**
     * Saves the current LeanCloud installation and, once saved, forwards its id to the server;
     * errors are only logged.
     */
    private void getInstallId() {
        AVInstallation.getCurrentInstallation().saveInBackground().subscribe(new Observer<AVObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AVObject avObject) {
                // The id is read from the current installation rather than from the emitted
                // object.
                String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                Log.d("installationId", installationId);
                bindDeviceToken(installationId);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("installationId", String.valueOf(e));
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Posts the installation id as the device token; the result is only logged either way and
     * never shown to the user.
     */
    private void bindDeviceToken(String installationId) {
        HashMap<String, String> idMap = new HashMap<>();
        idMap.put("deviceToken", installationId);
        Request request = HttpRequest.createRequest("POST", "/user/bindDeviceToken", idMap);
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            if (HttpClient.checkRes(code)) {
                Log.d("http====deviceToken", "bind成功");
            } else {
                Log.d("http====deviceToken", "bind失败");
            }
        });
    }
}
