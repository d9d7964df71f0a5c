/*
 * Shows the page whose URL arrives in the "url" extra inside a JavaScript-enabled WebView, and
 * when the screen is closed for good asks Operate.payfinish to check the order named by the
 * "orderid" extra.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.util.Operate;

/**
 * 银行卡支付页面，关闭后查询订单结果
 */
public class BuyActivity extends Activity {

	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside this WebView.
		webview.setWebViewClient(new WebViewClient());
		setContentView(webview);
		orderid = getIntent().getStringExtra("orderid");
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing skips destruction caused by configuration changes, so the order is checked
		// once, when the user leaves.
		if (isFinishing()) {
			Operate.payfinish(orderid);
		}
	}
}
