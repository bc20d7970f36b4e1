/*
 * Builds OkHttp requests for the backend in four body shapes: a URL-encoded form, a JSON object, a
 * JSON array and a one-image multipart upload. Each passes through build, which joins
 * HttpConfig.baseUrl with the path and copies in the common headers. The stored token is therefore
 * read when the request is built, not when it is sent.
 */
package com.quanevan.xiaoshifu.commom.http;

import com.alibaba.fastjson.JSON;
import com.quanevan.xiaoshifu.bean.collect.YSFollowRequestBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/jpeg");

    /**
     * Form body (application/x-www-form-urlencoded); a null map sends an empty form.
     */
    public static Request createRequest(String method, String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are dropped, so a key mapped to null is not sent at
                // all.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return build(method, path, form.build());
    }

    /**
     * JSON object body; a null map sends {}.
     */
    public static Request createJSONBodyRequest(String path, Map<String, Object> params) {
        // A null map is written as an empty object, so the server always receives at least {}.
        String json = JSON.toJSONString(params == null ? new HashMap<String, Object>() : params);
        return build("POST", path, RequestBody.create(JSON_TYPE, json));
    }

    /**
     * JSON array body; the beans have public fields only, so fastjson writes them.
     */
    public static Request createJSONArrayBodyRequest(String path, List<YSFollowRequestBean> list) {
        return build("POST", path, RequestBody.create(JSON_TYPE, JSON.toJSONString(list)));
    }

    /**
     * Multipart upload of one image; the reply's data is the stored image's URL.
     */
    public static Request updateImage(String type, String userId, File file, String name) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("userId", userId)
                .addFormDataPart("file", name, RequestBody.create(IMAGE_TYPE, file))
                .build();
        return build("POST", "/file/uploadImage", body);
    }

    private static Request build(String method, String path, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(HttpConfig.baseUrl + path).method(method, body);
        for (Map.Entry<String, String> header : HttpConfig.creatHeaderParameter().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
