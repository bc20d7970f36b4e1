package com.quanevan.xiaoshifu.ui.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quanevan.xiaoshifu.R;

/**
 * Base of every screen. It drives the title bar that a layout includes (layout_title_bar), shows
 * toasts and a loading dialog from any thread, and keeps YSApplication and ActivityCollector up to
 * date.
 */
public class YSBaseActivity extends FragmentActivity {

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Also set here, so code that runs in onCreate (the launcher sending a logged-out user to
        // the login page) already finds this screen as the current one.
        YSApplication.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSApplication.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ActivityCollector.removeActivity(this);
        YSApplication.clearActivity(this);
        super.onDestroy();
    }

    /**
     * The title bar views are looked up when needed; a layout without the bar ignores these calls.
     */
    public void setTitleBarWithText(String text) {
        TextView titleText = findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setBackButtonHidden(boolean hidden) {
        View backView = findViewById(R.id.title_back);
        if (backView != null) {
            backView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            backView.setOnClickListener(view -> leftBtnClick());
        }
    }

    public void setRightBarWithText(String text) {
        TextView rightView = findViewById(R.id.title_right);
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(view -> rightBtnClick());
        }
    }

    /**
     * Finishes directly, not through onBackPressed, which some screens override with extra work.
     */
    public void leftBtnClick() {
        finish();
    }

    public void rightBtnClick() {
    }

    public void toastMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Safe to call again while shown, and from any thread.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(this);
                mLoadingDialog.setMessage("加载中...");
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        });
    }

    /**
     * Does nothing when no dialog is shown, so it may be called without a matching showLoading.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    public void hideKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            focusView = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
