/*
 * Hex MD5 hashing of UTF-8 strings, plus a one-off key hashed from the nanosecond clock.
 */
package com.belvotia.util;

import java.security.MessageDigest;

public class MD5 {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so every byte gives two hex digits and
				// the result has 32.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure gives an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 查询订单用的一次性key
	 */
	public static String Stringmd5() {
		return getMD5(String.valueOf(System.nanoTime()));
	}
}
