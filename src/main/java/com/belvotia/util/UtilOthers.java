package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.view.MyDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UtilOthers {

	/**
	 * Holds only the last dialog shown; showing again replaces the reference, and dismiss closes
	 * only that one.
	 */
	private static Dialog dialog;

	/**
	 * 取本机IP
	 */
	public static void getMobIP2() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni
						.getInetAddresses())) {
					// Four address bytes means IPv4; the first non-loopback IPv4 address found
					// ends the search.
					if (!address.isLoopbackAddress()
							&& address.getAddress().length == 4) {
						// On failure or no match, Conet.ip keeps its previous value.
						Conet.ip = Conet.ip_imei = address.getHostAddress();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取设备号
	 */
	public static void InitImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null id becomes an empty string in both fields.
		Conet.imei = Conet.imei2 = id == null ? "" : id;
	}

	public static void dialogShow(Activity activity) {
		dialog = MyDialog.getDialog(activity);
		dialog.show();
	}

	public static void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 打开登录注册对话框
	 */
	public static void startMain_sdk(Activity activity) {
		// Theme looked up by name; a missing style gives id 0.
		new MainPagerActivityDialog(activity, Util.getResID(activity,
				"ledi_myDialogTheme", "style")).show();
	}

	public static String string2Unicode(String string) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			sb.append(String.format("\\u%04x", (int) string.charAt(i)));
		}
		return sb.toString();
	}
}
