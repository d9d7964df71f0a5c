/*
 * Returns the current time as yyyyMMddHHmmssSSS digits for naming images; two calls within the
 * same millisecond give the same name.
 */
package com.belvotia.floatwindow.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Const {

	/**
	 * 以当前时间命名图片
	 */
	public static String dateFormat() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA)
				.format(new Date());
	}
}
