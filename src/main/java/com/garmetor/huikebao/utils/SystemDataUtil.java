package com.garmetor.huikebao.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class SystemDataUtil {
	/** The device's push registration id, sent as push_id. */
	public static String getdeviceNum(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
}
