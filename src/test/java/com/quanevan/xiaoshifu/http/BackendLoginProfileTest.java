package com.quanevan.xiaoshifu.http;

import static com.quanevan.xiaoshifu.http.HttpLayerTest.form;
import static com.quanevan.xiaoshifu.http.HttpLayerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanevan.xiaoshifu.AppTestBase;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend replacement through the app's own HTTP layer: SMS login and a saved profile. */
public class BackendLoginProfileTest extends AppTestBase {

    @Test
    public void logsInWithPrintedCodeAndSavedProfileComesBack() throws Exception {
        String phone = "13900000021";
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            assertEquals(200, send(HttpRequest.createRequest("POST", "/user/sendVcode", form("cellphone", phone))).code);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("\\[sms] " + phone + " code (\\d+)").matcher(console.toString(StandardCharsets.UTF_8));
        assertTrue("code printed", m.find());
        String code = m.group(1);

        HttpLayerTest.Call wrong = send(HttpRequest.createRequest("POST", "/user/userLogin",
                form("cellphone", phone, "vcode", code.equals("111111") ? "222222" : "111111", "inviteCode", "")));
        assertEquals("验证码错误", wrong.msg);
        // Before a successful login the profile is out of reach.
        assertEquals(401, send(HttpRequest.createRequest("POST", "/user/getUserInfo", null)).code);

        HttpLayerTest.Call ok = send(HttpRequest.createRequest("POST", "/user/userLogin",
                form("cellphone", phone, "vcode", code, "inviteCode", "")));
        assertEquals(200, ok.code);
        String token = ok.body.getJSONObject("data").getString("token");
        assertFalse(token.isEmpty());
        // The code is used up.
        assertEquals(500, send(HttpRequest.createRequest("POST", "/user/userLogin",
                form("cellphone", phone, "vcode", code, "inviteCode", ""))).code);

        YSSharedPreferences.getInstance().setValue(YSSharedPreferences.sp_token, token);
        Map<String, Object> base = new HashMap<>();
        base.put("identityName", "王小明");
        base.put("jobArea", "互联网");
        base.put("position", "产品经理");
        Map<String, Object> body = new HashMap<>();
        body.put("baseUser", base);
        assertEquals(200, send(HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserInfo", body)).code);

        JSONObject user = send(HttpRequest.createRequest("POST", "/user/getUserInfo", null)).body.getJSONObject("data");
        JSONObject baseUser = user.getJSONObject("baseUser");
        assertEquals("王小明", baseUser.getString("identityName"));
        assertEquals("互联网", baseUser.getString("jobArea"));
        assertEquals("产品经理", baseUser.getString("position"));
        assertEquals(phone, baseUser.getString("cellphone"));
        JSONObject mine = send(HttpRequest.createRequest("POST", "/user/getUserForMy", null)).body.getJSONObject("data");
        assertEquals("王小明", mine.getString("identityName"));
    }
}
