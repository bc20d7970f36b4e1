package com.quanevan.xiaoshifu.commom.http;

import com.quanevan.xiaoshifu.commom.localdata.YSSharedPreferences;

import java.util.HashMap;

public class HttpConfig {

    /**
     * Backend root; a request goes to baseUrl + path (path like "/user/userLogin").
     */
    public static String baseUrl = System.getProperty("xiaoshifu.baseUrl", "http://127.0.0.1:8089/api");

    /**
     * The common headers of every request. All five values are non-null: the token is "" when
     * logged out, and the app stores no device id, so deviceId and ip are "".
     */
    public static HashMap<String, String> creatHeaderParameter() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", "xiaoshifu");
        headers.put("version", "1.0.5");
        headers.put("token", YSSharedPreferences.getInstance().getValue(YSSharedPreferences.sp_token, ""));
        headers.put("deviceId", "");
        headers.put("ip", "");
        return headers;
    }
}
