/*
 * One read-only ticket row of thirteen strings, among them type, money, discount_val,
 * need_consume, start_date, end_date, state and useable, plus a hadChoose boolean.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class PromotionTiketInfoBean implements Serializable {
	private String type;
	private String id;
	private String title;
	private String discount_val;
	private String money;
	private String need_consume;
	private String storename;
	/**
	 * start_date and end_date stay text, and this class does no date checks, so any validity test
	 * has to parse them in the caller.
	 */
	private String start_date;
	private String end_date;
	private String trade_time;
	private String state;
	private String useable;
	private String coupon_id;
	/**
	 * hadChoose has no setter and no initializer, so it stays false unless the object is filled
	 * from outside its own methods; only isHadChoose reads it.
	 */
	private boolean hadChoose;

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDiscount_val() {
		return discount_val;
	}

	public String getMoney() {
		return money;
	}

	public String getNeed_consume() {
		return need_consume;
	}

	public String getStorename() {
		return storename;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public String getState() {
		return state;
	}

	public String getUseable() {
		return useable;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public boolean isHadChoose() {
		return hadChoose;
	}
}
