// Stand-in for jswebview (com.tamic.jswebview.browse.JsWeb.CustomWebViewClient), written from this app's calls.
// Links open in the same view (with the extra headers onPageHeaders gives, if any); on a load error the
// page onPageError names, if any, is loaded instead.
package com.tamic.jswebview.browse.JsWeb;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tamic.jswebview.browse.BridgeWebView;

import java.util.Map;

public abstract class CustomWebViewClient extends WebViewClient {

    public CustomWebViewClient(BridgeWebView webView) {
    }

    public abstract Map<String, String> onPageHeaders(String url);

    public abstract String onPageError(String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, String> headers = onPageHeaders(url);
        if (headers == null) {
            return false;
        }
        view.loadUrl(url, headers);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String errorPage = onPageError(failingUrl);
        if (errorPage != null) {
            view.loadUrl(errorPage);
        }
    }
}
