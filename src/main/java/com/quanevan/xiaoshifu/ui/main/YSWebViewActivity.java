/*
 * Shows a web page in a progress-bar WebView and, when the screen is opened with one specific
 * title, a bottom button whose action depends on the current user's role. onCreate reads the
 * "title" extra and sets showBtn before calling assignViews, because assignViews uses that flag
 * for the button's visibility. assignViews also loads the "webUrl" extra. onResume relabels the
 * button each time the screen returns, so the text follows a role change made on another screen.
 */
package com.quanevan.xiaoshifu.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.ui.aduit.YSAduitTutorActivity;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.util.CommonUtil;
import com.lxj.xpopup.XPopup;
import com.tamic.jswebview.browse.JsWeb.CustomWebViewClient;
import com.tamic.jswebview.view.ProgressBarWebView;

import java.util.Map;

public class YSWebViewActivity extends YSBaseActivity {

    private ProgressBarWebView mProgressBarWebView;
    private Button btmButton;
    /**
     * Set only in onCreate from the title extra, so it stays false when no title is passed and the
     * button is then hidden.
     */
    private boolean showBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yswebview);
        setBackButtonHidden(false);

        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            setTitleBarWithText(title);
            // This is an exact string match, so any other title, including one with extra spaces,
            // leaves the button gone.
            showBtn = title.equals("老司机入驻");
        }

        assignViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the same label logic as in assignViews, and on launch both run in turn because
        // the first onResume follows onCreate.
        btmButton.setText(LoginManger.isTutorRole() ?
                "您已成为老司机，点击查看详情" : "了解并成为老司机");
    }

    public void openWebViwWithUrl(String url) {
        mProgressBarWebView.loadUrl(url);
    }

    private void assignViews(){
        btmButton = findViewById(R.id.webview_btn);
        btmButton.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        btmButton.setText(LoginManger.isTutorRole() ?
                "您已成为老司机，点击查看详情" : "了解并成为老司机");
        // The role is checked again when the button is clicked rather than read once at setup, so
        // the click takes the right branch even if the role changed after the label was drawn.
        btmButton.setOnClickListener(view -> {
            if (LoginManger.isTutorRole()) {
                // The launch context is the activity returned by YSApplication.getActivity(), not
                // this instance.
                YSBaseActivity activity = YSApplication.getActivity();
                Intent intent = new Intent(activity, YSUserPageActivity.class);
                intent.putExtra("tutorId",
                        YSUserBean.getInstance().baseUser.userId);
                activity.startActivity(intent);
            } else {
                new XPopup.Builder(this).asInputConfirm("温馨提示", "请输入您的工作年限",
                        jobAge -> {
                    // Input that is not numeric only shows a toast. Numeric input below 6, for
                    // example "3", is rejected by the next check. A value such as "6" or "12"
                    // opens the audit screen, with the raw string passed as "jobAge".
                    if (!CommonUtil.isNumeric(jobAge)) {
                        YSToast.makeTextCenter(YSApplication.getContext(), "请输入大于零的整数");
                        return;
                    }
                    if (Integer.parseInt(jobAge) < 6) {
                        // 工作年限不足6年的提醒
                        YSToast.makeTextCenter(YSApplication.getContext(), "抱歉，成为老司机至少6年工作经历！");
                        return;
                    }
                    runOnUiThread(() -> {
                        YSBaseActivity activity = YSApplication.getActivity();
                        Intent intent = new Intent(activity, YSAduitTutorActivity.class);
                        intent.putExtra("jobAge", jobAge);
                        activity.startActivity(intent);
                    });
                }).show();
            }
        });

        mProgressBarWebView = findViewById(R.id.login_progress_webview);
        // Both callbacks return null for every URL.
        mProgressBarWebView.setWebViewClient(new CustomWebViewClient(mProgressBarWebView.getWebView()) {
            @Override
            public Map<String, String> onPageHeaders(String url) {
                return null;
            }

            @Override
            public String onPageError(String url) {
                return null;
            }
        });
        // A URL is loaded only when the "webUrl" extra is non-empty; otherwise nothing is loaded.
        String url = getIntent().getStringExtra("webUrl");
        if (url != null && url.length() > 0) {
            openWebViwWithUrl(url);
        }
    }
}
