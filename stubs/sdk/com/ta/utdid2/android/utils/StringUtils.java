/* Stand-in for utdid's StringUtils (no jar of it is served): only the member the SDK calls. */
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
