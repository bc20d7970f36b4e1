package com.quanevan.xiaoshifu.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the verification-code button: disabled and showing "60s", "59s", ... while
 * counting, then enabled again with "重新获取".
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final Button mButton;

    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取");
        mButton.setEnabled(true);
    }
}
