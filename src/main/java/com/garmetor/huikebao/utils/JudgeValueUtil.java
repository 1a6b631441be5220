package com.garmetor.huikebao.utils;

/**
 * Tells whether a value from the server is there: not null, not empty and not the text "null".
 */
public class JudgeValueUtil {
	public static boolean isTrue(String value) {
		return value != null && value.length() > 0 && !"null".equals(value);
	}
}
