/*
 * Opens a WebView on the address passed in the Intent. The "newsUrl" extra is used first, and
 * "url" is used when it is absent.
 */
package com.syvorix.student.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvorix.student.R;

import roboguice.inject.InjectView;

/**
 * 网页: 显示 newsUrl (资讯, 课程) 或 url (协议, 视频) 给出的地址
 */
public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra("newsUrl");
        if (url == null) {
            url = getIntent().getStringExtra("url");
        }
        // JavaScript is enabled before loading, so scripts on the first page run.
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
