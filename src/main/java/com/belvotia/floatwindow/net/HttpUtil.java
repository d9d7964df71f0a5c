/*
 * Network helpers for the account-centre screens. Input is first checked locally by the judge
 * methods, then form POSTs run on new threads and report through a Handler message. changePass,
 * sendMsage and bingMobile share request, which sets what, puts arg1 to 1 on status "1", and fills
 * obj with a fixed success text or the platform's msg. getPlatformCoin instead hands back every
 * reply field in a Map, and parseList turns a JSON array into Rebate tiers.
 */
package com.belvotia.floatwindow.net;

import android.os.Handler;
import android.os.Message;

import com.belvotia.floatwindow.activity.AccountCenterActivityphone;
import com.belvotia.floatwindow.activity.AccountCenterActivitypwd;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗个人中心的网络请求
 */
public class HttpUtil {

	/**
	 * Returned by the judge methods when input passes; anything else they return is the error text
	 * to show.
	 */
	public static final String STRINGVALID = "valid";
	/** 与字符串float_window_pwdmodify_succes一致 */
	public static final String PWD_SUCCESS = "密码修改成功";
	/** 与字符串float_window_bond_succes一致 */
	public static final String BOND_SUCCESS = "手机绑定成功";

	/**
	 * POST表单，失败时返回""
	 */
	public static String getData(String url, NameValuePair[] pairs) {
		// Turning null into "" makes callers building a JSONObject fail with JSONException rather
		// than NullPointerException.
		String response = Post.getData(url, pairs);
		return response == null ? "" : response;
	}

	/**
	 * Rules run in order and the first failure's message is returned, e.g. an empty old password
	 * reports that before anything about the new one, and new equal to old is reported only after
	 * format and confirmation pass.
	 */
	public static String judgePassInvalid(String user, String newPwd,
			String oldPwd, String sureNewPwd) {
		if (oldPwd.equals("")) {
			return "原密码不能为空";
		}
		if (newPwd.equals("")) {
			return "新密码不能为空";
		}
		if (!Util.checkPassWord(newPwd)) {
			return "新密码为6-20位字母、数字或下划线";
		}
		if (!newPwd.equals(sureNewPwd)) {
			return "两次输入的新密码不一致";
		}
		if (newPwd.equals(oldPwd)) {
			return "新密码不能与原密码相同";
		}
		if (newPwd.equals(user)) {
			return "密码不能与用户名一致";
		}
		return STRINGVALID;
	}

	public static String judgePhoneNumberInvalid(String phone) {
		// Empty is tested first so it gets its own message instead of the format one.
		if (phone.equals("")) {
			return "手机号不能为空";
		}
		if (!Util.isMobileNO(phone)) {
			return "请输入正确的手机号";
		}
		return STRINGVALID;
	}

	public static void changePass(String user, String oldPwd, String newPwd,
			Handler handler) {
		NameValuePair[] pairs = { new NameValuePair("user", user),
				new NameValuePair("oldpass", oldPwd),
				new NameValuePair("newpass", newPwd) };
		request(Conet.changePassword, pairs, handler,
				AccountCenterActivitypwd.HANDLER_CHANGEPWD, PWD_SUCCESS);
	}

	/**
	 * 发送绑定手机的验证码，成功时arg1为1
	 */
	public static void sendMsage(String user, String phone, Handler handler) {
		NameValuePair[] pairs = { new NameValuePair("user", user),
				new NameValuePair("phone", phone) };
		// success is null here, so on status "1" the message has arg1 1 and a null obj; the
		// handler has to read arg1, not obj.
		request(Conet.login_bindphone, pairs, handler,
				AccountCenterActivityphone.HANDLER_BINDMOBILE_GETIDENTIFYCODE,
				null);
	}

	public static void bingMobile(String user, String phone, String code,
			Handler handler) {
		NameValuePair[] pairs = { new NameValuePair("user", user),
				new NameValuePair("phone", phone),
				new NameValuePair("code", code) };
		request(Conet.login_bindphone_sure, pairs, handler,
				AccountCenterActivityphone.HANDLER_BINDMOBILE, BOND_SUCCESS);
	}

	/**
	 * 平台返回status为1时发送success(arg1为1)，否则发送平台的msg
	 */
	private static void request(final String url, final NameValuePair[] pairs,
			final Handler handler, final int what, final String success) {
		new Thread() {
			@Override
			public void run() {
				// obtainMessage ties the message to handler, so sendToTarget delivers it on
				// handler's thread.
				Message msg = handler.obtainMessage(what);
				// Default text covers an empty or non-JSON reply, which is what getData gives
				// after a network failure.
				msg.obj = "网络连接异常";
				try {
					JSONObject obj = new JSONObject(getData(url, pairs));
					// A reply without status throws and keeps the network-error text; any status
					// other than "1" shows the platform's msg, or "" when it has none.
					if (obj.getString("status").equals("1")) {
						msg.arg1 = 1;
						msg.obj = success;
					} else {
						msg.obj = obj.optString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 查询平台币余额，结果以Map发给handler
	 */
	public static void getPlatformCoin(final String uid, final String sid,
			final String money, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				NameValuePair[] pairs = { new NameValuePair("identity_id", uid),
						new NameValuePair("sid", sid),
						new NameValuePair("cash", money) };
				// Sent even on failure, empty rather than null, so the handler always gets a Map.
				Map<String, String> objRes = new HashMap<String, String>();
				try {
					JSONObject obj = new JSONObject(getData(Conet._url, pairs));
					for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
						String key = keys.next();
						objRes.put(key, obj.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(what, objRes).sendToTarget();
			}
		}.start();
	}

	/**
	 * Each element needs integer min, max and rebate; one missing value throws and no list is
	 * returned.
	 */
	public static ArrayList<Rebate> parseList(JSONArray array)
			throws JSONException {
		ArrayList<Rebate> list = new ArrayList<Rebate>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new Rebate(obj.getInt("min"), obj.getInt("max"), obj
					.getInt("rebate")));
		}
		return list;
	}
}
