package com.garmetor.vendor.indexlistview;

/**
 * Whether a text starts with a keyword, letters compared without case.
 */
public class StringMatcher {
	public static boolean match(String value, String keyword) {
		return value != null && keyword != null && value.toLowerCase().startsWith(keyword.toLowerCase());
	}
}
