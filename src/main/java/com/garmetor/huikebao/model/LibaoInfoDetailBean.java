/*
 * A read-only row of type, money, discount_val and title, all strings, so any discount maths is
 * left to callers.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class LibaoInfoDetailBean implements Serializable {
	private String type;
	private String money;
	private String discount_val;
	private String title;

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getDiscount_val() {
		return discount_val;
	}

	public String getTitle() {
		return title;
	}
}
