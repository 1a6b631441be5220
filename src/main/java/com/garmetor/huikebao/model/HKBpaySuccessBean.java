/*
 * A mutable record of five strings that its setters fill one at a time; none is checked, so a
 * getter returns null for any field not yet set.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class HKBpaySuccessBean implements Serializable {
	private String orderNo;
	private String payWay;
	private String contact;
	/**
	 * price stays text; any sum or formatting is up to the caller.
	 */
	private String price;
	private String type;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getContact() {
		return contact;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
