/*
 * Sends requests through HttpClient and through the app's screens, and checks each callback's
 * code, message, body and thread. Success gives 200 with the body, a refusal gives the server's
 * status and message, and a failed connection or a reply that is not the envelope gives -1 with a
 * fixed message. send counts callback calls after settling, so a duplicate call would show.
 */
package com.quanevan.xiaoshifu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;
import com.quanevan.xiaoshifu.ui.login.YSLoginActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/** The HTTP layer's rules (HttpRequest, HttpClient, HttpConfig), seen through the app's callers. */
public class HttpLayerTest extends AppTestBase {

    /** One callback call: code, msg, body, and whether it ran on the main thread. */
    private static class Call {
        /**
         * Set from the callback's three arguments; onMain records whether the callback ran on the
         * main looper.
         */
        public int code;
        public String msg;
        public JSONObject body;
        boolean onMain;
    }

    /** Sends the request through HttpClient, waits for the reply, and checks the callback came once. */
    private static Call send(Request request) {
        // Collects every callback call, so a second call is counted rather than overwriting the
        // first.
        List<Call> calls = new ArrayList<>();
        HttpClient.sendPostRequest(request, (code, msg, body) -> {
            Call c = new Call();
            c.code = code;
            c.msg = msg;
            c.body = body;
            c.onMain = Looper.myLooper() == Looper.getMainLooper();
            calls.add(c);
        });
        waitUntil("reply", () -> !calls.isEmpty());
        // Settling after the first reply gives a late duplicate callback time to arrive before the
        // count is checked.
        settle();
        assertEquals("callback calls", 1, calls.size());
        assertTrue("callback on the main thread", calls.get(0).onMain);
        return calls.get(0);
    }

    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Reads the arguments as key, value pairs: form("a", "1", "b", "2") gives {a=1, b=2}; an
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void successAndRefusalComeBackUnwrapped() throws Exception {
        Call ok = send(HttpRequest.createRequest("POST", "/user/sendVcode", form("cellphone", "13800000011")));
        assertEquals(200, ok.code);
        assertTrue(HttpClient.checkRes(ok.code));
        assertTrue(ok.body.getBoolean("data"));

        // A refusal hands on the server's status and message.
        Call wrong = send(HttpRequest.createRequest("POST", "/user/userLogin", form("cellphone", "13800000011", "vcode", "000000x")));
        assertEquals(500, wrong.code);
        assertFalse(HttpClient.checkRes(wrong.code));
        assertEquals("验证码错误", wrong.msg);
        assertFalse(wrong.body.has("data"));
    }

    @Test
    public void networkFailureCallsBackOnceOnTheMainThread() throws Exception {
        int deadPort;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so the request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        HttpConfig.baseUrl = "http://127.0.0.1:" + deadPort + "/api";
        Call failed = send(HttpRequest.createRequest("POST", "/user/sendVcode", form("cellphone", "13800000013")));
        assertEquals(-1, failed.code);
        assertEquals("网络异常，请稍后重试", failed.msg);
        // On failure the body is an empty JSONObject rather than null.
        assertEquals(0, failed.body.length());

        // The login screen shows the message once and closes its loading popup.
        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_agreement, true);
        YSLoginActivity login = start(YSLoginActivity.class);
        type(login, R.id.et_phone, "13800000013");
        type(login, R.id.et_vcode, "123456");
        click(login, R.id.login_btn);
        waitUntil("network toast", () -> ShadowToast.shownToastCount() > 0);
        settle();
        // Counting all toasts, not only the last, proves the message was shown once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络异常，请稍后重试", lastToast());
        assertFalse(login.isFinishing());

        // A reply that is not the envelope (here an HTTP 404) counts as a network failure too.
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/api";
        // The URL is back on the backend, which answers this path with a 404.
        Call notFound = send(HttpRequest.createRequest("POST", "/file/images/none.jpg", null));
        assertEquals(-1, notFound.code);
        assertEquals("网络异常，请稍后重试", notFound.msg);
    }

    @Test
    public void expiredTokenClearsItAndOpensLoginOnce() {
        login("13800000014");
        String token = YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_token, "");
        assertFalse(token.isEmpty());
        synchronized (server) {
            // Removing the token on the backend makes every later request that carries it
            // unauthorised.
            server.tokens.remove(token);
        }
        // The main screen and its tabs send several requests; each comes back 401.
        Activity main = start(YSMainUIActivity.class);
        waitUntil("login screen", main::isFinishing);
        settle();
        // The default "x" tells an empty stored value apart from a missing one, and both token and
        // phone must be stored as "".
        assertEquals("", YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_token, "x"));
        assertEquals("", YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_phone, "x"));
        assertEquals(YSLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Several 401 replies must still start the login screen only once.
        assertNull("only one login screen", shadowOf(main).getNextStartedActivity());
        assertEquals("登录已失效，请重新登录", lastToast());
    }
}
