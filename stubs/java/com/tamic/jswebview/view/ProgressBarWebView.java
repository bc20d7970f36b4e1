// Stand-in for jswebview (com.tamic.jswebview.view.ProgressBarWebView), written from this app's calls:
// a thin horizontal progress bar above a BridgeWebView; the bar follows the page load and hides when done.
package com.tamic.jswebview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tamic.jswebview.browse.BridgeWebView;

public class ProgressBarWebView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final BridgeWebView mWebView;

    public ProgressBarWebView(Context context) {
        this(context, null);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        mWebView = new BridgeWebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }
}
