/*
 * Builds a WebView in code, sends its navigation through IceWebViewClient and loads the URL from
 * the starting intent; a missing extra is passed on as null.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;

/**
 * In-app browser of in-room tablets: shows the page at the "url" extra.
 */
public class BrowserIceActivity extends Activity {
    public static final String TAG = "BrowserIceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new IceWebViewClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
