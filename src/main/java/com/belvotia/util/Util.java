/*
 * Shared helpers for resource lookup, config reading, input validation, connectivity checks and
 * the stored account list. The account helpers keep the UserDao table and Conet in step: each save
 * or update writes the row and, where the current account changes, also replaces Conet.user, so
 * later screens read the same account that was persisted. Validation methods are plain regex
 * matches that throw on null input.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.floatwindow.util.ScreenShot;
import com.belvotia.http.HttpTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Util {

	/**
	 * 按名称查找资源id
	 */
	public static int getResID(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists in the app's package.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * 读取assets/config.xml中第index个tag的值
	 */
	public static String getXmlData(Context context, String tag, int index) {
		try {
			InputStream in = context.getAssets().open("config.xml");
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(in, "UTF-8");
			int count = 0;
			// Walks every parse event; nested or repeated tags all count toward index.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				// count is zero-based and only grows on matching tags: index 1 returns the second
				// matching tag's text.
				if (type == XmlPullParser.START_TAG
						&& tag.equals(parser.getName()) && count++ == index) {
					String value = parser.nextText().trim();
					in.close();
					return value;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Missing file, missing tag or a parse error all yield an empty string.
		return "";
	}

	/**
	 * 拼接请求参数
	 */
	public static String SplitJointStr(HashMap<String, String> data)
			throws IOException {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Parameter order follows HashMap iteration, not insertion order.
		for (Map.Entry<String, String> entry : data.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return HttpTool.encode(params);
	}

	/**
	 * 没有网络时返回true
	 */
	public static boolean checkInter(Context context, boolean silent) {
		// Returns true when there is no active connection, the reverse of a usual isConnected.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return false;
		}
		// silent suppresses the toast but not the result.
		if (!silent) {
			Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Any non-Wi-Fi or missing network gives false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean checkUserName(String userName) {
		// Whole-string match: 6 to 20 letters, digits or underscores; "user01" passes, "abc"
		// fails.
		return userName.matches("[A-Za-z0-9_]{6,20}");
	}

	public static boolean checkPassWord(String passWord) {
		return passWord.matches("[A-Za-z0-9_]{6,20}");
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits starting 1 then 3 to 9: "13912345678" passes, "23912345678" fails.
		return mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean checkUserRealName(String name) {
		// Two to fifteen CJK ideographs or middle dots, so "王五" passes and "Tom" fails.
		return name.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * 保存账号到数据库，并设为当前账号
	 */
	public static void saveUserInfor(User user, Context context) {
		UserDao dao = new UserDao(context);
		// Stamps the save time before writing so the row records this login.
		user.setTime(String.valueOf(System.currentTimeMillis()));
		// Username decides insert versus update, so saving an existing name overwrites its row.
		if (dao.find(user.getUsername()) == null) {
			dao.add(user);
		} else {
			dao.update(user);
		}
		Conet.user = user;
	}

	/**
	 * 从平台返回中取uid和session_id
	 */
	public static void saveUserInfor(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// optString keeps the old Conet value when a key is absent; a non-JSON result changes
			// nothing.
			Conet.uid = obj.optString("uid", Conet.uid);
			Conet.session_id = obj.optString("session_id", Conet.session_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void GetUsersData(Context context) {
		Conet.usersData = new UserDao(context).findAll();
	}

	public static void init(SharedPreferences pfUser, Activity activity) {
		GetUsersData(activity);
		String name = pfUser.getString("userName", "");
		// No break, so if names repeat the last match wins; no match leaves Conet.user as it was.
		for (User user : Conet.usersData) {
			if (user.getUsername().equals(name)) {
				Conet.user = user;
			}
		}
	}

	/**
	 * 更新账号的最后登录时间，账号不存在时返回false
	 */
	public static boolean updataUserLastTime(Context context, UserDao userDao,
			String userName, int state) {
		User user = userDao.find(userName);
		if (user == null) {
			// Leaves Conet.user untouched when the account is not stored.
			return false;
		}
		user.setState(state);
		user.setTime(String.valueOf(System.currentTimeMillis()));
		userDao.update(user);
		Conet.user = user;
		return true;
	}

	public static void updataUserPassword(UserDao userDao, String userName,
			String passWord) {
		// Unknown usernames are ignored silently, here and in updataUserState.
		User user = userDao.find(userName);
		if (user != null) {
			user.setPassword(passWord);
			userDao.update(user);
		}
	}

	public static void updataUserState(UserDao userDao, String userName,
			int state) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setState(state);
			userDao.update(user);
		}
	}

	/**
	 * 把一键注册的账号密码截图保存
	 */
	public static void GetandCurrentImage(Dialog dialog, Activity activity) {
		Bitmap bitmap = ScreenShot.takeScreenShot(dialog.getWindow()
				.getDecorView());
		// No bitmap means no file and no toast.
		if (bitmap == null) {
			return;
		}
		// Written to the app's external pictures directory, named from Const.dateFormat().
		File file = new File(
				activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				Const.dateFormat() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(activity, "账号密码已截图保存", Toast.LENGTH_SHORT)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
