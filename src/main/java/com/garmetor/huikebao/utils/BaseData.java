package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the home page keeps of the user's account (preference file "hgsBase"), under these keys.
 */
public class BaseData {
	public static final String integral = "integral";
	public static final String money = "money";
	public static final String coupon = "coupon";
	public static final String onlineMallFreight = "onlineMallFreight";

	public static SharedPreferences getSPData(Context context) {
		return context.getApplicationContext().getSharedPreferences("hgsBase", Context.MODE_PRIVATE);
	}
}
