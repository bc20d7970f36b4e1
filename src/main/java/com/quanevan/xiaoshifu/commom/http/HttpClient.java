/*
 * Runs server calls on one shared OkHttp client and hands each result back on the main thread as a
 * (status, desc, body) triple. sendPostRequest enqueues a request built elsewhere, and OkHttp
 * calls onFailure or onResponse on its own thread. The reply is unwrapped there, and deliver posts
 * the result to the main looper. Before the caller's callback runs, deliver checks for the
 * token-invalid status and, if it is seen, clears the stored login and may open the login page.
 * checkRes is the success test that callers apply to the status.
 */
package com.quanevan.xiaoshifu.commom.http;

import android.os.Handler;
import android.os.Looper;

import com.quanevan.xiaoshifu.commom.login.LoginManger;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.YSApplication;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

    public interface OnRequestFinish {
        void finish(int code, String msg, JSONObject jsonObject);
    }

    private static final String NETWORK_ERROR = "网络异常，请稍后重试";
    /**
     * Compared with the status in the reply footer, not the HTTP status; an HTTP 401 fails
     * isSuccessful and arrives as -1.
     */
    private static final int CODE_TOKEN_INVALID = 401;

    /**
     * One instance serves every call, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the request in the background. The reply envelope
     * {"footer":{"status","desc"},"body":{...}} is unwrapped into (status, desc, body); a network
     * failure, an HTTP error or an unreadable reply gives (-1, NETWORK_ERROR, {}). The callback runs
     * exactly once, on the main thread.
     */
    public static void sendPostRequest(Request request, OnRequestFinish onRequestFinish) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onRequestFinish, -1, NETWORK_ERROR, new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Defaults that a non-2xx reply or a missing body leaves unchanged.
                int code = -1;
                String msg = NETWORK_ERROR;
                JSONObject body = new JSONObject();
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        JSONObject root = new JSONObject(responseBody.string());
                        JSONObject footer = root.getJSONObject("footer");
                        // The status is read as a string and parsed, so a footer status of "200"
                        // gives 200. A missing footer or a non-numeric status throws, and the
                        // catch below turns it into -1.
                        code = Integer.parseInt(footer.getString("status"));
                        msg = footer.optString("desc", "");
                        JSONObject replyBody = root.optJSONObject("body");
                        if (replyBody != null) {
                            body = replyBody;
                        }
                    }
                } catch (Exception e) {
                    code = -1;
                    msg = NETWORK_ERROR;
                    body = new JSONObject();
                }
                deliver(onRequestFinish, code, msg, body);
            }
        });
    }

    public static boolean checkRes(int code) {
        return code == 200;
    }

    private static void deliver(OnRequestFinish onRequestFinish, int code, String msg, JSONObject body) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == CODE_TOKEN_INVALID) {
                LoginManger.clenUserInfo();
                // Several requests can fail together; only the first one leaves the current
                // screen, and the login screen itself is never replaced.
                YSBaseActivity activity = YSApplication.getActivity();
                if (activity != null && !activity.isFinishing() && !(activity instanceof YSLoginActivity)) {
                    LoginManger.jumpToLoginPage();
                }
            }
            if (onRequestFinish != null) {
                onRequestFinish.finish(code, msg, body);
            }
        });
    }
}
