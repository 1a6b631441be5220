/*
 * One recharge option of a stored-value card: its id, the amount paid, the gift money and gift
 * score it adds, and a coupon name, all strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class SaveMoneyCardInfoDetailBean implements Serializable {
	private String recharge_id;
	/**
	 * Amounts are strings; compare them only after parsing, since as text "100" sorts before "50".
	 */
	private String recharge_money;
	private String recharge_gift_money;
	private String recharge_gift_score;
	private String coupon_name;

	public String getRecharge_id() {
		return recharge_id;
	}

	public String getRecharge_money() {
		return recharge_money;
	}

	public String getRecharge_gift_money() {
		return recharge_gift_money;
	}

	public String getRecharge_gift_score() {
		return recharge_gift_score;
	}

	public String getCoupon_name() {
		return coupon_name;
	}
}
