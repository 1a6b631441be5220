/*
 * Holds money, coupon and integral strings; only integral has a setter, so it alone can change
 * after the object is built.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class HomePageInfoMoneyDataBean implements Serializable {
	private String money;
	private String coupon;
	private String integral;

	public String getMoney() {
		return money;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
