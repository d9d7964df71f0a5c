/*
 * Turns trimmed Base64 text from the platform into a UTF-8 string, or an empty string when
 * decoding fails.
 */
package com.belvotia.util;

import android.util.Base64;

/**
 * 平台返回的数据经过Base64编码
 */
public class ParseData {

	public static String deciphering(String data) {
		try {
			return new String(Base64.decode(data.trim(), Base64.DEFAULT),
					"UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
