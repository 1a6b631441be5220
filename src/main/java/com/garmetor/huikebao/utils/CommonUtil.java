package com.garmetor.huikebao.utils;

/**
 * Turns the texts shown for sex and calendar into the codes the server takes.
 */
public class CommonUtil {
	/** 男 is 1, 女 is 2, anything else 0. */
	public static String convertSex(String sex) {
		if ("男".equals(sex)) {
			return "1";
		} else if ("女".equals(sex)) {
			return "2";
		}
		return "0";
	}

	/** 阳历 (solar) is 1, 农历 (lunar) is 2. */
	public static String covertCalendarType(String type) {
		return "农历".equals(type) ? "2" : "1";
	}
}
