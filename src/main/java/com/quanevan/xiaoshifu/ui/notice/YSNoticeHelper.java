/*
 * Process-wide singleton that fetches the unread-notice count and hands it to an INotice callback
 * on the main thread. The instance is created lazily, on the first getInstance call, through the
 * holder class.
 */
package com.quanevan.xiaoshifu.ui.notice;

import android.os.Handler;
import android.os.Looper;

import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;

public class YSNoticeHelper {

    private YSNoticeHelper() {
    }

    private static class Holder {
        private static YSNoticeHelper INSTANCE = new YSNoticeHelper();
    }

    public static YSNoticeHelper getInstance() {
        return YSNoticeHelper.Holder.INSTANCE;
    }

    public void getUnReadNum(INotice iNotice) {
        HashMap<String, String> params = new HashMap<>();
        Request request = HttpRequest.createRequest("POST", "/notice/getUnReadNum", params);
        // Reported in place of a count when the request fails or the response has no data field.
        int defaultData = 0;
        HttpClient.sendPostRequest(request, (code, msg, response) -> {
            // Posting through a main-looper Handler delivers the callback on the UI thread,
            // whichever thread runs this response handler; a null callback is skipped.
            Handler handler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                try {
                    int data = (int) response.get("data");
                    if (iNotice != null) {
                        handler.post(() -> iNotice.getUnread(data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (iNotice != null) {
                        handler.post(() -> iNotice.getUnread(defaultData));
                    }
                }
            } else {
                if (iNotice != null) {
                    handler.post(() -> iNotice.getUnread(defaultData));
                }
            }
        });
    }
}
