// Stand-in for CheckVersionLib v2 (com.allenliu.versionchecklib), written from this app's calls.
// executeMission sends the version request (OkHttp, with the builder's method and headers) and hands the
// reply body to the listener on the main thread; a returned UIData is shown in a dialog whose 立即更新
// downloads the apk into the app's cache dir. With a force-update listener, leaving the dialog calls it.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final RequestVersionBuilder requestVersionBuilder;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(RequestVersionBuilder requestVersionBuilder, RequestVersionListener listener) {
        this.requestVersionBuilder = requestVersionBuilder;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public void executeMission(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().url(requestVersionBuilder.requestUrl);
        if (requestVersionBuilder.httpHeaders != null) {
            for (Map.Entry<String, String> header : requestVersionBuilder.httpHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (requestVersionBuilder.requestMethod == HttpRequestMethod.POST) {
            builder.post(new FormBody.Builder().build());
        } else if (requestVersionBuilder.requestMethod == HttpRequestMethod.POSTJSON) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                String message = response.message();
                response.close();
                main.post(() -> {
                    if (!ok) {
                        listener.onRequestVersionFailure(message);
                        return;
                    }
                    UIData uiData = listener.onRequestVersionSuccess(DownloadBuilder.this, body);
                    if (uiData != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                        showDialog(context, uiData);
                    }
                });
            }
        });
    }

    private void showDialog(Context context, UIData uiData) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setPositiveButton("立即更新", (d, which) -> download(context.getApplicationContext(), uiData.downloadUrl))
                .setNegativeButton("取消", (d, which) -> d.cancel())
                .create();
        dialog.setCanceledOnTouchOutside(forceUpdateListener == null);
        dialog.setOnCancelListener(d -> {
            if (forceUpdateListener != null) {
                forceUpdateListener.onShouldForceUpdate();
            }
        });
        dialog.show();
    }

    /**
     * The apk is only written to the cache dir, and a failed request or non-2xx reply is dropped
     * without notice; nothing shows progress or installs it, unlike CheckVersionLib, which shows
     * download progress and then opens the system installer.
     */
    private void download(Context context, String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        File target = new File(context.getCacheDir(), name == null || name.isEmpty() ? "update.apk" : name);
        CLIENT.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                            sink.writeAll(r.body().source());
                        }
                    }
                }
            }
        });
    }
}
