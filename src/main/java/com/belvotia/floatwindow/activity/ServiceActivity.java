/*
 * Shows the customer-service title and loads a remote customer-service page for the current game
 * id into a WebView with JavaScript enabled. HelloWebViewClient keeps links and redirects inside
 * that WebView.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

public class ServiceActivity extends FatherActivity {
	private TextView mTextTile, mTextViewQq;
	private WebSettings mSettings;
	private WebView webview;
	private String mQq = "123456789";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int id = Util.getResID(this, "float_window_customserviceactivity", "layout");
		setContentView(id);

		id = Util.getResID(this, "float_window_title_text_msg", "id");
		mTextTile = (TextView) findViewById(id);

		id = Util.getResID(this, "float_window_custom_service", "string");
		mTextTile.setText(id);

		webview = (WebView)findViewById(Util.getResID(this,"webview2","id"));
		// Enable Javascript
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page is chosen by appending Conet.gid as the gid query value, read at the moment the
		// screen is created.
		webview.loadUrl( "http://m.platform.example/kefu/info?gid="+Conet.gid);
		// Force links and redirects to open in the WebView instead of in a browser
		webview.setWebViewClient(new ServiceActivity.HelloWebViewClient());

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reloads the requested URL in the same view and returns true, so no browser is
			// launched.
			view.loadUrl(url);
			return true;
		}
	}
}
