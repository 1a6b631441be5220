// Stand-in for Alipay's com.ta.utdid2 (not served): the one string check the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
