package com.quanevan.xiaoshifu.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.quanevan.xiaoshifu.ui.main.YSApplication;

public class YSToast {

    /**
     * A short toast centred on screen. Server messages are passed straight through, so an empty
     * message shows nothing; a null context (a detached fragment) falls back to the application,
     * and a call off the main thread is posted to it.
     */
    public static void makeTextCenter(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : YSApplication.getContext();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(ctx, msg));
        } else {
            show(ctx, msg);
        }
    }

    private static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
