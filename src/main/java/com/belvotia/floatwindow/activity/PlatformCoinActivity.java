/*
 * Shows the recharge title and loads a fixed remote page into an embedded WebView with JavaScript
 * enabled. HelloWebViewClient keeps every link and redirect inside that WebView, so tapping a link
 * never sends the user out to a browser.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvotia.util.Util;

/**
 *
 * 平台币
 *
 */
public class PlatformCoinActivity extends FatherActivity {

    private TextView mTextTile, mTextDiscount, mTextAfterRecharge,
            mTextRechargeMoney, mTextRechargeHint;

    Context mContext;
    private WebView webview;

    @Override
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int id = Util.getResID(PlatformCoinActivity.this, "float_window_platformcoinactivity", "layout");
        setContentView(id);

        id = Util.getResID(this, "float_window_title_text_msg", "id");
        mTextTile = (TextView) findViewById(id);

        id = Util.getResID(this, "float_window_recharge", "string");
        mTextTile.setText(id);

        // The WebView id is resolved by name, so the layout must define an id named kefu_.
        webview = (WebView)findViewById(Util.getResID(this,"kefu_","id"));
        // Enable Javascript
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl("https://api.platform.example/announcement/info");
        // Force links and redirects to open in the WebView instead of in a browser
        webview.setWebViewClient(new HelloWebViewClient());
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true means this WebView handles the navigation
            // itself rather than passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
