/*
 * Shows a themed dialog that loads the agreement page at Conet.login_userxieyi into a WebView and
 * closes when its confirm button is pressed. onCreateInit stores the activity, builds the dialog
 * from resources looked up by name and type, then calls initView, which finds the views, starts
 * the page load, wires the button and shows the dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

public class AgreementDialog {

	/**
	 * All state is static, so each onCreateInit call replaces the dialog and views left by the
	 * previous call.
	 */
	private static Dialog dialog;
	private static Activity mActivity;
	private static WebView mWebView;
	private static Button mButton;
	public static View.OnClickListener mListener;

	public static void onCreateInit(Activity activity) {
		mActivity = activity;
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme" , "style"));
		dialog.setContentView(Util.getResID(mActivity,
				"ledi_login_agreement", "layout"));
		initView();
	}

	private static void initView() {
		mWebView = (WebView) dialog.findViewById(Util.getResID(mActivity,
				"agreement_webview", "id"));
		mButton = (Button) dialog.findViewById(Util.getResID(mActivity,
				"agreement_sure", "id"));
		mWebView.loadUrl(Conet.login_userxieyi);
		// 不用系统默认浏览器打开
		mWebView.setWebViewClient(new HelloWebViewClient());

		// Public and rebuilt on each initView; it acts only on the confirm button's id, which is
		// looked up again at click time.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == Util.getResID(mActivity,
						"agreement_sure", "id")) {
					dialog.dismiss();
				}
			}
		};
		mButton.setOnClickListener(mListener);
		dialog.show();
	}

	/**
	 * Returning true after loading the URL into the same view keeps every followed link inside the
	 * dialog's WebView.
	 */
	private static class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
	}

}
