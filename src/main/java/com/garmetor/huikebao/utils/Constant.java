/*
 * Holds the server address, the API and avatar-upload addresses derived from it, and the share
 * configurations. It also reads and writes the H5 page addresses in WholeUrlUtil's preference
 * store. Every getter and setter for those addresses goes through get and set, which reach the
 * store through MyApplication.applicationContext. Until that context is set, reads give "" and
 * writes are dropped. Some pages have a setter but no getter here. A few keys (imgUrl,
 * recommendationCode and the integration values) are literal strings rather than WholeUrlUtil
 * constants.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;

import com.garmetor.huikebao.activity.MyApplication;

import org.json.JSONObject;

/**
 * The server's address and what the server tells the app at start: the H5 page addresses, kept
 * where StartActvity stores them (WholeUrlUtil), and the share texts. The address comes from the
 * setting -Dhuikebao.server and points at this machine when unset.
 */
public class Constant {
	public static String SERVER = System.getProperty("huikebao.server", "http://127.0.0.1:8099/");
	public static String BASE_URL = SERVER + "api";
	/**
	 * Final and built from SERVER at class load, so setBaseUrl does not change it.
	 */
	public static final String UPDATE_HEAD_IMG_URL = SERVER + "upload_head";
	public static final String xiadanSuccess = "xiadanSuccess";
	/**
	 * Held only in memory, so these are null until something sets them in the running process.
	 */
	private static JSONObject myShare;
	/**
	 * Has a setter but no getter here.
	 */
	private static JSONObject scoreShare;

	public static void setBaseUrl(String url) {
		BASE_URL = url;
	}

	public static JSONObject getMyShare() {
		return myShare;
	}

	public static void setMyShare(JSONObject share) {
		myShare = share;
	}

	public static void setScoreShare(JSONObject share) {
		scoreShare = share;
	}

	/**
	 * Returns "" both when the key was never stored and when the application context is not set
	 * yet, so callers cannot tell the two cases apart.
	 */
	private static String get(String key) {
		Context context = MyApplication.applicationContext;
		return context == null ? "" : WholeUrlUtil.getSpEditor(context).getString(key, "");
	}

	/**
	 * Without a context the value is dropped. apply writes to disk in the background, but later
	 * reads through get see the new value at once.
	 */
	private static void set(String key, String value) {
		Context context = MyApplication.applicationContext;
		if (context != null) {
			WholeUrlUtil.getSpEditor(context).edit().putString(key, value).apply();
		}
	}

	public static String getRegister_agreement_url() {
		return get(WholeUrlUtil.register_agreement_url);
	}

	public static void setRegister_agreement_url(String value) {
		set(WholeUrlUtil.register_agreement_url, value);
	}

	public static String getStored_value_agreement_url() {
		return get(WholeUrlUtil.stored_value_agreement_url);
	}

	public static void setStored_value_agreement_url(String value) {
		set(WholeUrlUtil.stored_value_agreement_url, value);
	}

	public static void setGoodsOrderRecord(String value) {
		set(WholeUrlUtil.goodsOrderRecord, value);
	}

	public static void setWinningRecord(String value) {
		set(WholeUrlUtil.winningRecord, value);
	}

	public static String getCouponDetails() {
		return get(WholeUrlUtil.couponDetails);
	}

	public static void setCouponDetails(String value) {
		set(WholeUrlUtil.couponDetails, value);
	}

	public static String getCardDetails() {
		return get(WholeUrlUtil.cardDetails);
	}

	public static void setCardDetails(String value) {
		set(WholeUrlUtil.cardDetails, value);
	}

	public static String getStore_details_url() {
		return get(WholeUrlUtil.store_details_url);
	}

	public static void setStore_details_url(String value) {
		set(WholeUrlUtil.store_details_url, value);
	}

	public static String getBrand_story_url() {
		return get(WholeUrlUtil.brand_story_url);
	}

	public static void setBrand_story_url(String value) {
		set(WholeUrlUtil.brand_story_url, value);
	}

	public static String getRolling_diagram_details_url() {
		return get(WholeUrlUtil.rolling_diagram_details_url);
	}

	public static void setRolling_diagram_details_url(String value) {
		set(WholeUrlUtil.rolling_diagram_details_url, value);
	}

	public static String getExchange_record_url() {
		return get(WholeUrlUtil.exchange_record_url);
	}

	public static void setExchange_record_url(String value) {
		set(WholeUrlUtil.exchange_record_url, value);
	}

	public static String getExchange_rules_url() {
		return get(WholeUrlUtil.exchange_rules_url);
	}

	public static void setExchange_rules_url(String value) {
		set(WholeUrlUtil.exchange_rules_url, value);
	}

	public static String getExchange_commodity_details_url() {
		return get(WholeUrlUtil.exchange_commodity_details_url);
	}

	public static void setExchange_commodity_details_url(String value) {
		set(WholeUrlUtil.exchange_commodity_details_url, value);
	}

	public static String getNoticeDetails() {
		return get(WholeUrlUtil.noticeDetails);
	}

	public static void setNoticeDetails(String value) {
		set(WholeUrlUtil.noticeDetails, value);
	}

	public static void setMoneyDetail(String value) {
		set(WholeUrlUtil.moneyDetail, value);
	}

	public static String getOrderDetails() {
		return get(WholeUrlUtil.orderDetails);
	}

	public static void setOrderDetails(String value) {
		set(WholeUrlUtil.orderDetails, value);
	}

	/**
	 * Stored under a literal key rather than a WholeUrlUtil constant, as are the four setters
	 * below.
	 */
	public static void setImgUrl(String value) {
		set("imgUrl", value);
	}

	public static void setRecommendationCode(String value) {
		set("recommendationCode", value);
	}

	public static void setRechargeIntegration(String value) {
		set("rechargeIntegration", value);
	}

	public static void setShareIntegration(String value) {
		set("shareIntegration", value);
	}

	public static void setPlayTurntableIntegration(String value) {
		set("playTurntableIntegration", value);
	}
}
