/*
 * Holds the preference keys for the H5 page addresses and a getter for the file they live in, so
 * every screen reads and writes the same entries.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the addresses of the H5 pages are kept (preference file "hgsUrl"), under these keys.
 */
public class WholeUrlUtil {
	/**
	 * Each key's text equals its field name, so a value found in the file maps straight back to
	 * the constant.
	 */
	public static final String register_agreement_url = "register_agreement_url";
	public static final String stored_value_agreement_url = "stored_value_agreement_url";
	public static final String goodsOrderRecord = "goodsOrderRecord";
	public static final String winningRecord = "winningRecord";
	public static final String couponDetails = "couponDetails";
	public static final String cardDetails = "cardDetails";
	public static final String store_details_url = "store_details_url";
	public static final String brand_story_url = "brand_story_url";
	public static final String rolling_diagram_details_url = "rolling_diagram_details_url";
	public static final String exchange_record_url = "exchange_record_url";
	public static final String exchange_rules_url = "exchange_rules_url";
	public static final String exchange_commodity_details_url = "exchange_commodity_details_url";
	public static final String noticeDetails = "noticeDetails";
	public static final String moneyDetail = "moneyDetail";
	public static final String orderDetails = "orderDetails";

	/**
	 * Returns the SharedPreferences themselves, so writing needs edit() and then apply or commit.
	 * The application context keeps the returned object from referring to the caller, and
	 * MODE_PRIVATE limits the file to this app.
	 */
	public static SharedPreferences getSpEditor(Context context) {
		return context.getApplicationContext().getSharedPreferences("hgsUrl", Context.MODE_PRIVATE);
	}
}
