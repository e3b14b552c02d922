/*
 * Shows a web page inside the app with a header title and a back button. Callers use start(),
 * which puts the URL and title into the intent. onCreate reads them, configures the WebView, loads
 * the URL with an extra request header, and shows the given title. The chrome client later
 * replaces that title with the page's own title when one arrives. The back key steps back through
 * the page history before closing, while the back icon closes straight away.
 */
package com.talvirio.whiteboard.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvirio.whiteboard.helper.base.BaseActivity;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.view.ProgressWebView;

import java.util.HashMap;

/**
 * 通用web页面
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by start() and onCreate; both must use the same names.
     */
    private static final String WEB_URL = "extra_url";
    private static final String WEB_TITLE = "extra_title";
    private ProgressWebView mWebView = null;
    private TextView headTitle;
    private String url;
    private String title;
    private HashMap<String, String> headMap = new HashMap<>();
    /**
     * Empty page titles are ignored, so the title passed in through the intent stays visible. The
     * text update is posted to the UI thread.
     */
    MyWebChromeClient mWebChromeClient = new MyWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, final String title) {
             runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title) && headTitle != null) {
                        headTitle.setText(Commons.checkTitleLong(title));
                    }
                }
            });
        }
    };

    public static void start(Context activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        mWebView = (ProgressWebView) findViewById(R.id.webView);
        headTitle = (TextView) findViewById(R.id.head_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        url = getIntent().getStringExtra(WEB_URL);
        title = getIntent().getStringExtra(WEB_TITLE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network and never served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode only exists from API 21 onward.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to an outside browser.
        WebViewClient webViewClient = new WebViewClient();
        mWebView.setWebViewClient(webViewClient);
        // The chrome client drives the progress bar owned by ProgressWebView.
        mWebChromeClient.setProgressbar(mWebView.getProgressbar());
        mWebView.setWebChromeClient(mWebChromeClient);
        // Sent as an extra request header named "useragent" with this load only; it does not
        // change the WebView's User-Agent setting.
        headMap.put("useragent", "vwb-android");
        mWebView.loadUrl(url, headMap);
        headTitle.setText(Commons.checkTitleLong(title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed. Every other key goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
