/*
 * Read-only record of one order: its total, paid and non-discounted amounts, coupon, store, desk
 * and invite details, all kept as strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class QROrder implements Serializable {
	/**
	 * Money amounts are strings, so any arithmetic on them must parse them first and cope with a
	 * null field.
	 */
	private String totalMoney;
	private String orderId;
	private String couponName;
	private String payMoney;
	private String storeName;
	private String deskName;
	private String inviteCode;
	private String inviteName;
	private String notDisMoney;

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getDeskName() {
		return deskName;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getInviteName() {
		return inviteName;
	}

	public String getNotDisMoney() {
		return notDisMoney;
	}
}
