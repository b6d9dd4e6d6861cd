package com.dratatia.ralsavex.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.fragment.base.fragment.BaseActivity;

import com.dratatia.ralsavex.R;

/**
 * Shows the page of the "url" extra (a banner link or the singer protocol) in a WebView.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initializeListener() {
        // Links open inside this WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initializeData() {
    }

    /**
     * Loads the "url" extra; the client from initializeListener must be set before this so links
     * stay in the WebView.
     */
    @Override
    protected void setContentLayout() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
