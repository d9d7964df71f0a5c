/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here).
 * It never takes money: pay() answers "not paid" (resultStatus 6001) unless a test's own
 * call to answerPaidForTest(true) asks for the paid answer (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** Only for tests: makes pay() answer paid. */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * This stub returns fixed text, while Alipay's PayTask returns its SDK version string.
	 */
	public String getVersion() {
		return "stand-in";
	}

	public String pay(String orderInfo, boolean showLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={not paid};result={}";
	}

	/** There is no Alipay app behind the stand-in, so no url is intercepted. */
	public boolean payInterceptorWithUrl(String url, boolean showLoading,
			H5PayCallback callback) {
		return false;
	}
}
