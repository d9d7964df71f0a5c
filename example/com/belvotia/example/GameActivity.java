/*
 * Hosts the SDK from a game screen: onCreate hands Operate.init this activity as both listeners,
 * Operate answers through init, and only a successful init leads to Operate.startMain; the login,
 * payment-close and dialog-close callbacks are only printed.
 */
package com.belvotia.example;

import android.app.Activity;
import android.os.Bundle;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;

/**
 * The game's part: init the SDK, open the login dialog once init succeeds, print what the SDK reports.
 */
public class GameActivity extends Activity implements CallbackListener, LoadPayCallBackLinstener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this twice, once as CallbackListener and once as LoadPayCallBackLinstener, so
		// every SDK callback lands in the methods below.
		Operate.init(this, "1", getPackageName(), GameActivity.class.getName(), this, this);
	}

	@Override
	public void init(boolean isSuccess) {
		System.out.println("init: " + isSuccess);
		// A failed init stops here and the login dialog is never opened.
		if (isSuccess) {
			Operate.startMain(this);
		}
	}

	@Override
	public void loginReback(String session_id, String uid) {
		System.out.println("login: uid=" + uid + " session_id=" + session_id);
	}

	@Override
	public void isPayBack(boolean isBack) {
		System.out.println("payment screen closed");
	}

	@Override
	public void isloadBack(boolean isBack) {
		System.out.println("login dialog closed");
	}
}
