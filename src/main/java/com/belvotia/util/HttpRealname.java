/*
 * Real-name checks against the platform, reported to the caller through Handler messages with the
 * codes above. Both the query and the submission run on a new thread and only send an empty
 * message, so the Handler decides which thread reacts. The query reads its uid from Conet when the
 * thread runs, so login must have filled Conet.uid first.
 */
package com.belvotia.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：1101 需要实名(登录注册)，1105 需要实名(支付)，1102 继续，1103 认证失败，1104 认证成功
 */
public class HttpRealname {

	/**
	 * Login and registration path; the activity is not used.
	 */
	public static void shareRealname(Activity activity, Handler handler) {
		queryRealname(Conet.verify, 1101, handler);
	}

	/**
	 * Payment path; gated by pay_verify instead of verify.
	 */
	public static void sharepayRealname(Activity activity, Handler handler) {
		queryRealname(Conet.pay_verify, 1105, handler);
	}

	/**
	 * 游戏要求实名且平台上没有实名信息时发送ask，否则发送1102
	 */
	private static void queryRealname(final int verify, final int ask,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Default when no real name is required or the platform already holds one.
				int what = 1102;
				if (verify != 0) {
					NameValuePair[] _pair = { new NameValuePair("uid", Conet.uid) };
					String _response = HttpUtil.getData(Conet.getrealnameSure,
							_pair);
					try {
						// An id_card of "boom", a missing key or an unparseable response all count
						// as no real name on record and send ask.
						if (new JSONObject(_response).getString("id_card")
								.equals("boom")) {
							what = ask;
						}
					} catch (JSONException e) {
						what = ask;
					}
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	public static void checkRealNameInformation(Activity activity,
			final String name, final String idCard, final Handler handler) {
		// Field checks run on the calling thread and show a toast, so no message is sent when
		// input is rejected.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
			Toast.makeText(activity, "姓名或身份证不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Util.checkUserRealName(name)) {
			Toast.makeText(activity, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				NameValuePair[] _pair = { new NameValuePair("uid", Conet.uid),
						new NameValuePair("id_card", idCard),
						new NameValuePair("realname",
								UtilOthers.string2Unicode(name)) };
				String _response = HttpUtil.getData(Conet.getrealnameUrl, _pair);
				// Stays 1103 unless the platform answers status "1"; a parse failure therefore
				// reports failure too.
				int what = 1103;
				try {
					if (new JSONObject(_response).getString("status").equals("1")) {
						what = 1104;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
